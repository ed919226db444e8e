package com.solrodor.xueche.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stack of the app's screens that register themselves (oldest first).
 */
public class ScreenManager {
    private static final ScreenManager INSTANCE = new ScreenManager();
    private static final List<Activity> STACK = new ArrayList<>();

    public static ScreenManager getScreenManager() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        STACK.remove(activity);
        STACK.add(activity);
    }

    /** Finishes the activity and takes it off the stack. */
    public void popActivity(Activity activity) {
        if (activity != null) {
            STACK.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void removeActivity(Activity activity) {
        STACK.remove(activity);
    }

    /** Finishes every screen on the stack that is not of the class given. */
    public void popAllActivityExceptMain(Class<?> keep) {
        for (Activity activity : new ArrayList<>(STACK)) {
            if (!activity.getClass().equals(keep)) {
                popActivity(activity);
            }
        }
    }

    public static List<Activity> getActivityStack() {
        return new ArrayList<>(STACK);
    }

    /** The stack with the top screen first. */
    public static List<Activity> getActivityStackReverse() {
        List<Activity> reverse = new ArrayList<>(STACK);
        Collections.reverse(reverse);
        return reverse;
    }
}
