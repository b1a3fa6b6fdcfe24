package com.elnovex.dialog;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Content of a dialog built as a FrameLayout. The constructor runs onCreate, so a subclass has its
 * views and handler when its own constructor goes on.
 */
public abstract class MyDailogFrameLayout extends FrameLayout {

	public MyDailogFrameLayout(Context context) {
		super(context);
		// Runs before subclass field initializers, so a field that has an initializer and is set
		// here gets overwritten afterwards.
		onCreate();
	}

	protected abstract void onCreate();
}
