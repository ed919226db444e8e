/*
 * Reads the XML reply of the unified-order call into a PrepayResponse with a pull parser. Each
 * start tag whose name matches one of nine known fields has its text copied into the matching
 * field; other tags, including the root, are skipped. A parse or read error makes parse return
 * null instead of a partly filled object.
 */
package com.solrodor.xueche.emp.wxapi.pay;

import android.util.Xml;

import com.solrodor.xueche.emp.wxapi.PrepayResponse;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrepayResultParser {

	public PrepayResultParser() {
	}

	public PrepayResponse parse(String result) {

		PrepayResponse resp = null;
		XmlPullParser p = Xml.newPullParser();

		try {
			StringReader input = new StringReader(result);
			p.setInput(input);
			resp = new PrepayResponse();
			int EventType = p.getEventType();

			while (EventType != XmlPullParser.END_DOCUMENT) {

				switch (EventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String nodeName = p.getName();

					// nextText returns the element's text, CDATA content included, and leaves the
					// parser on the end tag, so the next() at the bottom of the loop moves past
					// it.
					if ("appid".equals(nodeName)) {
						resp.appId = p.nextText();
					} else if ("mch_id".equals(nodeName)) {
						resp.mchId = p.nextText();
					} else if ("nonce_str".equals(nodeName)) {
						resp.nonceStr = p.nextText();
					} else if ("sign".equals(nodeName)) {
						resp.sign = p.nextText();
					} else if ("result_code".equals(nodeName)) {
						resp.resultCode = p.nextText();
					} else if ("prepay_id".equals(nodeName)) {
						resp.prepayId = p.nextText();
					} else if ("trade_type".equals(nodeName)) {
						resp.tradeType = p.nextText();
					} else if ("return_code".equals(nodeName)) {
						resp.returnCode = p.nextText();
					} else if ("return_msg".equals(nodeName)) {
						resp.returnMsg = p.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				EventType = p.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			resp = null;
		} catch (IOException e) {
			e.printStackTrace();
			resp = null;
		} finally {
			return resp;
		}
	}
}
