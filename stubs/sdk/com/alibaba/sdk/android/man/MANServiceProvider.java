/* Stand-in for the Alibaba mobile analytics SDK (an analytics service that is not served here): keeps the page hits and account it is given. */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
