/*
 * Carries the ID of a verification code; the field is package-private, so same-package classes can
 * also set it directly.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

import java.io.Serializable;

/**
 * 验证码
 */
public class RespCheckCode implements Serializable {
    String checkCodeId;

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }
}
