/*
 * Validates the caller's activity and app id, shows a progress dialog and starts PrePayQueryTask.
 * The activity, dialog and order params live in static fields that the task reads when it
 * finishes, so start must store them before the task's result arrives.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bramelio.plugin.config.KeyConfig;

import java.util.HashMap;

public final class PrePayLauncher {

	/**
	 * Replaced on each start; finishWithResult sets the result on this activity and finishes it.
	 */
	static Activity visitor = null;

	static Dialog progressDialog = null;

	static HashMap params = null;

	public static void start(Activity visitor, String appId,
			HashMap params, String paychannelType) {
		PrePayLauncher.visitor = visitor;

		PrePayLauncher.params = params;

		progressDialog = new ProgressDialog(visitor,
				ProgressDialog.THEME_HOLO_LIGHT);

		// A null activity or an empty app id gets only a toast; no dialog is shown and no task
		// starts.
		if (PrePayLauncher.visitor == null || appId == null || appId.equals("")) {
			Toast.makeText(PrePayLauncher.visitor, "传入参数不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}

		progressDialog.show();

		new PrePayQueryTask().execute(appId, paychannelType);

	}

	// 返回结果给调用方并关闭界面，失败时附带原因
	static void finishWithResult(String responseCode, String responseMessage) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("respCode", responseCode);
		if (responseCode.equals(KeyConfig.RESP_FAIL)
				|| responseCode.equals(KeyConfig.RESP_ERROR)) {
			bundle.putString("respMsg", responseMessage);
		}
		intent.putExtras(bundle);
		visitor.setResult(1, intent);
		visitor.finish();
	}
}
