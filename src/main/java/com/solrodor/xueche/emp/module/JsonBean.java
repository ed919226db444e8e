/*
 * Carries the parameters of one request as a flat set of String properties: page navigation and
 * titles, payment order and payment account details, course and class picks, video-call and share
 * extras, and student lookup values. Any property that is not set stays null. Every value,
 * including amounts, page counts and 0/1 flags, is kept as text, so parsing and range checks fall
 * to whoever reads it. Most properties follow the getX/setX pattern. The three capitalised AliPay
 * fields carry explicit Jackson names instead, and toString prints only a subset, with the
 * secret-bearing fields masked.
 */
package com.solrodor.xueche.emp.module;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Every field is a String, and String is itself Serializable, so Java serialization of an instance
 * needs no extra handling for any field.
 */
public class JsonBean implements Serializable{
    private String appsecret;
    private String partner;
    private String partnerkey;
    private String subject;
    private String payIndex;
    private String appid;
    /**
     * licensePlate, vehiclePlate and carNO are three separate properties. Setting one does not
     * fill the others.
     */
    private String licensePlate;
    private String action;
    /**
     * The type is String rather than boolean, so the accessor is getIsBackNeedRefresh and the bean
     * property keeps the full name isBackNeedRefresh.
     */
    private String isBackNeedRefresh;
    /**
     * This is a count kept as text. Nothing here checks that it parses as a number or that it is
     * positive.
     */
    private String backPageNum;
    private String url;
    /**
     * title and myTitle are distinct properties. Setting one leaves the other as it was.
     */
    private String title;
    private String deviceType;
    private String needShowTitleBar;
    private String phoneNum;
    /**
     * The three signupSchool fields describe one school but are set one at a time. Nothing in this
     * class keeps the id, name and image address consistent with each other.
     */
    private String signupSchoolId;
    private String signupSchoolName;
    private String signupSchoolImageUrl;
    private String isRefreshPageIndexDic; //是否刷新首页tabbar 0-不刷新 1-刷新
    private String payType; //支付方式
    private String tradeNO; //交易号
    private String productName; //商品名称
    private String productDescription; //商品描述
    /**
     * Because the amount is held as text, for example "12.50", this class applies no rounding and
     * no floating-point conversion to it.
     */
    private String amount; //订单金额，单位：元
    private String myTitle; //导航title
    private String busLineNameStr;   //课程名称
    private String lineId;  //课程id
    /**
     * Only the codes 0, 1 and 2 are documented. Nothing here rejects another value or null.
     */
    private String child;   //0：课程信息  1：班次信息    2：学时信息
    private String environmentName; //环境名称

    //友天下视频对讲扩展
    private String imUserName;  //IM系统中，登录用户名
    private String imPassword;  //IM系统中，登录密码
    /**
     * vehicleCode and vehiclePlate are set independently of each other and of the other plate
     * fields.
     */
    private String vehicleCode; //车辆编号
    private String vehiclePlate;    //车牌号

    //微信分享扩展
    private String imgUrl;  //图片的地址
    private String linkUrl; //分享后的跳转链接
    private String recommendTitle;  //推荐语,导课
    private String shareType; //是否为分享

    //选择班型
    private String trainingType;    //课程
    private String trainingStatus;  //车型
    private String studentId;
    /**
     * carNO is plain text with no format check. It is printed by toString, while vehiclePlate is
     * not.
     */
    private String carNO;


    private String  pageName;
    private String  referPage;
    private String  photoSize;       //缩放到指定尺寸后进行正方形截取

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getReferPage() {
        return referPage;
    }

    public void setReferPage(String referPage) {
        this.referPage = referPage;
    }

    public String getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }


    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPartnerkey() {
        return partnerkey;
    }

    public void setPartnerkey(String partnerkey) {
        this.partnerkey = partnerkey;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPayIndex() {
        return payIndex;
    }

    public void setPayIndex(String payIndex) {
        this.payIndex = payIndex;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getMyTitle() {
        return myTitle;
    }

    public void setMyTitle(String myTitle) {
        this.myTitle = myTitle;
    }

    public String getBusLineNameStr() {
        return busLineNameStr;
    }

    public void setBusLineNameStr(String busLineNameStr) {
        this.busLineNameStr = busLineNameStr;
    }

    /**
     * stuCode and phoneNum both hold phone-number text but are separate properties. Filling one
     * does not fill the other.
     */
    private String stuCode; //查询练车信息的学员手机号
    public String getStuCode() {
        return stuCode;
    }

    public void setStuCode(String stuCode) {
        this.stuCode = stuCode;
    }

    private String subjectTypeValue;
    public String getSubjectTypeValue() {
        return subjectTypeValue;
    }

    public void setSubjectTypeValue(String subjectTypeValue) {
        this.subjectTypeValue = subjectTypeValue;
    }

    private String stuName;
    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    private String siteName;
    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * This is free text. No date or time format is enforced in this class.
     */
    private String time;


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSignupSchoolName() {
        return signupSchoolName;
    }

    public void setSignupSchoolName(String signupSchoolName) {
        this.signupSchoolName = signupSchoolName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIsBackNeedRefresh() {
        return isBackNeedRefresh;
    }

    public void setIsBackNeedRefresh(String isBackNeedRefresh) {
        this.isBackNeedRefresh = isBackNeedRefresh;
    }

    public String getBackPageNum() {
        return backPageNum;
    }

    public void setBackPageNum(String backPageNum) {
        this.backPageNum = backPageNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getNeedShowTitleBar() {
        return needShowTitleBar;
    }

    public void setNeedShowTitleBar(String needShowTitleBar) {
        this.needShowTitleBar = needShowTitleBar;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSignupSchoolId() {
        return signupSchoolId;
    }

    public void setSignupSchoolId(String signupSchoolId) {
        this.signupSchoolId = signupSchoolId;
    }

    public String getSignupSchoolImageUrl() {
        return signupSchoolImageUrl;
    }

    public void setSignupSchoolImageUrl(String signupSchoolImageUrl) {
        this.signupSchoolImageUrl = signupSchoolImageUrl;
    }

    public String getIsRefreshPageIndexDic() {
        return isRefreshPageIndexDic;
    }

    public void setIsRefreshPageIndexDic(String isRefreshPageIndexDic) {
        this.isRefreshPageIndexDic = isRefreshPageIndexDic;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTradeNO() {
        return tradeNO;
    }

    public void setTradeNO(String tradeNO) {
        this.tradeNO = tradeNO;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    //支付宝支付扩展
    @JsonProperty("AliPayPrivateKey")
    private String AliPayPrivateKey;
    @JsonProperty("AliPayPartner")
    private String AliPayPartner;
    @JsonProperty("AliPaySeller")
    private String AliPaySeller; //收款支付 支付宝账号
    private String notifyURL; //回调URL
    public String getAliPayPrivateKey() {
        return AliPayPrivateKey;
    }

    /**
     * The assignment needs no this. prefix because the parameter aliPayPrivateKey differs in case
     * from the field AliPayPrivateKey, so it does not shadow the field. The other two AliPay
     * setters work the same way.
     */
    public void setAliPayPrivateKey(String aliPayPrivateKey) {
        AliPayPrivateKey = aliPayPrivateKey;
    }

    public String getAliPayPartner() {
        return AliPayPartner;
    }

    public void setAliPayPartner(String aliPayPartner) {
        AliPayPartner = aliPayPartner;
    }

    public String getAliPaySeller() {
        return AliPaySeller;
    }

    public void setAliPaySeller(String aliPaySeller) {
        AliPaySeller = aliPaySeller;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public String getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(String trainingType) {
        this.trainingType = trainingType;
    }

    public String getTrainingStatus() {
        return trainingStatus;
    }

    public void setTrainingStatus(String trainingStatus) {
        this.trainingStatus = trainingStatus;
    }

    public String getCarNO() {
        return carNO;
    }

    public void setCarNO(String carNO) {
        this.carNO = carNO;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * lineId pairs with busLineNameStr as an id and a display name, but the two are set separately
     * and nothing checks that they match.
     */
    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * The field list is written by hand. environmentName, the IM and vehicle fields, the share
     * fields, pageName, referPage and photoSize are not in it, so those never appear in this
     * output. The app secret, partner key and private key show only as *** when set.
     */
    @Override
    public String toString() {
        // A masked field set to null prints as appsecret='null', while any other value, even an
        // empty string, prints as appsecret='***'. The output therefore shows whether a secret was
        // present without showing its value.
        return "JsonBean{" +
                "appsecret='" + (appsecret == null ? null : "***") + '\'' +
                ", partner='" + partner + '\'' +
                ", partnerkey='" + (partnerkey == null ? null : "***") + '\'' +
                ", subject='" + subject + '\'' +
                ", payIndex='" + payIndex + '\'' +
                ", appid='" + appid + '\'' +
                ", licensePlate='" + licensePlate + '\'' +
                ", action='" + action + '\'' +
                ", isBackNeedRefresh='" + isBackNeedRefresh + '\'' +
                ", backPageNum='" + backPageNum + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", needShowTitleBar='" + needShowTitleBar + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", signupSchoolId='" + signupSchoolId + '\'' +
                ", signupSchoolName='" + signupSchoolName + '\'' +
                ", signupSchoolImageUrl='" + signupSchoolImageUrl + '\'' +
                ", isRefreshPageIndexDic='" + isRefreshPageIndexDic + '\'' +
                ", payType='" + payType + '\'' +
                ", tradeNO='" + tradeNO + '\'' +
                ", productName='" + productName + '\'' +
                ", productDescription='" + productDescription + '\'' +
                ", amount='" + amount + '\'' +
                ", myTitle='" + myTitle + '\'' +
                ", busLineNameStr='" + busLineNameStr + '\'' +
                ", lineId='" + lineId + '\'' +
                ", child='" + child + '\'' +
                ", AliPayPrivateKey='" + (AliPayPrivateKey == null ? null : "***") + '\'' +
                ", AliPayPartner='" + AliPayPartner + '\'' +
                ", AliPaySeller='" + AliPaySeller + '\'' +
                ", notifyURL='" + notifyURL + '\'' +
                ", trainingType='" + trainingType + '\'' +
                ", trainingStatus='" + trainingStatus + '\'' +
                ", carNO='" + carNO + '\'' +
                ", studentId='" + studentId + '\'' +
                ", subjectTypeValue='" + subjectTypeValue + '\'' +
                ", stuName='" + stuName + '\'' +
                ", siteName='" + siteName + '\'' +
                ", time='" + time + '\'' +
                ", stuCode='" + stuCode + '\'' +
                '}';
    }
}
