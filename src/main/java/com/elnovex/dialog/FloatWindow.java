/*
 * Shows a small draggable image in a system-alert overlay window. The overlay is built once and
 * kept in static fields, so it outlives the activity that first shows it. Show builds it on the UI
 * thread the first time, and later calls re-attach the same view if Cancel removed it. Touch
 * events move the window so the image stays centred under the finger.
 */
package com.elnovex.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;

public class FloatWindow {
	/**
	 * Shared by Show, the touch listener and Cancel. A null mFloatLayout means the overlay has
	 * never been built.
	 */
	static WindowManager mWindowManager;
	static WindowManager.LayoutParams wmParams;
	static LinearLayout mFloatLayout;
	static ImageView mFloatView;
	/**
	 * Finger position at ACTION_DOWN, with the same y offset as x and y.
	 */
	private static float StartX;
	private static float StartY;
	private static float x;
	private static float y;

	public static void Show(final Activity activity) {
		if (mFloatLayout == null) {
		// 悬浮窗是静态的，只持有 Application，不持有 activity
		final Application application = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wmParams = new WindowManager.LayoutParams();
				mWindowManager = (WindowManager) application
						.getSystemService(Context.WINDOW_SERVICE);
				
				// A system-alert type window is drawn above other apps and needs the overlay
				// permission. FLAG_NOT_FOCUSABLE leaves key input to the windows behind it.
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				wmParams.format = PixelFormat.RGBA_8888;
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				wmParams.x = 0;
				wmParams.y = 0;
				// For example, a 1080x1920 screen gives a 120x320 window.
				wmParams.width = Utils.dm.widthPixels/9;
				wmParams.height = Utils.dm.heightPixels/6;
				LayoutInflater inflater = LayoutInflater.from(application);
				mFloatLayout = (LinearLayout) inflater.inflate(
						R.layout.float_window, null);
				mWindowManager.addView(mFloatLayout, wmParams);
				mFloatView = (ImageView) mFloatLayout.findViewById(R.id.float_id);
				// An explicit measure pass fills getMeasuredWidth and getMeasuredHeight, which the
				// touch listener uses for centring before any layout has run.
				mFloatLayout.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				mFloatView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {

						x = event.getRawX();
						// y has a fixed 25-pixel offset removed, and the same offset is applied to
						// the window position below.
						y = event.getRawY()-25;

						// For example, a touch at (500, 800) on a 120x320 image gives a window
						// position of (440, 615).
						wmParams.x = (int) event.getRawX()
								- mFloatView.getMeasuredWidth() / 2;
						wmParams.y = (int) event.getRawY()
								- mFloatView.getMeasuredHeight() / 2 - 25;
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						// The window is moved on every event type before this switch, so down and
						// up also reposition it.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Records where the gesture began.
							StartX = x;
							StartY = y;
							break;
						case MotionEvent.ACTION_UP:

							if (Math.abs(x - StartX) < 3
									&& Math.abs(y - StartY) < 3) {
							}
							break;
						}
						return true;
					}
				});
				mFloatView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});

			}
		});
		}else if (mFloatLayout.getParent() == null) {
			// Re-adds the kept view with the last parameters, so the overlay reappears where it
			// was last dragged.
			mWindowManager.addView(mFloatLayout, wmParams);
		}
	}

	/**
	 * Removes the overlay only while it is attached, so repeated calls do nothing. The view is
	 * kept for a later Show.
	 */
	public static void Cancel() {
		if (mFloatLayout != null && mFloatLayout.getParent() != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

}
