// Stand-in for the China Unicom SMS payment SDK's activity (outside SDK, not shipped here). It reads the
// order from the CharSequence extras and ends at once UNPAID: setResult(RESULT_CANCELED) and finish
// (no SMS is sent, nothing is charged). Only a test's own call may set `paid`; then it sets
// ui_horizontal from the screen orientation and shows the in-tree ChargeSuccessLayout, whose
// back-to-game button ends it with RESULT_OK.
package com.velvovio.paymentmainactivity_sms;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	/** Test switch: false (default) = every payment ends unpaid. */
	public static boolean paid = false;

	/** Landscape layout of the success screen. */
	public static boolean ui_horizontal;

	/** Height in px of the success screen's step icons. */
	public static float stepIconHeight;

	CharSequence softcode, keys, company, customer, softgood, money, gamename,
			softserver, playername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			softcode = extras.getCharSequence("softcode");
			keys = extras.getCharSequence("keys");
			company = extras.getCharSequence("company");
			customer = extras.getCharSequence("customer");
			softgood = extras.getCharSequence("softgood");
			money = extras.getCharSequence("money");
			gamename = extras.getCharSequence("gamename");
			softserver = extras.getCharSequence("softserver");
			playername = extras.getCharSequence("playername");
		}

		if (!paid) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		ui_horizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		stepIconHeight = 48 * getResources().getDisplayMetrics().density;
		setContentView(new ChargeSuccessLayout(this));
	}
}
