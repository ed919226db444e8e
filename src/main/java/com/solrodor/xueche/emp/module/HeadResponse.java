/*
 * Holds the common reply head: a result code and message, a phone number, a time and a token.
 */
package com.solrodor.xueche.emp.module;

import java.io.Serializable;

/**
 * The head of every reply: resultCode 0 means success.
 */
public class HeadResponse implements Serializable {
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int resultCode;
    private String resultMsg;
    private String phoneNo;
    private String time;
    private String token;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Leaves the token out of the printed text, while the other four fields appear.
        return "HeadResponse{resultCode=" + resultCode + ", resultMsg='" + resultMsg + "', phoneNo='" + phoneNo + "', time='" + time + "'}";
    }
}
