/*
 * Static device helpers: reading the Android id, starting the dialler, and checking a mobile
 * number against a fixed pattern.
 */
package com.solrodor.xueche.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.regex.Pattern;

public class DeviceUtils {
    /**
     * 13912345678 matches. 12912345678 and any number that is not exactly 11 digits do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** The device's Android id, sent as head.deviceNo. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "" so the request head always has a value.
        return id == null ? "" : id;
    }

    /** Opens the dialler on the number. */
    public static void phoneCall(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-Activity context open the dialler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
