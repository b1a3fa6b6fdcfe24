/*
 * Rounds dp times the screen density to the nearest pixel: 3 dp at 1.5 gives 4.5 + 0.5, which is
 * 5.
 */
package com.velvovio.paymentmainactivity_sms;

import android.content.Context;

/**
 * dp 转 px
 */
class DensityUtil {

	static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
