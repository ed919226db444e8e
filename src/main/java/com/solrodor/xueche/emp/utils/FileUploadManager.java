/*
 * Builds a recorded route as two files under external storage, then joins them for upload.
 * resetCount starts a recording, appendLocationPoint adds each fix to the body file, and
 * writeHeadFile writes a header carrying the point count. buildUploadPayload then Base64-encodes
 * head bytes followed by body bytes. The count lives in the single shared instance, so calls from
 * different recordings must not interleave.
 */
package com.solrodor.xueche.emp.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.location.BDLocation;
import com.solrodor.xueche.emp.module.requestAttribute.BusLineBody;
import com.solrodor.xueche.emp.module.requestAttribute.BusLineHead;
import com.solrodor.xueche.library.utils.Logger;

public class FileUploadManager {

	// 统计训练的数据
	private int trainingCount;

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and exactly once under the JVM's class-initialisation locking.
	 */
	private static class SingletonHolder {
		private static final FileUploadManager instance = new FileUploadManager();
	}

	public static FileUploadManager getInstance() {
		return SingletonHolder.instance;
	}

	private FileUploadManager() {
	}

	/**
	 * A new recording counts its points from zero.
	 */
	public void resetCount() {
		trainingCount = 0;
	}

	/**
	 * writeSdcardFile appends, so the head file must be empty or absent beforehand or a second
	 * header follows the first. Non-numeric jugeNo or schoolNo throws NumberFormatException from
	 * Long.valueOf.
	 */
	public void writeHeadFile(String headBytesFile, String jugeNo, String schoolNo) {
		BusLineHead busLineHead = new BusLineHead();
		busLineHead.setVersion(1);
		if (!TextUtils.isEmpty(jugeNo))
			busLineHead.setJugeNo(Long.valueOf(jugeNo));
		if (!TextUtils.isEmpty(schoolNo))
			busLineHead.setSchoolNo(Long.valueOf(schoolNo));
		busLineHead.setTrainingLenght(8);
		// The count reflects only points appended since the last resetCount, so this must be
		// called after the last appendLocationPoint.
		busLineHead.setTrainingNums(trainingCount);

		// 把创建的filehead信息写入到字节文件中,用于之后的上传
		FileUtils.writeSdcardFile(headBytesFile, busLineHead.generateBytes());
	}

	/**
	 * 将路线经纬度点追加到文件中，
	 * 并更新添加的总变量
	 * 
	 * @param bodyBytesFile
	 * @param bdLocation
	 */
	public void appendLocationPoint(String bodyBytesFile, BDLocation bdLocation) {
		BusLineBody busLineBody = new BusLineBody();
		// Degrees are scaled to millionths and truncated toward zero, e.g. 39.9087654 → 39908765.
		busLineBody.setLatitude((long) (bdLocation.getLatitude() * 1E6));
		busLineBody.setLongitude((long) (bdLocation.getLongitude() * 1E6));

		// 追加位置信息至文件中
		FileUtils.writeSdcardFile(bodyBytesFile, busLineBody.generateBytes());

		// Counts calls rather than successful writes; a failed append is still counted.
		trainingCount = trainingCount + 1;
	}

	/**
	 * 通过head和body文件来生成base64编码的字符串，用于上传
	 * @param fileHeadStr
	 * @param fileBodyStr
	 * @return 读取失败时返回null
     */
	public String buildUploadPayload(String fileHeadStr, String fileBodyStr) {
		// Returns null when either file cannot be read.
		String finalResultBase64 = null;
		String headFilePath = FileUtils.getSdcardPath(fileHeadStr);
		Logger.d("FileUploadManager","headFilePath:"+headFilePath);
		String bodyFilePath = FileUtils.getSdcardPath(fileBodyStr);
		Logger.e("FileUploadManager","uploadTrainingData方法中-------->：headFilePath为：" + headFilePath);
		Logger.e("FileUploadManager","uploadTrainingData方法中-------->：bodyFilePath为：" + bodyFilePath);
		byte[] headBytes = FileUtils.readFileBytes(headFilePath);
		byte[] bodyBytes = FileUtils.readFileBytes(bodyFilePath);
		if (headBytes != null && bodyBytes != null) {
			Logger.e("FileUploadManager","uploadFileTest方法中-------->：allHeadBytes.length为：" + headBytes.length);
			Logger.e("FileUploadManager","uploadFileTest方法中-------->：allBodyBytes.length为：" + bodyBytes.length);
			// Head bytes come first, then body bytes, forming the upload blob.
			byte[] allBytes = DataTypeUtil.concatBytes(headBytes, bodyBytes);
			Logger.e("uploadFileTest方法中", "uploadFileTest方法中-------->：allBytes.length为：" + allBytes.length);
			// Base64.DEFAULT inserts line breaks into the encoded text.
			finalResultBase64 = new String(Base64.encodeToString(allBytes, Base64.DEFAULT));
		} else {
			Logger.e("FileUploadManager","uploadTrainingData方法中----读取训练文件失败---->：");
		}
		return finalResultBase64;
	}


}
