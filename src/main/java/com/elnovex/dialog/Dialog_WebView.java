/*
 * Shows a full-screen dialog that holds a WebView, and loads the page only after a background HEAD
 * request for the URL returns 200; otherwise it shows the error text. Show builds the view and
 * starts HttpGet on the UI thread. HttpGet posts its result to the static handler, which
 * initHandler creates from onCreate, so the handler must exist before HttpGet sends. Downloads
 * started from the page go through MyWebViewDownLoadListener to Thread_WebDownApk, which reports
 * progress through the same handler. Static fields hold the current dialog, activity, URL,
 * download state and counter texts, so each Show replaces what the previous one set.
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
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovex.InfoMation;
import com.elnovex.myview.DownLoadBar;
import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zpay.thread.Thread_WebDownApk;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class Dialog_WebView extends MyDailogFrameLayout implements View.OnClickListener {
	/**
	 * Last view built by Show. It is assigned inside the runnable, so Show returns the new
	 * instance only when called on the UI thread, where runOnUiThread runs the runnable at once.
	 */
	private static Dialog_WebView instance;
	private WebView webView;
	private ProgressBar progressBar;
	private Button Button_Back, Button_Stop, Button_Reload;
	private TextView TextView_Error, TextView_Down;
	private static TextView TextView_Dou, TextView_Coin,TextView_Quan;
	private DownLoadBar downLoadBar;
	private ImageView ImageView_Exit;
	private LinearLayout webview_down;
	/**
	 * Shared with HttpGet and the download thread. initHandler replaces it, so messages always go
	 * to the most recently created view.
	 */
	private static Handler handler;
	/**
	 * Full path of the current download. The listener sets it, and the completion message reads it
	 * to launch the installer.
	 */
	public static String Down_Path;
	private String fileName;
	private static Dialog dialog;
	/**
	 * Message codes handled by the handler. HttpGet sends WEB_SUCCESS or WEB_ERROR, and WEB_UPDATA
	 * redraws the counters from the static strings.
	 */
	public static final int WEB_SUCCESS = 56200;
	public static final int WEB_ERROR = 56404;
	public static final int WEB_UPDATA = 56321;
	/**
	 * Counter texts. ChangeCoin writes them, and onCreate and WEB_UPDATA copy them into the views.
	 */
	public static String laidou, jinbi,jiangquan;
	/**
	 * True while a download runs. It blocks a second download until the completion message or the
	 * stop button clears it.
	 */
	public static boolean downFlag = false;
	private static Activity activity;
	private static String URL;
	private final String down_ToastD = "有任务正在进行,请稍后";
	private static HttpGet httpGet;
	public Dialog_WebView(Context context) {
		super(context);
	}

	public static Dialog_WebView Show(final Context context, final String url) {
		activity = (Activity) context;
		URL = url;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				instance = new Dialog_WebView(context);
				// The HEAD check starts before the dialog is shown. The page is loaded only when
				// the handler later receives WEB_SUCCESS.
				httpGet = new HttpGet(url);
				httpGet.start();
				dialog = new Dialog(activity, R.style.DialogSplash);
				dialog.setContentView(instance);
				WindowManager.LayoutParams params = dialog
						.getWindow().getAttributes();
				// Sizes the dialog window to the screen metrics held in Utils.dm.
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
		return instance;
	}

	/**
	 * Inflates the layout into this frame, binds the views and their click handling, and turns on
	 * JavaScript. It then calls initHandler last, so the handler's cases refer to this instance's
	 * views.
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate() {
		LayoutInflater.from(activity).inflate(R.layout.dialog_webview, this,
				true);
		webView = (WebView) findViewById(R.id.webview_webview);
		progressBar = (ProgressBar) findViewById(R.id.webview_bar);
		Button_Back = (Button) findViewById(R.id.webview_back_btn);
		Button_Stop = (Button) findViewById(R.id.webview_down_btn);
		webview_down = (LinearLayout) findViewById(R.id.webview_down);
		Button_Reload = (Button) findViewById(R.id.webview_reload_btn);
		TextView_Error = (TextView) findViewById(R.id.webview_error_t);
		TextView_Down = (TextView) findViewById(R.id.webview_down_text);
		downLoadBar = (DownLoadBar) findViewById(R.id.webview_down_bar);
		TextView_Dou = (TextView) findViewById(R.id.webview_dou_text);
		TextView_Quan = (TextView) findViewById(R.id.webview_quan_text);
		TextView_Coin = (TextView) findViewById(R.id.webview_coin_text);
		ImageView_Exit = (ImageView) findViewById(R.id.webview_exit_img);
		Button_Back.setOnClickListener(this);
		Button_Stop.setOnClickListener(this);
		Button_Reload.setOnClickListener(this);
		TextView_Error.setOnClickListener(this);
		ImageView_Exit.setOnClickListener(this);
		TextView_Dou.setText(laidou);
		TextView_Coin.setText(jinbi);
		TextView_Quan.setText(jiangquan);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebViewClient(new WebViewClient());
		initHandler();

	}

	/**
	 * Cancels the static dialog, which is the one from the latest Show, whichever instance this is
	 * called on.
	 */
	public void Cancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// A Handler built without a Looper binds to the thread that runs initHandler, and
		// handleMessage then runs on that thread, so the background threads never touch views
		// directly.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case WEB_SUCCESS:
					// Loads the page that passed the HEAD check, using the URL stored by Show.
					webView.loadUrl(URL);
					break;
				case WEB_ERROR:
					webView.setVisibility(View.GONE);
					TextView_Error.setVisibility(View.VISIBLE);
					break;
				case WEB_UPDATA:
					// Counters are rewritten only while the dialog is on screen.
					if(dialog.isShowing()){
					TextView_Dou.setText(laidou);
					TextView_Coin.setText(jinbi);
					TextView_Quan.setText(jiangquan);
					}
					break;
				// 40023-40026: progress messages from the download thread
				case 40023:
					if (fileName != null) {
						TextView_Down.setText(fileName);
					}
					// arg1 carries the total size, which becomes the bar's maximum.
					downLoadBar.setMax(msg.arg1);
					break;
				case 40024:
					// arg1 carries the progress so far, on the same scale as the maximum.
					downLoadBar.setProgress(msg.arg1);
					break;
				// The extension is the text after the last '.'. For example, "game.apk" gives
				// "apk" and opens the package installer. A name with no '.' gives lastIndexOf -1,
				// so substring(0) returns the whole name, e.g. "file", which only shows a toast.
				case 40025:
					if (fileName.substring(fileName.lastIndexOf('.') + 1)
							.equals("apk")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.fromFile(new File(Down_Path)),
								"application/vnd.android.package-archive");
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "文件下载完毕", Toast.LENGTH_SHORT).show();
					}
					// Clears the busy flag, resets the label and hides the download panel so the
					// next download can start.
					downFlag = false;
					TextView_Down.setText("正在下载");
					webview_down.setVisibility(View.GONE);
					break;
				case 40026:
					// Resets the bar to zero when a download is cancelled.
					downLoadBar.setProgress(0);
					Toast.makeText(activity, "取消下载", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Allows one download at a time. While downFlag is set, further requests only show a toast.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			if (!downFlag) {
				fileName = url.substring(url.lastIndexOf('/') + 1);
				webview_down.setVisibility(View.VISIBLE);
				downFlag = true;
				Down_Path = InfoMation.SD_PATH_APP + fileName;
				new Thread_WebDownApk(handler, url, Down_Path).start();
			} else {
				Toast.makeText(activity, down_ToastD, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends a blocking HEAD request with a new DefaultHttpClient. It returns the status code, or
	 * -1 when execute throws IOException. It is called from the HttpGet thread, never the UI
	 * thread.
	 */
	private static int getRespStatus(String url) {
		int status = -1;
		HttpHead head;
		try {
			head = new HttpHead(url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(head);
			status = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
		}
		return status;
	}

	/**
	 * Keeps navigation inside this WebView, except for links with the "newtab:" prefix that
	 * onPageFinished writes.
	 */
	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("newtab:")) {
				String urls = url.substring(7);
				Uri uri = Uri.parse(urls);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(it);
			} else {
				view.loadUrl(url);
			}
			// Returning true marks every URL as handled here: other URLs are loaded by the loadUrl
			// call above, and newtab links are not loaded in this view at all.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Restores the page view and hides any earlier error before the new page loads.
			webView.setVisibility(View.VISIBLE);
			TextView_Error.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			// Rewrite target="_blank" links to the "newtab:" scheme, with their absolute address, so they open externally
			view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank' && link.href) {link.setAttribute('target','_self');var linkhreftemp = 'newtab:' + link.href;link.setAttribute('href', linkhreftemp);}}}");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Swaps the page for the error text, and a click on that text retries the HEAD check.
			webView.setVisibility(View.GONE);
			TextView_Error.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Stores the three values, then writes them to the views. Note the parameter order ld, jq, jb.
	 */
	public static void ChangeCoin(String ld, String jq,String jb) {
		try {
			jinbi = jb;
			laidou = ld;
			jiangquan = jq;
			// If no view has been created yet, the TextViews are null. The exception is swallowed,
			// but the stored strings are still shown by the next onCreate.
			TextView_Dou.setText(laidou);
			TextView_Coin.setText(jinbi);
			TextView_Quan.setText(jiangquan);
		} catch (Exception e) {
		}
	}

	/**
	 * One-shot background check that posts exactly one message to handler.
	 */
	public static class HttpGet extends Thread {
		private String url = null;

		public HttpGet(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// Only 200 counts as success. Any other code, including a redirect or the -1 returned
			// on IOException, posts WEB_ERROR.
			if (Dialog_WebView.getRespStatus(url) == HttpStatus.SC_OK) {
				msg.what = WEB_SUCCESS;
			} else {
				msg.what = WEB_ERROR;
			}
			handler.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * Back steps through the WebView history and closes the dialog once there is none. Exit always
	 * closes it.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.webview_back_btn) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				Cancel();
			}
		} else if (v.getId() == R.id.webview_reload_btn) {
			webView.reload();
		} else if (v.getId() == R.id.webview_exit_img) {
			Cancel();
		} else if (v.getId() == R.id.webview_error_t) {
			// A thread can only be started once, so retry with a new one
			httpGet = new HttpGet(URL);
			httpGet.start();
		} else if (v.getId() == R.id.webview_down_btn) {
			// Clears only downFlag, which lets the listener accept a new download. Nothing here is
			// passed to the running Thread_WebDownApk.
			downFlag = false;
		}
	}

}
