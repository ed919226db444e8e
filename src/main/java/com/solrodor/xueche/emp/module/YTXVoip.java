/*
 * Describes one stored registration record for a voip account: an int row key plus account,
 * sub-account, voip-account, password, token, app-id and server fields. Each field is tied by
 * @DatabaseField to a column whose name comes from the TAB_ constants, and the record type extends
 * BaseModel. The fields are public, so callers may use them directly or through the matching
 * getters and setters, which only assign and return.
 */
package com.solrodor.xueche.emp.module;

import com.solrodor.xueche.library.db.BaseModel;
import com.solrodor.xueche.library.db.DatabaseField;

import java.io.Serializable;

/**
 * 保存YTXVoip的注册信息.
 */
public class YTXVoip extends BaseModel implements Serializable {


    /**
     * These constants are the column names passed to each annotation. Changing a string here
     * changes the column name that the matching field is declared under.
     */
    public static final String TAB_ID = "tab_id";
    public static final String TAB_YTX_ACCOUNTSID = "tab_ytx_accountsid"; //accountsid:SDK 主账号
    public static final String TAB_YTX_SUBACCOUNT = "tab_ytx_subaccount"; //subaccount:sunaccount 子账号
    public static final String TAB_YTX_SUBPWD = "tab_ytx_subpwd";
    public static final String TAB_YTX_VOIPACCOUNT = "tab_ytx_voipaccount"; //voipaccount: voip账号
    public static final String TAB_YTX_VOIPPWD = "tab_ytx_voippwd";
    public static final String TAB_YTX_REGISTERDATE = "tab_ytx_registerdate";
    public static final String TAB_YTX_RESTSERVER = "tab_ytx_restserver";
    public static final String TAB_YTX_RESTPORT = "tab_ytx_restport";
    public static final String TAB_YTX_ACCOUNTTOKEN = "tab_ytx_accounttoken";
    public static final String TAB_YTX_APPID = "tab_ytx_appid";
    public static final String TAB_YTX_AppToken = "tab_ytx_apptoken";
    public static final String TAB_YTX_SOFTVERSION = "tab_ytx_softversion";

    /**
     * This row key is the only field with extra constraints: it may not be null, must be unique
     * and is indexed. As an int it starts at 0, so two records left unset would both hold 0 in a
     * column declared unique.
     */
    @DatabaseField(canBeNull = false, unique = true, index = true, columnName = TAB_ID)
    public int mTabId;

    /**
     * Every other column gives only columnName and leaves the annotation's remaining settings at
     * their defaults.
     */
    @DatabaseField(columnName = TAB_YTX_ACCOUNTSID)
    public String ytxAccountSid;

    @DatabaseField(columnName = TAB_YTX_SUBACCOUNT)
    public String ytxSubAccount;

    @DatabaseField(columnName = TAB_YTX_SUBPWD)
    public String ytxSubPwd;

    @DatabaseField(columnName = TAB_YTX_VOIPACCOUNT)
    public String ytxVoipAccount;

    @DatabaseField(columnName = TAB_YTX_VOIPPWD)
    public String ytxVoipPwd;

    /**
     * The registration date is stored as text, and no date format is fixed here.
     */
    @DatabaseField(columnName = TAB_YTX_REGISTERDATE)
    public String ytxRegisterDate;


    @DatabaseField(columnName = TAB_YTX_RESTSERVER)
    public String ytxRestServer;

    /**
     * The port is kept as text, with no numeric or range check in this class.
     */
    @DatabaseField(columnName = TAB_YTX_RESTPORT)
    public String ytxRestPort;

    @DatabaseField(columnName = TAB_YTX_ACCOUNTTOKEN)
    public String ytxAccountToken;

    @DatabaseField(columnName = TAB_YTX_APPID)
    public String ytxAppId;

    @DatabaseField(columnName = TAB_YTX_AppToken)
    public String ytxAppToken;

    @DatabaseField(columnName = TAB_YTX_SOFTVERSION)
    public String ytxSoftVersion;

    /**
     * mTabId has no getter or setter. It is reached only through the public field.
     */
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

    public String getYtxRestServer() {
        return ytxRestServer;
    }

    public void setYtxRestServer(String ytxRestServer) {
        this.ytxRestServer = ytxRestServer;
    }

    public String getYtxRestPort() {
        return ytxRestPort;
    }

    public void setYtxRestPort(String ytxRestPort) {
        this.ytxRestPort = ytxRestPort;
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


    /**
     * Lists all twelve String fields in an order of its own, with ytxAccountSid placed after the
     * rest-server pair. mTabId is left out.
     */
    @Override
    public String toString() {
        return "YTXVoip{" +
                "ytxSubAccount='" + ytxSubAccount + '\'' +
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
                ", ytxSoftVersion='" + ytxSoftVersion+ '\'' +
                '}';
    }
}
