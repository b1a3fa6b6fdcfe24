/*
 * Wraps one ProgressDialog that cannot be cancelled by a touch outside it or by the back key.
 * initProDialog creates it, and the start and stop methods do nothing until that has run.
 */
package com.quanotor.tyLocal.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogProgress {
	private Context context;

	private ProgressDialog progressDialog;

	public DialogProgress(Context context) {
		this.context = context;
	}

	public void initProDialog(String message) {
		// Cancelling first means an older dialog is not left on screen once the field points to
		// the new one.
		stopProgress();

		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
	}

	public final void startProgress() {
		if (progressDialog != null){
			progressDialog.show();
		}
	}

	public final void startProgress(String message) {
		if (progressDialog != null) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	public final void stopProgress() {
		if (progressDialog != null){
			progressDialog.cancel();
		}
	}
}
