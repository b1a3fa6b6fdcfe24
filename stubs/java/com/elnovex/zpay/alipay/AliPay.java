// Stand-in for the Alipay client SDK wrapper (outside SDK, not shipped here). pay() shows the outcome
// of the order as a toast and answers UNPAID (nothing is charged). Only a test's own call may set
// `paid`, which makes it report paid.
package com.elnovex.zpay.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.elnovex.zpay.info.ZPay_Object;

public class AliPay {

	/** Test switch: false (default) = every payment ends unpaid. */
	public static boolean paid = false;

	private Activity activity;
	private ZPay_Object.AlixPay_Info info;

	public AliPay(Activity activity, ZPay_Object.AlixPay_Info info) {
		this.activity = activity;
		this.info = info;
	}

	public void pay(String uid, String gid, int coinType) {
		final String text = (paid ? "支付宝支付成功：" : "支付宝支付未完成，未扣费：")
				+ info.Subject + " " + info.Price + "元";
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
