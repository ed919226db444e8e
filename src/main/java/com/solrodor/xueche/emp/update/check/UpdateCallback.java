/*
 * Hooks a caller supplies for an update check. It gives the URL and then hears one of four
 * outcomes from UpdateChecker.check.
 */
package com.solrodor.xueche.emp.update.check;

public interface UpdateCallback {
    String getCheckUrl();

    void onNoNeedUpdate();

    void onNeedForceUpdate(String updateUrl);

    void onNeedUpdate(String updateUrl);

    void onCheckFail(int errorCode, String msg);
}
