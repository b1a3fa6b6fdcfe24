/*
 * Wraps a Dialog that cannot be cancelled and shows a message over a progress layout. onCreat
 * builds the dialog and finds its text view, so it has to run before show or Cancel, because both
 * use those fields. Cancel dismisses only while the dialog is showing.
 */
package com.elnovex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elnovex.zoxunsdk.v4.R;

/**
 * Progress dialog with a message (layout _myprogressbar).
 */
public class Dialog_ProgressBar {
	private Activity activity;
	private Dialog dialog;
	private TextView textView;

	public Dialog_ProgressBar(Activity activity) {
		this.activity = activity;
	}

	public Dialog_ProgressBar onCreat() {
		dialog = new Dialog(activity, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout._myprogressbar);
		dialog.setCancelable(false);
		textView = (TextView) dialog.findViewById(R.id.progress_text);
		return this;
	}

	public void show(String msg) {
		textView.setText(msg);
		dialog.show();
	}

	public void Cancel() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
