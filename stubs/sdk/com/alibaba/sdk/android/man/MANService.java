/* Stand-in for the Alibaba mobile analytics SDK (an analytics service that is not served here): keeps the page hits and account it is given. */
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANPageHitHelper pageHitHelper = new MANPageHitHelper();
    private final MANAnalytics analytics = new MANAnalytics();

    public MANPageHitHelper getMANPageHitHelper() {
        return pageHitHelper;
    }

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
