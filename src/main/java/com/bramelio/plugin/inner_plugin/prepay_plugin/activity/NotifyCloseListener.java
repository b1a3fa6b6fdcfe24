package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

import com.bramelio.plugin.config.KeyConfig;

/**
 * The "知道了" button of NotifyActivity: it closes the screen with the same respCode/respMsg as
 * the Back key (NotifyActivity.onKeyDown).
 */
final class NotifyCloseListener implements View.OnClickListener {

	private final NotifyActivity activity;

	NotifyCloseListener(NotifyActivity activity) {
		this.activity = activity;
	}

	/**
	 * Maps the trade status to a respCode. A status matching none of the three constants leaves
	 * the screen open.
	 */
	@Override
	public void onClick(View v) {
		// Assumes tradeStatus is set, since equals is called on it directly.
		String tradeStatus = activity.tradeStatus;

		if (tradeStatus.equals(KeyConfig.STATUS_SUCCESS)) {
			activity.finishWithResult(KeyConfig.RESP_SUCCESS, null);
		} else if (tradeStatus.equals(KeyConfig.STATUS_FAIL)) {
			activity.finishWithResult(KeyConfig.RESP_FAIL,
					activity.responseMessage);
		} else if (tradeStatus.equals(KeyConfig.STATUS_ERROR)) {
			activity.finishWithResult(KeyConfig.RESP_ERROR,
					activity.responseMessage);
		}
	}
}
