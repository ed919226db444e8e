/*
 * Describes the result of an update check that covers both the installed app package and the H5
 * web files. String flags say whether each part needs updating and whether the app update is
 * forced, and a separate download URL is held for each.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

public class RespCheckH5Body {

    /**
     * 是否需要待安装更新安装包，则调用更新流程
     */
    private String isNeedUpdate;
    /**
     * 是否强制更新，1强制更新，0非强制
     */
    private String isForceUpdate;

    /**
     * 是否需要更新h5文件，是否需要更新H5网页文件
     */
    private String isNeedUpdateH5;  // 是否需要更新H5文件, 0 无需更新， 1 需要更新

    /**
     * apk更新地址
     */
    private String updateUrl;  //更新软件的路径

    /**
     * h5更新地址，新的zip文件
     */
    private String updateUrlH5; // 更新H5网页信息路径


    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    /**
     * All flags are strings, so a check written as "1".equals(getIsForceUpdate()) also handles a
     * null value without throwing.
     */
    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getIsNeedUpdateH5() {
        return isNeedUpdateH5;
    }

    public void setIsNeedUpdateH5(String isNeedUpdateH5) {
        this.isNeedUpdateH5 = isNeedUpdateH5;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateUrlH5() {
        return updateUrlH5;
    }

    public void setUpdateUrlH5(String updateUrlH5) {
        this.updateUrlH5 = updateUrlH5;
    }
}
