package com.solrodor.xueche.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread: each is shown on the main looper.
 */
public class CustomToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, int resId) {
        showShort(context, context.getString(resId));
    }

    public static void showShort(Context context, String msg) {
        post(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        post(context, msg, Toast.LENGTH_LONG);
    }

    /** Shows msg for about ms milliseconds (short under two seconds, else long). */
    public static void show(Context context, String msg, int ms) {
        post(context, msg, ms < 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    private static void post(Context context, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, duration).show();
            }
        });
    }
}
