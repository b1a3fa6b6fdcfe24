/*
 * Passes each purchase-SDK callback to IAPHandler as a Message, with INIT_FINISH or BILLING_FINISH
 * as what, the result code as arg1 and the Activity given at construction as obj.
 */
package com.elnovex.zpay.mm;

import android.app.Activity;
import android.os.Message;

import mm.purchasesdk.OnPurchaseListener;

/**
 * 移动MM计费回调：把结果连同 Activity 交给 IAPHandler。
 */
public class IAPListener implements OnPurchaseListener {

	private Activity activity;
	private IAPHandler iapHandler;

	public IAPListener(Activity activity, IAPHandler iapHandler) {
		this.activity = activity;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH, code, 0,
				activity);
		iapHandler.sendMessage(msg);
	}

	@Override
	public void onBillingFinish(int code, String paycode) {
		Message msg = iapHandler.obtainMessage(IAPHandler.BILLING_FINISH, code,
				0, activity);
		// getData creates the Bundle if the message has none, so the paycode travels with the
		// message for handleMessage to read.
		msg.getData().putString("paycode", paycode);
		iapHandler.sendMessage(msg);
	}
}
