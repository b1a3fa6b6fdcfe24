/*
 * Runs one form POST on its own thread and reports the outcome to a Handler. run URL-encodes
 * params as UTF-8 key=value pairs joined by &. It sends them with 10-second connect and read
 * timeouts. On a 200 reply it reads the whole body as UTF-8 into msg.obj under the caller's what.
 */
package com.elnovex.zpay.thread;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs form fields and sends the reply text in msg.obj under the given what; 40046 (网络异常) when
 * the server can't be reached, 40040 when it answers other than 200.
 */
public class Thread_Post extends Thread {
	private Handler handler;
	private String url;
	private HashMap<String, String> params;
	private int what;

	public Thread_Post(Handler handler, String url, HashMap<String, String> params, int what) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.what = what;
	}

	@Override
	public void run() {
		// This is a fresh Message, not one from the pool, and each outcome below sets its what
		// before the send.
		Message msg = new Message();
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(
						URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					reply.write(buf, 0, n);
				}
				in.close();
				msg.what = what;
				msg.obj = reply.toString("UTF-8");
			} else {
				// A reply other than 200 leaves obj null and its body unread.
				msg.what = 40040;
			}
			conn.disconnect();
		} catch (IOException e) {
			// Any IO failure ends as 40046, including a timeout, a malformed URL or a refused
			// connection.
			msg.what = 40046;
		}
		// The send is outside the try, so the success, the non-200 and the IOException outcomes
		// each reach the handler.
		handler.sendMessage(msg);
	}
}
