/*
 * Reports whether a newer app package is available, whether installing it is forced, and where to
 * download it. All three values are strings, and toString prints them on one line.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

public class RespUpdateBody {

    private String isNeedUpdate;
    private String isForceUpdate;  // 0 非强制更新，    1 强制更新
    private String updateUrl;  //更新软件的路径

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * A null field prints as the text null, for example isNeedUpdate='null'.
     */
    @Override
    public String toString() {
        return "RespUpdateBody{" +
                "isNeedUpdate='" + isNeedUpdate + '\'' +
                ", isForceUpdate='" + isForceUpdate + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                '}';
    }
}
