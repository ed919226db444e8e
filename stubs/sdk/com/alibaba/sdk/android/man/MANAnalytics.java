/* Stand-in for the Alibaba mobile analytics SDK (an analytics service that is not served here): keeps the page hits and account it is given. */
package com.alibaba.sdk.android.man;

public class MANAnalytics {
    private final MANTracker tracker = new MANTracker();
    private String userNick;
    private String userId;

    public void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public MANTracker getDefaultTracker() {
        return tracker;
    }
}
