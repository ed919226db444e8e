/*
 * Carries five strings that describe the client: app type, app version, h5Version, operating
 * system and version type. All are null until set, and no format is enforced here.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

public class ReqCheckH5Body {
    private String appType;
    private String appVersion;
    private String h5Version;
    private String operateSystem;
    private String versionType;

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

    public String getH5Version() {
        return h5Version;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public String getOperateSystem() {
        return operateSystem;
    }

    public void setOperateSystem(String operateSystem) {
        this.operateSystem = operateSystem;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }
}
