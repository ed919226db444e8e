/*
 * Sets the status bar colour and icon shade of one activity's window. An on/off switch can make
 * colour calls do nothing.
 */
package com.solrodor.xueche.emp.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours an activity's status bar.
 */
public class StatusBarTint {
    private final Window window;
    /**
     * True by default. When false, setTintColor and setColor leave the bar alone; setDarkMode
     * ignores this switch.
     */
    private boolean enabled = true;

    public StatusBarTint(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTintColor(int color) {
        // Below API 21 the status bar colour can't be set, so nothing happens.
        if (enabled && Build.VERSION.SDK_INT >= 21) {
            // Translucent status has to be cleared, and the window has to draw the system bar
            // background, for setStatusBarColor to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void setColor(int color) {
        setTintColor(color);
    }

    /** Dark status-bar icons, for light colours. */
    public void setDarkMode(boolean dark) {
        // Light status-bar icons exist from API 23 on; older versions keep their icons.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar flag changes; any other visibility flags already set are
            // kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
