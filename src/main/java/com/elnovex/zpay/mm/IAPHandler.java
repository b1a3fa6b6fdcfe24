/*
 * Turns purchase-SDK results sent by IAPListener into short toasts, one per known message type.
 */
package com.elnovex.zpay.mm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

/**
 * 移动MM计费结果：由 IAPListener 发来，msg.obj 为 Activity，arg1 为结果码，
 * 计费时 data 带 "paycode"，以 Toast 显示。
 */
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;
	public static final int BILLING_FINISH = 10001;

	/**
	 * It is bound to the main looper, so the toasts are made on the UI thread even when the
	 * listener is called from another thread.
	 */
	public IAPHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = (Activity) msg.obj;
		String text;
		switch (msg.what) {
		case INIT_FINISH:
			if (msg.arg1 == Purchase.INIT_OK) {
				text = "移动支付初始化完成";
			} else {
				text = "移动支付初始化失败(" + msg.arg1 + ")";
			}
			break;
		case BILLING_FINISH:
			String paycode = msg.getData().getString("paycode");
			if (msg.arg1 == Purchase.BILLING_PAID) {
				text = "支付成功(" + paycode + ")";
			} else {
				// Any result code other than BILLING_PAID takes this branch, and the code is shown
				// next to the paycode.
				text = "支付未完成，未扣费(" + paycode + ", " + msg.arg1 + ")";
			}
			break;
		default:
			// Messages with an unknown what show nothing.
			return;
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
