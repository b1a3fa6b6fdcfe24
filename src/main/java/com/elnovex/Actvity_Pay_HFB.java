package com.elnovex;

import android.app.Activity;
import android.os.Bundle;

import com.elnovex.dialog.Dialog_HuiFuBao;

/**
 * 汇付宝支付：shows Dialog_HuiFuBao with the order's post data; this activity is the page's
 * "toandroid" script object.
 */
public class Actvity_Pay_HFB extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing POSTDATA extra reaches Dialog_HuiFuBao as null.
		Dialog_HuiFuBao.Show(this, getIntent().getStringExtra("POSTDATA"));
	}
}
