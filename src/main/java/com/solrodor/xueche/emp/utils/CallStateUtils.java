/*
 * Small checks and shortcuts about calls and notifications. They report whether notifications are
 * on, open the system page where they can be turned on, and tell whether the Hyphenate call
 * manager is busy.
 */
package com.solrodor.xueche.emp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;

public class CallStateUtils {
    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-wide notification switch only, not single channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens this app's notification settings. */
    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        // API 26 and later have a settings page for just this app's notifications. Older versions
        // open the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    /** Whether a voice call is ringing, being made or going on. */
    public static boolean isInCall() {
        // Any state other than IDLE counts, including ringing before an answer.
        return EMClient.getInstance().callManager().getCallState() != EMCallManager.CallState.IDLE;
    }
}
