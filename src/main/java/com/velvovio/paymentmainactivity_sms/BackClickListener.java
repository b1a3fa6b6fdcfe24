/*
 * Reads the activity field of the given ChargeSuccessLayout only at click time, so that field must
 * be set before the button is pressed.
 */
package com.velvovio.paymentmainactivity_sms;

import android.app.Activity;
import android.view.View;

/**
 * 支付成功页“返回游戏”按钮：以 RESULT_OK 结束所在的 Activity
 */
class BackClickListener implements View.OnClickListener {

	private ChargeSuccessLayout layout;

	BackClickListener(ChargeSuccessLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.activity.setResult(Activity.RESULT_OK);
		layout.activity.finish();
	}
}
