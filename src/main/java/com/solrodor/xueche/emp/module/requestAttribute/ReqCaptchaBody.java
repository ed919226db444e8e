/*
 * Holds one serializable string, checkCodeType, which is set and read without validation and
 * starts as null.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import java.io.Serializable;

public class ReqCaptchaBody implements Serializable {
    private String checkCodeType;

    public String getCheckCodeType() {
        return checkCodeType;
    }

    public void setCheckCodeType(String checkCodeType) {
        this.checkCodeType = checkCodeType;
    }
}
