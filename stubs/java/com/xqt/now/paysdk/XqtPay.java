/*
 * Stand-in for the outside XQT transit SDK (com.xqt.now.paysdk). It does no billing of its own:
 * Transit checks the order fields the caller set, builds payinfo from them (k=v&k=v, values
 * URL-encoded UTF-8, plus the transit's own order number nowPayOrderNo) and reports it through
 * success(payinfo); when a field is empty it reports error(message) instead.
 */
package com.xqt.now.paysdk;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XqtPay {

	public static String consumerId;
	public static String mhtOrderAmt;
	public static String mhtOrderDetail;
	public static String mhtOrderName;
	public static String mhtOrderNo;
	public static String notifyUrl;
	public static String payChannelType;
	public static String sign;
	public static String superid;

	public interface XqtPayListener {
		void success(String payinfo);

		void error(String errorMsg);
	}

	public static void Transit(Activity activity, XqtPayListener listener) {
		String[][] fields = {
				{ "consumerId", consumerId },
				{ "mhtOrderNo", mhtOrderNo },
				{ "mhtOrderName", mhtOrderName },
				{ "mhtOrderDetail", mhtOrderDetail },
				{ "mhtOrderAmt", mhtOrderAmt },
				{ "notifyUrl", notifyUrl },
				{ "payChannelType", payChannelType },
				{ "superid", superid },
				{ "sign", sign } };
		StringBuilder payinfo = new StringBuilder();
		for (String[] field : fields) {
			if (field[1] == null || field[1].equals("")) {
				listener.error("支付参数" + field[0] + "为空");
				return;
			}
			append(payinfo, field[0], field[1]);
		}
		// The transit's own number for the order.
		append(payinfo, "nowPayOrderNo", "XQT" + mhtOrderNo);
		listener.success(payinfo.toString());
	}

	private static void append(StringBuilder payinfo, String key, String value) {
		if (payinfo.length() > 0) {
			payinfo.append('&');
		}
		try {
			payinfo.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
