/* Stand-in for the Alibaba mobile analytics SDK (an analytics service that is not served here): keeps the page hits and account it is given. */
package com.alibaba.sdk.android.man;

import android.app.Activity;

public class MANPageHitHelper {
    private String currentPage;

    public void pageAppear(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
    }

    public void pageDisAppear(Activity activity) {
        if (activity.getClass().getSimpleName().equals(currentPage)) {
            currentPage = null;
        }
    }

    public String getCurrentPage() {
        return currentPage;
    }
}
