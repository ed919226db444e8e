/*
 * Collects the values a login response hands the client: coach, employee and school identifiers
 * and URLs, the feature-area items, account details for the ytx service and instant messaging, and
 * the UDP address and ports for the device link. Values are stored as strings and returned
 * unchanged, with no validation, so any of them may be null. Because the class is Serializable,
 * the whole object, including the barItems list, can be written out with Java serialization. The
 * ytx fields are public, so they can be read or set either directly or through their accessors.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

import com.solrodor.xueche.emp.module.BarItem;

import java.io.Serializable;
import java.util.List;

public class RespLoginBody implements Serializable {

    /**
     * Identifiers are strings returned exactly as set, so an absent ID stays null.
     */
    private String coachId;  //  教练ID
    private String employeeId;   // 员工id
    private String schoolCode; //  学校代码
    private String schoolId;  // 学校ID
    private String schoolUrl; // 学校地址
    private String h5SchoolUrl; // 学校h5地址
    /**
     * Java serialization of this object also writes this list, so its elements must be
     * Serializable as well or writeObject throws NotSerializableException.
     */
    private List<BarItem> barItems; // 功能区数据
    /**
     * A string flag rather than a boolean; this class gives its values no meaning.
     */
    private String isWanRong;
    /**
     * Unlike the surrounding private fields these are public, so assignments that bypass the
     * setters take effect too.
     */
    public String ytxSubAccount;
    public String ytxSubPwd;
    public String ytxVoipAccount;
    public String ytxVoipPwd;
    /**
     * Held as text in whatever format was set; no date parsing is done here.
     */
    public String ytxRegisterDate;
    public String ytxRestServer; //ytx服务器地址
    /**
     * Kept as text; convert it with Integer.parseInt before use, which throws
     * NumberFormatException on null or non-numeric input.
     */
    public String ytxRestPort; // ytx服务器地址的端口
    public String ytxAccountSid; //账号ID
    public String ytxAccountToken; // 令牌，用户登录后记录下，供操作使用
    public String ytxAppId; // ytx产品appID
    public String ytxAppToken;  // ytx 管理APP的唯一标识码appToken
    public String ytxSoftVersion; // ytx 软件版本号
    /**
     * A flag held as text, like isWanRong; no meaning is assigned to its values here.
     */
    private String isAppTrain; // 判断是否是app训练

    /**
     * All three UDP ports are strings paired with udpIp, so a caller building a socket address
     * must parse each port first, for example "9000" to 9000.
     */
    private String udpVoicPort; // 物联网UDP
    private String udpDataPort;
    private String udpMsgPort;
    private String udpIp;
    private String schoolDeviceUrl;

    /**
     * Login name for instant messaging, paired with imPassword below; both are private and reached
     * only through their accessors.
     */
    private String imUserName; // 即时聊天的用户名
    private String imPassword;

    public String getIsWanRong() {
        return isWanRong;
    }

    public void setIsWanRong(String isWanRong) {
        this.isWanRong = isWanRong;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getH5SchoolUrl() {
        return h5SchoolUrl;
    }

    public void setH5SchoolUrl(String h5SchoolUrl) {
        this.h5SchoolUrl = h5SchoolUrl;
    }

    public String getSchoolDeviceUrl() {
        return schoolDeviceUrl;
    }

    public void setSchoolDeviceUrl(String schoolDeviceUrl) {
        this.schoolDeviceUrl = schoolDeviceUrl;
    }

    public String getYtxAccountSid() {
        return ytxAccountSid;
    }

    public void setYtxAccountSid(String ytxAccountSid) {
        this.ytxAccountSid = ytxAccountSid;
    }

    public String getYtxSubAccount() {
        return ytxSubAccount;
    }

    public void setYtxSubAccount(String ytxSubAccount) {
        this.ytxSubAccount = ytxSubAccount;
    }

    public String getYtxSubPwd() {
        return ytxSubPwd;
    }

    public void setYtxSubPwd(String ytxSubPwd) {
        this.ytxSubPwd = ytxSubPwd;
    }

    public String getYtxVoipAccount() {
        return ytxVoipAccount;
    }

    public void setYtxVoipAccount(String ytxVoipAccount) {
        this.ytxVoipAccount = ytxVoipAccount;
    }

    public String getYtxVoipPwd() {
        return ytxVoipPwd;
    }

    public void setYtxVoipPwd(String ytxVoipPwd) {
        this.ytxVoipPwd = ytxVoipPwd;
    }

    public String getYtxRegisterDate() {
        return ytxRegisterDate;
    }

    public void setYtxRegisterDate(String ytxRegisterDate) {
        this.ytxRegisterDate = ytxRegisterDate;
    }

    public String getYtxRestPort() {
        return ytxRestPort;
    }

    public void setYtxRestPort(String ytxRestPort) {
        this.ytxRestPort = ytxRestPort;
    }

    public String getYtxRestServer() {
        return ytxRestServer;
    }

    public void setYtxRestServer(String ytxRestServer) {
        this.ytxRestServer = ytxRestServer;
    }

    public String getYtxAccountToken() {
        return ytxAccountToken;
    }

    public void setYtxAccountToken(String ytxAccountToken) {
        this.ytxAccountToken = ytxAccountToken;
    }

    public String getYtxAppId() {
        return ytxAppId;
    }

    public void setYtxAppId(String ytxAppId) {
        this.ytxAppId = ytxAppId;
    }

    public String getYtxAppToken() {
        return ytxAppToken;
    }

    public void setYtxAppToken(String ytxAppToken) {
        this.ytxAppToken = ytxAppToken;
    }

    public String getYtxSoftVersion() {
        return ytxSoftVersion;
    }

    public void setYtxSoftVersion(String ytxSoftVersion) {
        this.ytxSoftVersion = ytxSoftVersion;
    }

    public String getIsAppTrain() {
        return isAppTrain;
    }

    public void setIsAppTrain(String isAppTrain) {
        this.isAppTrain = isAppTrain;
    }

    public String getUdpVoicPort() {
        return udpVoicPort;
    }

    public void setUdpVoicPort(String udpVoicPort) {
        this.udpVoicPort = udpVoicPort;
    }

    public String getUdpDataPort() {
        return udpDataPort;
    }

    public void setUdpDataPort(String udpDataPort) {
        this.udpDataPort = udpDataPort;
    }

    public String getUdpMsgPort() {
        return udpMsgPort;
    }

    public void setUdpMsgPort(String udpMsgPort) {
        this.udpMsgPort = udpMsgPort;
    }

    public String getUdpIp() {
        return udpIp;
    }

    public void setUdpIp(String udpIp) {
        this.udpIp = udpIp;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Returns the very list given to setBarItems, not a copy, so edits through either reference
     * are shared.
     */
    public List<BarItem> getBarItems() {
        return barItems;
    }

    public void setBarItems(List<BarItem> barItems) {
        this.barItems = barItems;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Builds a one-line string by concatenating fields in a fixed order, and a null field prints
     * as null. barItems is rendered by the list's own toString, which calls each element's
     * toString. Fields are listed by hand, so a new field appears here only once it is added to
     * this chain.
     */
    @Override
    public String toString() {
        return "RespLoginBody{" +
                "coachId='" + coachId + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", schoolCode='" + schoolCode + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", schoolUrl='" + schoolUrl + '\'' +
                ", h5SchoolUrl='" + h5SchoolUrl + '\'' +
                ", barItems=" + barItems +
                ", ytxSubAccount='" + ytxSubAccount + '\'' +
                ", ytxSubPwd='" + ytxSubPwd + '\'' +
                ", ytxVoipAccount='" + ytxVoipAccount + '\'' +
                ", ytxVoipPwd='" + ytxVoipPwd + '\'' +
                ", ytxRegisterDate='" + ytxRegisterDate + '\'' +
                ", ytxRestServer='" + ytxRestServer + '\'' +
                ", ytxRestPort='" + ytxRestPort + '\'' +
                ", ytxAccountSid='" + ytxAccountSid + '\'' +
                ", ytxAccountToken='" + ytxAccountToken + '\'' +
                ", ytxAppId='" + ytxAppId + '\'' +
                ", ytxAppToken='" + ytxAppToken + '\'' +
                ", ytxSoftVersion='" + ytxSoftVersion + '\'' +
                ", udpIp='" + udpIp + '\'' +
                ", udpMsgPort='" + udpMsgPort + '\'' +
                ", udpDataPort='" + udpDataPort + '\'' +
                ", udpVoicPort='" + udpVoicPort + '\'' +
                ", schoolDeviceUrl='" + schoolDeviceUrl + '\'' +
                '}';
    }
}
