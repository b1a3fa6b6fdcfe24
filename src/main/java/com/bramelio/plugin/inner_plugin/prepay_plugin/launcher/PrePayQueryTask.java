/*
 * Fetches prepaid order data off the main thread. Back on the main thread, it either reports a
 * failure through PrePayLauncher or opens PrePayActivity with the merged order details. It relies
 * on the static activity, dialog and params that PrePayLauncher.start stored before executing it.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.launcher;

import android.content.Intent;
import android.os.AsyncTask;

import com.bramelio.plugin.config.KeyConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.bramelio.plugin.network.HttpRequestHelper;

import java.util.HashMap;

final class PrePayQueryTask extends
		AsyncTask<String/* 异步参数类型 appId，paychannelType */, Object/* 执行进度 */, Object/* 返回结果 */> {

	@Override
	protected final Object doInBackground(String... params) {
		// Argument order matches the execute(appId, paychannelType) call in PrePayLauncher.
		String appId = params[0];
		String paychannelType = params[1];
		// 请求报文
		HashMap prepayData = HttpRequestHelper.requestPrepayData(
				appId,
				paychannelType);

		if (prepayData != null) {
			// The caller's channel type is copied into the response so it reaches PrePayActivity;
			// a null response passes through untouched for onPostExecute to report.
			prepayData.put("payChannelType", paychannelType);
		}

		return prepayData;
	}

	@Override
	protected final void onPostExecute(Object packedRes) {
		HashMap prepayData = (HashMap) packedRes;

		// 如果返回报文为空,进行相关提示与处理
		if (prepayData == null) {
			// 关闭进度动画
			PrePayLauncher.progressDialog.dismiss();
			// Every branch dismisses the dialog first; a null map here means the request returned
			// nothing.
			PrePayLauncher.finishWithResult(KeyConfig.RESP_FAIL,
					"网络环境不通畅,请稍后重试");

		} else if (!prepayData.containsKey("responseCode")) {
			// 关闭进度动画
			PrePayLauncher.progressDialog.dismiss();
			PrePayLauncher.finishWithResult(KeyConfig.RESP_FAIL, "未知原因");
		} else {
			// 关闭进度动画
			PrePayLauncher.progressDialog.dismiss();
			String responseCode = (String) prepayData.get("responseCode");
			// Only A001 counts as success; any other code fails with the server's responseMsg,
			// which is null if that key is absent.
			if (!responseCode.equals("A001")) {
				PrePayLauncher.finishWithResult(KeyConfig.RESP_FAIL,
						(String) prepayData.get("responseMsg"));
			} else if (prepayData.get("dotCardInfo") != null
					&& !((String) prepayData.get("dotCardInfo"))
							.equals("")) {
				// Six order fields come from the caller's params and three from the response. The
				// calling activity is not finished here, so it stays open to receive
				// PrePayActivity's result under request code 0.
				HashMap paymentInfo = new HashMap();
				paymentInfo.put("mhtOrderName",
						(String) PrePayLauncher.params
								.get("mhtOrderName"));
				paymentInfo.put(
						"mhtName",
						(String) PrePayLauncher.params
								.get("mhtName"));
				paymentInfo.put("mhtOrderNo",
						(String) PrePayLauncher.params
								.get("mhtOrderNo"));
				paymentInfo
						.put("mhtOrderAmt",
								(String) PrePayLauncher.params
										.get("mhtOrderAmt"));
				paymentInfo.put(
						"nowPayOrderNo",
						(String) PrePayLauncher.params
								.get("nowPayOrderNo"));
				paymentInfo.put("orderSysReserveSign",
						(String) PrePayLauncher.params
								.get("orderSysReserveSign"));
				paymentInfo.put("appId",
						(String) prepayData.get("appId"));
				paymentInfo.put(
						"dotCardInfo",
						(String) prepayData.get("dotCardInfo"));
				paymentInfo.put("payChannelType",
						(String) prepayData.get("payChannelType"));

				// 正常运行返回的结果,进行下一步
				Intent intent = new Intent(PrePayLauncher.visitor,
						PrePayActivity.class);
				intent.putExtra("PREPAY_DATA", paymentInfo);

				PrePayLauncher.visitor.startActivityForResult(
						intent, 0);
			} else {
				// An A001 response with a missing or empty dotCardInfo still ends as a failure.
				PrePayLauncher.finishWithResult(KeyConfig.RESP_FAIL,
						"没有支持该金额的点卡");
			}
		}
	}
}
