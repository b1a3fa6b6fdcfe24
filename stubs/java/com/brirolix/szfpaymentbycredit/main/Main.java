/*
 * Stand-in for the WanLeFu (万乐付) payment SDK's payment screen (com.brirolix.szfpaymentbycredit.main.Main):
 * the real SDK is not part of this project. It reads the order extras that PayMent.pay_WanLeFu puts,
 * shows the order in plain text with one button, and ends UNPAID: RESULT_CANCELED with the extra
 * "pay_result" = "cancel". Only when a test sets Main.paid = true does it end RESULT_OK with
 * "pay_result" = "success". It charges nothing and contacts no one.
 */
package com.brirolix.szfpaymentbycredit.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Main extends Activity {

	/** The one billing switch: only a test's own call sets it. Default: unpaid. */
	public static boolean paid = false;

	private String orderid;
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		orderid = in.getStringExtra("orderid");
		amount = in.getStringExtra("amount");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView order = new TextView(this);
		order.setText("万乐付\n商品：" + in.getStringExtra("productname") + " " + in.getStringExtra("productdetail")
				+ "\n金额：" + amount + " 元\n订单号：" + orderid + "\n商户号：" + in.getStringExtra("merchantid"));
		root.addView(order);

		TextView status = new TextView(this);
		status.setText(paid ? "支付成功" : "未支付");
		root.addView(status);

		Button back = new Button(this);
		back.setText("返回游戏");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(back);
		setContentView(root);

		// the result is set now, so however the screen ends (button, Back) the caller gets it
		Intent result = new Intent();
		result.putExtra("pay_result", paid ? "success" : "cancel");
		result.putExtra("orderid", orderid);
		result.putExtra("amount", amount);
		setResult(paid ? RESULT_OK : RESULT_CANCELED, result);
	}
}
