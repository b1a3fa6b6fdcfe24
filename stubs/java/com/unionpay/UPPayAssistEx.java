// Stand-in for the UnionPay payment plug-in (outside SDK, not shipped here). startPayByJAR starts the
// given pay activity for result (request code 10) with the order number ("tn") and the mode ("mode");
// the stand-in PayActivity then ends unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity,
			Object spId, Object sysProvider, String orderId, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderId);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
