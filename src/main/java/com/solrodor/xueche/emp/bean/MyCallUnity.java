/*
 * Sends one device report to the Unity scene as a car pose and a camera pose above it; a null
 * report is ignored.
 */
package com.solrodor.xueche.emp.bean;

import com.solrodor.xueche.emp.tcp.packet.message.DeviceReport;
import com.duolun.robottrainer.AndroidCallUnity;

public class MyCallUnity {
	private static final String TAG = MyCallUnity.class.getSimpleName();

	public static void callU3d(DeviceReport deviceReport, int offset) {
		if (deviceReport != null) {
			// Longitude and altitude fill the first and third position arguments with offset as
			// the second; latitude is passed as the second rotation argument.
			AndroidCallUnity.setCarPos(deviceReport.getLongitude(), offset, deviceReport.getAltitude());
			AndroidCallUnity.setCarRotation(0f,deviceReport.getLatitude(), 0f);
			
			// 摄像机位于车辆上方 50 处
			AndroidCallUnity.setCarCameraPos(deviceReport.getLongitude(), 50 + offset, deviceReport.getAltitude());
			AndroidCallUnity.setCarCameraRotation(90f, deviceReport.getLatitude(), 0f);
		}
	}
}
