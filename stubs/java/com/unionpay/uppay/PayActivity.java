// Stand-in for the UnionPay payment plug-in's activity (outside SDK, not shipped here). It ends at once
// UNPAID: result RESULT_CANCELED with extra "pay_result" = "cancel" (nothing is charged). Only a test's
// own call may set `paid`, which makes it end with RESULT_OK and "pay_result" = "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	/** Test switch: false (default) = every payment ends unpaid. */
	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		if (paid) {
			data.putExtra("pay_result", "success");
			setResult(RESULT_OK, data);
		} else {
			data.putExtra("pay_result", "cancel");
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}
}
