/*
 * Gathers the values passed back to page scripts into one bean: school, coach and employee ids,
 * the login token, phone, location, base URLs, feature flags and version strings. All of them are
 * Strings with plain getters and setters. osVersion is filled at construction from the running
 * device's API level, and every other field starts null until a setter runs. toString prints a
 * fixed selection of fields and leaves out isAppTrain, udpIp and html_version.
 */
package com.solrodor.xueche.emp.module;

import android.os.Build;

/**
 * 功能介绍：用于JS回调时，获取需要的参数
 */

public class JsCallBackBean {
    private String version;    //当前版本
    /**
     * This is Build.VERSION.SDK_INT as decimal text, so a device at API level 29 gives "29". It is
     * read once, when the object is built, and setOsVersion can replace it afterwards.
     */
    private String osVersion=String.valueOf(Build.VERSION.SDK_INT);
    public String getIsAppTrain() {
        return isAppTrain;
    }

    public void setIsAppTrain(String isAppTrain) {
        this.isAppTrain = isAppTrain;
    }

    private String isAppTrain;     //app是否含有训练  0无 1有
    /**
     * Only an address is kept here. This class has no port fields to go with it.
     */
    private String udpIp;

    public String getUdpIp() {
        return udpIp;
    }

    public void setUdpIp(String udpIp) {
        this.udpIp = udpIp;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getIsShowTrain() {
        return isShowTrain;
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

    /**
     * Field initialisers still run on this no-argument path, so osVersion is already set when the
     * constructor body starts.
     */
    public JsCallBackBean() {
    }

    @Override
    public String toString() {
        // Fields print in the order written here, not in declaration order. version and osVersion
        // come last.
        return "JsCallBackBean{" +
                "schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", coachId='" + coachId + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", address='" + address + '\'' +
                ", token='" + token + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", gps='" + gps + '\'' +
                ", html5BaseUrl='" + html5BaseUrl + '\'' +
                ", schoolUrl='" + schoolUrl + '\'' +
                ", schoolCode='" + schoolCode + '\'' +
                ", isShowTrain='" + isShowTrain + '\'' +
                ", version='" + version + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }


    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getHtml5BaseUrl() {
        return html5BaseUrl;
    }

    public void setHtml5BaseUrl(String html5BaseUrl) {
        this.html5BaseUrl = html5BaseUrl;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    /**
     * isShowTrain and isAppTrain are separate 0/1 texts. Setting one leaves the other unchanged.
     */
    public void setIsShowTrain(String isShowTrain) {
        this.isShowTrain = isShowTrain;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private String schoolId; //驾校id
    private String schoolName; //驾校名称
    private String coachId; //教练id
    private String employeeId;// 员工id
    private String address;  //定位到的地址
    private String token;    //登录时获取的用户id(token)
    private String phoneNo; //用户绑定的手机号
    private String gps;     //实时gps
    private String html5BaseUrl; //html5路径
    private String schoolUrl; //驾校配置路径
    private String schoolCode; //驾校编号
    private String isShowTrain; //是否显示训练  0-不显示 1-显示
    /**
     * This is separate from version. Its accessors keep the underscore, as getHtml_version and
     * setHtml_version, so bean introspection sees the property name html_version.
     */
    private String html_version; //h5版本号


    public String getHtml_version() {
        return html_version;
    }

    public void setHtml_version(String html_version) {
        this.html_version = html_version;
    }
}
