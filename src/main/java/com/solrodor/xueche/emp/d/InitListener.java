/*
 * Callback with one no-argument method, signalling that initialisation succeeded.
 */
package com.solrodor.xueche.emp.d;

public interface InitListener {
    void onInitSuc();
}
