/*
 * Holds two serializable strings, a device number and a phone number, as plain properties. Both
 * stay null until their setters are called.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import java.io.Serializable;

public class ReqCheckH5Head implements Serializable {
    private String deviceNo;
    private String phoneNo;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
