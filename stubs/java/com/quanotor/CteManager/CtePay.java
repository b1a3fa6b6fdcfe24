// Stand-in for the China Telecom billing SDK (outside SDK, not shipped here). init keeps the app keys;
// pay shows the in-tree DialogProgress, then stops it and shows the in-tree DialogPayResult with the
// outcome, which is UNPAID (nothing is charged). When that dialog's close button is pressed (message
// what=7), the callback gets execute(code, orderId). Only a test's own call may set `paid`, which
// makes pay report success.
package com.quanotor.CteManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quanotor.callback.CtePayCallBack;
import com.quanotor.tyLocal.ui.DialogPayResult;
import com.quanotor.tyLocal.ui.DialogProgress;

public class CtePay {

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_UNPAID = 1;

	/** Test switch: false (default) = every payment ends unpaid. */
	public static boolean paid = false;

	private Activity activity;
	private CtePayCallBack callBack;

	private String appKey;
	private String appId;
	private String channelId;
	private String appName;
	private String servicePhone;

	public CtePay(Activity activity, CtePayCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public void init(String appKey, String appId, String channelId,
			String appName, String servicePhone) {
		this.appKey = appKey;
		this.appId = appId;
		this.channelId = channelId;
		this.appName = appName;
		this.servicePhone = servicePhone;
	}

	public void pay(String chargeId, final String orderId, final String price,
			int payType, String exData, final String chargeName) {
		final boolean ok = paid;
		final DialogProgress progress = new DialogProgress(activity);
		progress.initProDialog("正在支付，请稍候...");
		progress.startProgress();

		final Handler resultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 7) {
					callBack.execute(ok ? PAY_SUCCESS : PAY_UNPAID, orderId);
				}
			}
		};

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				progress.stopProgress();
				DialogPayResult result = new DialogPayResult(activity, resultHandler);
				if (ok) {
					result.init(true, orderId);
				} else {
					result.init(false, chargeName + " " + price + "元未扣费（订单 " + orderId + "）");
				}
				result.show();
			}
		});
	}
}
