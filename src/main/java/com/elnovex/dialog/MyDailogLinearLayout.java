package com.elnovex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Content of a dialog built as a LinearLayout. The constructor runs onCreate, so a subclass has
 * its views and handler when its own constructor goes on.
 */
public abstract class MyDailogLinearLayout extends LinearLayout {

	public MyDailogLinearLayout(Context context) {
		super(context);
		// Subclass field initializers run after this and overwrite what onCreate set.
		onCreate();
	}

	protected abstract void onCreate();

	/**
	 * Stretches the dialog's window over the whole screen and hides the status bar while the
	 * dialog shows.
	 */
	protected void setFullScreen(Dialog dialog) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
