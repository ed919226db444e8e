/*
 * Wraps a single H5 version code held as a string; no parsing or comparison happens here.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

public class RespClearH5Body {
    /**
     * h5 版本号
     */
    private String h5VersionCode;

    public String getH5VersionCode() {
        return h5VersionCode;
    }

    public void setH5VersionCode(String h5VersionCode) {
        this.h5VersionCode = h5VersionCode;
    }
}
