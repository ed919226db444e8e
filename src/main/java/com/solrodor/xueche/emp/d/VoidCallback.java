/*
 * Parameterless action hook; execute takes no input and returns nothing, so it acts through side
 * effects.
 */
package com.solrodor.xueche.emp.d;

public interface VoidCallback {
    void execute();
}
