/*
 * Streams url into savePath on a worker thread and reports progress to a Handler through arg1. The
 * static Dialog_WebView.downFlag is read before each chunk is written, so clearing it from the
 * dialog stops the copy.
 */
package com.elnovex.zpay.thread;

import android.os.Handler;

import com.elnovex.dialog.Dialog_WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file for the web dialog: 40023 with the size, 40024 with the bytes so far, 40025
 * when done, 40026 when stopped (Dialog_WebView.downFlag turned false) or failed.
 */
public class Thread_WebDownApk extends Thread {
	private Handler handler;
	private String url;
	private String savePath;

	public Thread_WebDownApk(Handler handler, String url, String savePath) {
		this.handler = handler;
		this.url = url;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		File file = new File(savePath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// arg1 is the content length, which is -1 when the server sends none.
			handler.sendMessage(handler.obtainMessage(40023, conn.getContentLength(), 0));
			InputStream in = conn.getInputStream();
			// savePath needs a folder part, since getParentFile gives null for a bare file name.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n, done = 0;
			while ((n = in.read(buf)) != -1) {
				if (!Dialog_WebView.downFlag) {
					break;
				}
				out.write(buf, 0, n);
				done += n;
				// arg1 is the running total: after chunks of 4096 and 1000 bytes it is 5096.
				handler.sendMessage(handler.obtainMessage(40024, done, 0));
			}
			out.close();
			in.close();
			conn.disconnect();
			// A stop leaves the flag false and falls through, like a failure, to delete the
			// partial file and send 40026.
			if (Dialog_WebView.downFlag) {
				handler.sendEmptyMessage(40025);
				return;
			}
		} catch (IOException e) {
			// After a failure the flag is left false, the same state a user stop leaves.
			Dialog_WebView.downFlag = false;
		}
		file.delete();
		handler.sendEmptyMessage(40026);
	}
}
