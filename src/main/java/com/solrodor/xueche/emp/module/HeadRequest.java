/*
 * Carries the common request head: send time, device number, phone number, school code and branch
 * school id. As a Serializable it can travel in an Intent or a Bundle. No field is checked or
 * filled in by default.
 */
package com.solrodor.xueche.emp.module;

import java.io.Serializable;

/**
 * The head of a request; fields left unset are sent as null.
 */
public class HeadRequest implements Serializable {
    private String time;
    private String deviceNo;
    private String phoneNo;
    private String schoolCode;
    private String branchSchoolId;

    public String getTime() {
        return time;
    }

    /**
     * LoginActivity fills in only the time, device number and phone number; it never sets the
     * school code or the branch id.
     */
    public void setTime(String time) {
        this.time = time;
    }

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

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getBranchSchoolId() {
        return branchSchoolId;
    }

    public void setBranchSchoolId(String branchSchoolId) {
        this.branchSchoolId = branchSchoolId;
    }
}
