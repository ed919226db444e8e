/*
 * Holds a verification code image as a Base64 string together with the ID of that code.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

/**
 * 验证码获取
 */
public class RespVerifyCodeBody {
    /**
     * This is text only; turn it into image bytes with a Base64 decoder before display.
     */
    private String checkCodePic;  // base64编码
    private String checkCodeId;   // 验证码ID


    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getCheckCodePic() {
        return checkCodePic;
    }

    public void setCheckCodePic(String checkCodePic) {
        this.checkCodePic = checkCodePic;
    }

    @Override
    public String toString() {
        return "RespVerifyCodeBody{" +
                "checkCodePic='" + checkCodePic + '\'' +
                ", checkCodeId='" + checkCodeId + '\'' +
                '}';
    }
}
