package com.bramelio.plugin.network;

import com.bramelio.plugin.inner_plugin.prepay_plugin.codec.HexCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Talks to the prepaid-card server. Requests are form posts; replies are form-encoded
 * (k=v&k=v, UTF-8) and come back as a HashMap of Strings. Both calls block, so run them off the
 * UI thread. On a network failure they return null.
 */
public final class HttpRequestHelper {

	// 点卡查询
	static final String URL_PREPAY_QUERY = "http://pay.example/prepay/query";
	// 点卡支付
	static final String URL_PREPAY_PAY = "http://pay.example/prepay/pay";

	/**
	 * 15 s in milliseconds, applied separately to connect and to read.
	 */
	static final int TIMEOUT = 15000;

	/**
	 * Asks which cards the app accepts. The reply holds responseCode ("A001" is OK), responseMsg,
	 * appId and dotCardInfo (the card values in yuan, comma separated).
	 */
	public static HashMap requestPrepayData(String appId, String paychannelType) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("appId", appId);
		fields.put("payChannelType", paychannelType);
		return post(URL_PREPAY_QUERY, fields);
	}

	/**
	 * Pays the order in prepayData (PrePayActivity's PREPAY_DATA) with a card. The card number and
	 * password are sent encrypted (HexCipher). The reply holds responseCode, mhtTradeStatus,
	 * responseMsg, mhtOrderNo, mhtOrderAmt, payChannelType and responseTime.
	 */
	public static HashMap requestPrepayPay(HashMap prepayData, String cardNo,
			String cardPwd) {
		HashMap<String, String> fields = new HashMap<String, String>();
		// Null values from prepayData are sent as empty fields ("key="); see encode.
		fields.put("appId", (String) prepayData.get("appId"));
		fields.put("payChannelType", (String) prepayData.get("payChannelType"));
		fields.put("mhtOrderNo", (String) prepayData.get("mhtOrderNo"));
		fields.put("mhtOrderAmt", (String) prepayData.get("mhtOrderAmt"));
		fields.put("nowPayOrderNo", (String) prepayData.get("nowPayOrderNo"));
		fields.put("orderSysReserveSign",
				(String) prepayData.get("orderSysReserveSign"));
		fields.put("cardNo", HexCipher.encryptToHex(cardNo));
		fields.put("cardPwd", HexCipher.encryptToHex(cardPwd));
		return post(URL_PREPAY_PAY, fields);
	}

	/**
	 * Posts the fields; returns the parsed reply, an empty map for a non-200 reply, or null when
	 * the server cannot be reached.
	 */
	private static HashMap<String, String> post(String url, Map<String, String> fields) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting so its exact byte length is known for
			// fixed-length streaming.
			byte[] body = encode(fields).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			// Sends Content-Length without buffering the body. It must be set before
			// getOutputStream.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// A non-200 reply gives an empty map, not null, so callers can tell a rejection from
			// no connection.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new HashMap<String, String>();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads to end of stream; the whole reply is held in memory.
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			return decode(new String(reply.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			// Any IOException, including timeouts, gives null.
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early non-200 return.
				conn.disconnect();
			}
		}
	}

	/**
	 * Order follows HashMap iteration, so it is unspecified. {a="1 b", c=null} gives "a=1+b&c=" in
	 * some order.
	 */
	private static String encode(Map<String, String> fields)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = fields.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			if (e.getValue() != null) {
				sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads k=v&k=v with URL-encoded (UTF-8) values.
	 */
	public static HashMap<String, String> decode(String text)
			throws UnsupportedEncodingException {
		HashMap<String, String> map = new HashMap<String, String>();
		// trim drops a trailing newline before splitting. An empty text gives an empty map.
		String[] pairs = text.trim().split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			// "a=1&b=x%20y&=z&c" gives {a=1, b=x y}. Pairs with an empty key or no '=' are
			// dropped, and a later duplicate key overwrites an earlier one.
			if (eq > 0) {
				map.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
						URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
