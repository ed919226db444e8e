/*
 * Static helpers that share no state: DES-CBC encryption of a string to Base64, pull-parsing of an
 * XML reply into a point list or a result code, a check of input text for listed punctuation or
 * characters outside the XML ranges, two great-circle distance formulas, and GPS and soft-keyboard
 * access through Android system services. Each XML parser builds its own pull parser over the
 * UTF-8 bytes of the given string. Each parser prints the stack trace and returns null when
 * parsing throws.
 */
package com.solrodor.xueche.emp.utils;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solrodor.xueche.emp.module.responseAttribute.xmlBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

	/**
	 * The key's UTF-8 bytes serve as both the DES key and the CBC IV. DES-CBC needs an 8-byte IV,
	 * so init only succeeds when the key encodes to exactly 8 bytes.
	 */
	public static String encryptDes(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		// Base64.DEFAULT ends the text with a line break, which trim removes; line breaks inside a
		// longer result remain.
		return encodeBase64(cipher.doFinal(data.getBytes("UTF-8"))).trim();
	}

	public static String encodeBase64(byte[] enc) {
		return Base64.encodeToString(enc, Base64.DEFAULT);
	}

	/**
	 * Returns one bean per Point start tag, in document order, holding its Lat and Lng attribute
	 * strings. Returns null if the XML is malformed.
	 */
	public static List<xmlBean> parsePoints(String xmlStr)
	{
		ByteArrayInputStream inputStream = null;
		List<xmlBean> busInfo = null;
		xmlBean bus = null;

		try {
			inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			XmlPullParser  xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inputStream,"UTF-8");

			int event = xmlPullParser.getEventType();

			while(event !=  XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// The list is created only on START_DOCUMENT, which getEventType reports
						// before the loop, so it exists before the first Point is added.
						busInfo = new ArrayList<xmlBean>();
						break;

					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("Point"))
						{
							bus = new xmlBean();
							// A Point lacking the attribute gets a null value rather than being
							// skipped.
							String lat = xmlPullParser.getAttributeValue(null, "Lat");
							String lon = xmlPullParser.getAttributeValue(null, "Lng");
							bus.setLng(lon);
							bus.setLat(lat);
							busInfo.add(bus);
						}

						break;

					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equals("/>"))
						{
						}
						break;
				}

				event = xmlPullParser.next();
			}

			return busInfo;
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the text of the first resultCode element and stops reading there; returns null when
	 * there is none or parsing throws.
	 */
	public static String parseResultCode(String xmlStr)
	{
		ByteArrayInputStream inputStream = null;
		String result_code = null;

		try {
			inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");

			int event = xmlPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("resultCode"))
						{
							// nextText reads the element's text, so a later resultCode is never
							// seen.
							return xmlPullParser.nextText();
						}
						break;
				}

				event = xmlPullParser.next();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return result_code;
	}

	/**
	 * 判断GPS是否开启
	 *
	 * @return true 表示开启
	 */
	public static final boolean isGpsEnabled(Context context) {
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return gps;
	}

	/**
	 * Returns true when any character is flagged by isLegalXmlChar or when the text contains any
	 * punctuation from the ASCII or full-width set. Returns false for null or empty text.
	 */
	public static boolean containsSpecialChars(String str) {

		if (!TextUtils.isEmpty(str)) {
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			// Checked character by character before the regex, so a flagged control character
			// returns true without running the match.
			for (int i = 0, len = str.length(); i < len; i++) {
				if (isLegalXmlChar(str.charAt(i)))
					return true;
			}
			return m.find();
		}

		return false;
	}

	// 字符不在XML合法字符范围内（且不为0）时返回true
	private static boolean isLegalXmlChar(char character) {
		return !(
				character == 0x0 ||
						character == 0x9 ||
						character == 0xA ||
						character == 0xD ||
						(character >= 0x20 && character <= 0xD7FF) ||
						(character >= 0xE000 && character <= 0xFFFD) ||
						(character >= 0x10000 && character <= 0x10FFFF));
	}

	/**
	 * 计算地球上任意两点(经纬度)距离
	 *
	 * @param lat0 第一点纬度
	 * @param lon0 第一点经度
	 * @param lat1 第二点纬度
	 * @param lon1 第二点经度
	 * @return 返回距离 单位米
	 */
	public static double calculateDistance(double lat0, double lon0, double lat1, double lon1) {
	    // 地球半径，单位：米
	    double EARTH_RADIUS = 6378137;
	    double radLat0 = toRadians(lat0);
	    double radLat1 = toRadians(lat1);
	    double a = radLat0 - radLat1;
	    double b = toRadians(lon0) - toRadians(lon1);
	    // Haversine form: central angle = 2·asin(√(sin²(Δlat/2) + cos lat0·cos
	    // lat1·sin²(Δlon/2))), which keeps precision for nearby points.
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
	            Math.cos(radLat0) * Math.cos(radLat1) * Math.pow(Math.sin(b / 2), 2)));
	    // Rounds the metre distance to four decimals, e.g. 1234.567891 → round(12345678.91) =
	    // 12345679 → 1234.5679.
	    s =Math.round(s * EARTH_RADIUS * 10000) / 10000.0;
	    return s;
	}

	private static double toRadians(double d) {
		return d * Math.PI / 180;
	}

	/**
	 * 计算地球上任意两点(经纬度)距离
	 *
	 * @param latitude1  第一点纬度
	 * @param longitude1 第一点经度
	 * @param latitude2  第二点纬度
	 * @param longitude2 第二点经度
	 * @return 返回距离 单位千米
	 */
	public static double calculateArcDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		// 纬度（转为弧度）
		double lat1 = latitude1 * 0.017453292519943295;
		double lat2 = latitude2 * 0.017453292519943295;
		// 经度（转为弧度）
		double lon1 = longitude1 * 0.017453292519943295;
		double lon2 = longitude2 * 0.017453292519943295;
		// 地球半径
		double R = 6371;
		// 两点间距离 km，如果想要米的话，结果*1000就可以了
		double d = Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))) * R;
		// d comes from the spherical law of cosines. Math.min(1, …) caps the acos argument at 1,
		// because rounding for identical points can push it slightly above 1 and acos would then
		// return NaN instead of 0.
		return d;
	}

	/**
	 * 设置上下文 隐藏软键盘
	 */
	public static void hideSoftKeyboard(EditText view,Context context) {

		// Flag 0 hides the keyboard for the window holding the view, whatever way it was shown.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		//隐藏软键盘
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


	}

}
