/*
 * Callbacks through which the home screen asks its host to scan a QR code, open settings or the
 * password screen, exit, or request location permissions.
 */
package com.solrodor.xueche.emp.ui.fragment;

import com.solrodor.xueche.emp.ui.activity.BaseAppCompatActivity;

public interface IHomeScreenMessenger {
    void startQrScanner();

    void goSetting();

    void exit();

    void gotoPassword();

    /**
     * 需要定位权限的
     *
     * @param callback
     * @param permission
     */
    void requestLocationPermission(BaseAppCompatActivity.PermissionCallback callback, String... permission);
}
