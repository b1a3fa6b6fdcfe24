package com.elnovex;

import android.app.Activity;
import android.os.Bundle;

import com.elnovex.dialog.Dialog_JD;

/**
 * 京东支付：shows Dialog_JD with the order's post data; this activity is the page's
 * "toandroid" script object.
 */
public class Actvity_Pay_JD extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The POSTDATA extra is passed as given, or null if absent.
		Dialog_JD.Show(this, getIntent().getStringExtra("POSTDATA"));
	}
}
