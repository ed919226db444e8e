/*
 * Thin wrappers around the Alibaba Cloud push service that attach this device to an account and
 * detach it from an account or a tag.
 */
package com.solrodor.xueche.emp.utils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * Binds this device's pushes to the signed-in account.
 */
public class PushUtil {
    public static void bindAccount(String account, String alias) {
        PushServiceFactory.getCloudPushService().bindAccount(account);
    }

    public static void unbindAccount() {
        // LogoutDialog calls this during logout, followed by unbindTag("teacher").
        PushServiceFactory.getCloudPushService().unbindAccount();
    }

    public static void unbindTag(String tag) {
        PushServiceFactory.getCloudPushService().unbindTag(tag);
    }
}
