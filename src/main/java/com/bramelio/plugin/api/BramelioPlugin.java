package com.bramelio.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.plugin.inner_plugin.prepay_plugin.launcher.PrePayLauncher;
import com.bramelio.plugin.network.HttpRequestHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Plugin entry point. payinfo is what the transit SDK reports: k=v&k=v with URL-encoded (UTF-8)
 * values, keys consumerId, mhtOrderNo, mhtOrderName, mhtOrderDetail, mhtOrderAmt (fen),
 * notifyUrl, payChannelType, superid, sign and nowPayOrderNo. The caller gets every outcome in
 * onActivityResult under request code 30046.
 */
public final class BramelioPlugin {

	/**
	 * The caller gets the result in onActivityResult under request code 30046. payinfo is passed
	 * on undecoded; Launcher parses it.
	 */
	public static void pay(Activity activity, String payinfo) {
		activity.startActivityForResult(new Intent(activity, Launcher.class)
				.putExtra("payinfo", payinfo), 30046);
	}

	/**
	 * The plug-in's launching activity (translucent, no title): it runs the prepaid flow as the
	 * visitor, passes PrePayActivity's result on to the caller and closes itself.
	 */
	public static class Launcher extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			start(this, getIntent().getStringExtra("payinfo"));
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a result for request code 0 is handed back. Any other request code leaves this
			// activity open.
			if (requestCode == 0) {
				setResult(resultCode, data);
				finish();
			}
		}
	}

	private static void start(Activity activity, String payinfo) {
		HashMap<String, String> info;
		try {
			info = HttpRequestHelper.decode(payinfo);
		} catch (UnsupportedEncodingException e) {
			// A payinfo that cannot be decoded returns here without setting a result or calling
			// finish, so Launcher stays open.
			return;
		}

		// 商户应用号即 consumerId，商户名取 superid，订单签名作为 orderSysReserveSign
		String appId = info.get("consumerId");
		// Keys missing from payinfo give null, and those nulls go into params as null values
		// rather than being left out.
		String paychannelType = info.get("payChannelType");

		HashMap params = new HashMap();
		params.put("mhtOrderName", info.get("mhtOrderName"));
		params.put("mhtName", info.get("superid"));
		params.put("mhtOrderNo", info.get("mhtOrderNo"));
		params.put("mhtOrderAmt", info.get("mhtOrderAmt"));
		params.put("nowPayOrderNo", info.get("nowPayOrderNo"));
		params.put("orderSysReserveSign", info.get("sign"));

		PrePayLauncher.start(activity, appId, params, paychannelType);
	}
}
