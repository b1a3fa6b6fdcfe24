/*
 * Shows a payment web page in a dialog that fills the whole display, POSTing the caller's form
 * data to it. Show saves the activity and the post data in statics and creates the view and the
 * dialog on the UI thread. onCreate reads those statics to inflate the layout, attach the WebView
 * client and submit the POST. The client keeps navigation in the view, routes new-window links to
 * an external viewer, and shows either the page or the error text. HttpGet checks a URL in the
 * background and reports through the static handler that onCreate creates.
 */
package com.elnovex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class Dialog_JD extends MyDailogFrameLayout implements View.OnClickListener {
	/**
	 * Statics are shared between the static entry points and the current view. A new Show
	 * overwrites instance, dialog and params, so only the latest dialog can be cancelled.
	 */
	private static Dialog_JD instance = null;
	public static boolean downFlag = false;

	/**
	 * 对话框类
	 */
	private static Dialog dialog = null;
	private static Activity activity = null;
	/**
	 * web显示类
	 */
	private WebView webView;

	/**
	 * 链接地址错误显示类
	 */
	private TextView TextView_Error;
	/**
	 * static类，记录提交的页面数据
	 */
	public static String postData = null;

	/**
	 * Handler 类
	 */
	private static Handler handler = null;
	/**
	 * Message codes for the handler. Only WEB_ERROR changes the view; WEB_SUCCESS falls to the
	 * default case.
	 */
	public static final int WEB_UPDATA = 56321;
	public static final int WEB_SUCCESS = 56200;
	public static final int WEB_ERROR = 56404;

	private ProgressBar progressBar;
	/**
	 * 对话框窗口参数
	 */
	private static WindowManager.LayoutParams params = null;

	private ImageView ImageView_Exit;

	/**
	 * 显示京东支付的对话框
	 */
	public static Dialog_JD Show(final Context context, final String PostData) {
		// Needs an Activity context; any other Context throws ClassCastException. The activity is
		// set before the UI block so that onCreate can inflate with it.
		activity = (Activity) context;

		postData = PostData;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				instance = new Dialog_JD(context);

				dialog = new Dialog(activity, R.style.PayDialog);
				dialog.setContentView(instance);

				params = dialog.getWindow().getAttributes();

				// Width and height equal the display metrics exactly, for example 1080 x 1920 on a
				// 1080 x 1920 screen, with no margin.
				params.width = Utils.dm.widthPixels;
				params.height = Utils.dm.heightPixels;

				dialog.getWindow().setAttributes(params);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				dialog.show();

			}
		});
		// On the UI thread, the runnable has already run and this returns the new view. From
		// another thread it returns the earlier instance, or null on the first call.
		return instance;
	}

	/**
	 * 隐藏京东支付的对话框
	 */
	public static void Cancel() {

		// Does nothing when no dialog exists yet or it is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	public Dialog_JD(Context context) {
		super(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate() {
		// The layout attaches to this view (attach is true); the lookups below then find its child
		// views.
		LayoutInflater.from(activity).inflate(R.layout.dialog_webview_jd, this,
				true);

		webView = (WebView) findViewById(R.id.webview_jd_webview);
		progressBar = (ProgressBar) findViewById(R.id.webview_jd_bar);
		TextView_Error = (TextView) findViewById(R.id.webview_jd_error_t);
		ImageView_Exit = (ImageView) findViewById(R.id.webview_jd_exit_img);

		TextView_Error.setOnClickListener(this);
		ImageView_Exit.setOnClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);

		// 4.2 以下脚本可经反射调用 activity 的任意公开方法，只在 4.2 起开放
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(activity, "toandroid");
		}

		webView.setWebViewClient(new WebViewClient());
		// postData is sent as UTF-8 bytes for the form body, unchanged from the string given to
		// Show.
		webView.postUrl("https://pay.example/pay/jd/addorders.html",
				EncodingUtils.getBytes(postData, "UTF-8"));

		// The handler is assigned only in onCreate; running HttpGet earlier would call sendMessage
		// on null.
		initHandler();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case WEB_UPDATA:
					if (dialog.isShowing()) {
					}
					break;

				case WEB_ERROR:
					webView.setVisibility(View.GONE);
					TextView_Error.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			};
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.webview_jd_exit_img) {
			Cancel();
		} else if (v.getId() == R.id.webview_jd_error_t) {

		}

	}

	/**
	 * Loads every URL in this WebView except those starting with newtab:, which go to an outside
	 * viewer.
	 */
	private class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("newtab:")) {
				// Drops the 7-character newtab: prefix to get back the href the script wrapped,
				// and starts an ACTION_VIEW intent for it.
				String urls = url.substring(7);
				Uri uri = Uri.parse(urls);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(it);
			} else {
				view.loadUrl(url);
			}
			// true means the load was handled here, so the WebView does not also navigate on its
			// own.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// A fresh load hides any error text left from an earlier failure and brings the page
			// and the spinner back.
			webView.setVisibility(View.VISIBLE);
			TextView_Error.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			// After each page finishes, this script rewrites every link with target _blank to
			// target _self and an href starting with newtab:. Clicks on those links then reach
			// shouldOverrideUrlLoading instead of opening a new window.
			view.loadUrl("javascript: "
					+ "var allLinks = document.getElementsByTagName('a'); "
					+ "if (allLinks) {"
					+ "var i;"
					+ "for (i=0; i<allLinks.length; i++) {"
					+ "var link = allLinks[i];"
					+ "var target = link.getAttribute('target'); "
					+ "if (target && target == '_blank' && link.href) {"
					+ "link.setAttribute('target','_self');"
					+ "var linkhreftemp = 'newtab:' + link.href;"
					+ "link.setAttribute('href', linkhreftemp);" + "}" + "}" + "}");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Same view swap as the handler's WEB_ERROR case.
			webView.setVisibility(View.GONE);
			TextView_Error.setVisibility(View.VISIBLE);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Issues a HEAD request and returns its status code, or -1 if an IOException is thrown. It
	 * blocks on the network, so callers should use HttpGet.
	 */
	private static int getRespStatus(String url) {
		HttpClient client = null;
		HttpHead head = null;
		HttpResponse resp = null;
		int status = -1;
		try {
			head = new HttpHead(url);
			client = new DefaultHttpClient();
			resp = client.execute(head);
			status = resp.getStatusLine().getStatusCode();
		} catch (IOException e) {
		}
		return status;
	}

	/**
	 * Background probe. Status 200 becomes WEB_SUCCESS; anything else, including -1, becomes
	 * WEB_ERROR, posted to the static handler.
	 */
	public static class HttpGet extends Thread {

		private String url = null;

		public HttpGet(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Message msg = new Message();
			if (getRespStatus(url) == HttpStatus.SC_OK) {
				msg.what = WEB_SUCCESS;
			} else {
				msg.what = WEB_ERROR;
			}
			handler.sendMessage(msg);
			super.run();
		}
	}

}
