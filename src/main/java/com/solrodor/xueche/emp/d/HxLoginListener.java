/*
 * Callback invoked once, when login has succeeded; takes no arguments.
 */
package com.solrodor.xueche.emp.d;

public interface HxLoginListener {
    void onHxLoginSuccess();
}
