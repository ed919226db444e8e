/*
 * Holds the backend endpoint strings as static fields built once at class load. Most are absolute
 * URLs joined onto baseUrl. The upload and training entries that start with /mobileRest are bare
 * paths, left for the caller to join with a host.
 */
package com.solrodor.xueche.emp.config;

/**
 * 获取 接口路径
 */
public class ApiUrls {
	/**
	 * A file URI into the app's private files directory, independent of baseHost.
	 */
	public static String teachFileUrl="file:///data/data/com.solrodor.xueche.emp/files/.teach";
	/**
	 * The setting emp.baseHost points the app at another backend (the replacement in stubs/).
	 */
	public static String baseHost = System.getProperty("emp.baseHost", "https://app.example"),
		     baseUrl = baseHost + "/mobileRest";
	/**
	 * These are joined when the class initialises, so changing baseHost or baseUrl later does not
	 * update them.
	 */
	public static String loginUrl = baseUrl + "/employee/login.ws",
			getDeductUrl = baseUrl + "/robot/getDeduct.do",
			robotStudentInfoUrl = baseUrl + "/coachRobot/getRobotStudentInfo.do",
			checkCodePicUrl = baseUrl + "/common/getCheckCodePic.ws",
			heartBeatUrl = baseUrl + "/common/heartBeat.ws",
			checkVersionUrl = baseUrl + "/common/checkVersion.ws",
			h5VersionCodeUrl = baseUrl + "/common/getH5VersionCode.ws",
			updatePswUrl = baseUrl + "/employee/updatePsw.ws",
			checkCodeUrl = baseUrl + "/common/getCheckCode.ws",
			clearEventUrl = baseUrl + "/employee/clearEvent.ws",
			enclosureConfigUrl = baseUrl + "/training/getEnclosureConfigureInfo.ws",
			uploadTrainingDataFileUrl = "/mobileRest/training/uploadTrainingDataFile.ws",
			uploadSnapDataUrl = "/mobileRest/training/uploadSnapData.ws",
			uploadDriverLineDataUrl = "/mobileRest/training/uploadDriverLineData.ws",
			driverLineInfoUrl = "/mobileRest/training/getDriverLineInfo.ws",
			studentInfoUrl = "/mobileRest/training/getStudentInfo.ws",
			returnImgUrl=baseUrl+"/employee/returnImgUrl.ws",
			checkVersionAltUrl = baseUrl+"/common/checkVersion.ws";
}
