package com.elnovex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Download progress bar of the web dialog (a horizontal ProgressBar set in dialog_webview).
 */
public class DownLoadBar extends ProgressBar {

	/**
	 * Two-argument constructor so the layout inflater can build it from XML.
	 */
	public DownLoadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
