/*
 * Carries the app type and app version as strings for a request body; both are null until set and
 * no format is enforced.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

public class ReqUpdateBody {
    private String appType;
    private String appVersion;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
