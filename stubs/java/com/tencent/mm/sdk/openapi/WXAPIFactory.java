// Stand-in for the WeChat open SDK (outside SDK, not shipped here). createWXAPI returns an IWXAPI whose
// sendReq records the PayReq in `lastReq`, shows the outcome as a toast and answers UNPAID (returns
// false; nothing is charged). Only a test's own call may set `paid`, which makes sendReq answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** Test switch: false (default) = every pay request ends unpaid. */
	public static boolean paid = false;

	/** The last request given to sendReq, for a test to read. */
	public static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(PayReq req) {
			lastReq = req;
			final boolean ok = paid;
			final String text = (ok ? "微信支付成功" : "微信支付未完成，未扣费")
					+ " (" + appId + ", " + req.prepayId + ")";
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
			// The WeChat SDK's sendReq returns whether the request was sent, but this one returns
			// the paid switch.
			return ok;
		}
	}
}
