/*
 * Builds the form from PREPAY_DATA in onCreate, then runs one pay round per tap. submit checks the
 * inputs, disables payBtn and shows progressDialog, and PayTask posts the card on a worker thread.
 * onPostExecute resets the button and either toasts a network error or calls showNotify, which
 * starts NotifyActivity with REQUEST_NOTIFY. onActivityResult then passes that screen's result to
 * this screen's caller and finishes.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelio.plugin.config.ColorConfig;
import com.bramelio.plugin.config.KeyConfig;
import com.bramelio.plugin.network.HttpRequestHelper;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Prepaid-card payment screen, built in code without a layout file. The Serializable extra
 * "PREPAY_DATA" (a HashMap) holds the order (mhtOrderName, mhtName, mhtOrderNo, mhtOrderAmt in
 * fen, nowPayOrderNo, orderSysReserveSign) and the server's appId, dotCardInfo (the accepted card
 * values in yuan, comma separated) and payChannelType. Submit pays with the card number and
 * password; the server's reply opens NotifyActivity, whose result (code and data) this screen
 * hands back to its caller.
 */
public class PrePayActivity extends Activity {

	/**
	 * Request code for NotifyActivity; onActivityResult forwards a result only when it carries
	 * this code.
	 */
	static final int REQUEST_NOTIFY = 1;

	/**
	 * Set once in onCreate and read by the rows, by PayTask for the request fields and by
	 * showNotify.
	 */
	private HashMap prepayData = null;

	private EditText cardNoEdit;
	private EditText cardPwdEdit;
	private Button payBtn;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing PREPAY_DATA extra leaves this null, and the first get below then throws
		// NullPointerException.
		this.prepayData = (HashMap) this.getIntent().getSerializableExtra(
				"PREPAY_DATA");

		// 必须在setContentView之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The whole form sits in one vertical LinearLayout inside a ScrollView, so it scrolls when
		// taller than the screen; a ScrollView takes a single child.
		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(ColorConfig.white);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(ColorConfig.white);
		scrollView.addView(mainLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(scrollView);

		// logo
		RelativeLayout logoLayout = new RelativeLayout(this);
		logoLayout.setBackgroundColor(ColorConfig.themeColor);
		ImageView logo = new ImageView(this);
		// Scaled to 150 x 20 dip; if logo.png is missing or unreadable, getAssetBitmap returns
		// null and the bar shows only the theme colour.
		logo.setImageBitmap(PluginTools.getAssetBitmap(this, "logo.png", 150, 20));
		logo.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logoLayout.addView(logo, logoParams);
		mainLayout.addView(logoLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PluginTools.dip2px(56)));

		// 商户名称、支付金额
		TextView shopName = new TextView(this);
		shopName.setTextColor(Color.BLACK);
		shopName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		shopName.setGravity(Gravity.CENTER);
		shopName.setText((CharSequence) prepayData.get("mhtName"));
		LinearLayout.LayoutParams shopNameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shopNameParams.topMargin = PluginTools.dip2px(16);
		mainLayout.addView(shopName, shopNameParams);

		TextView paymentAmount = new TextView(this);
		paymentAmount.setTextColor(Color.BLACK);
		paymentAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		paymentAmount.getPaint().setFakeBoldText(true);
		paymentAmount.setGravity(Gravity.CENTER);
		// mhtOrderAmt is in fen: parseAmount moves the point two places, Float.valueOf parses it,
		// and %.2f with Locale.ENGLISH prints two decimals with a '.' on any device locale.
		// Example: "1250" gives "12.50", 12.5 and "￥12.50"; "5" gives "0.05" and "￥0.05". A null
		// or non-numeric amount throws in parseAmount.
		paymentAmount.setText("￥"
				+ String.format(Locale.ENGLISH, "%.2f", Float.valueOf(PluginTools
						.parseAmount((String) prepayData.get("mhtOrderAmt")))));
		LinearLayout.LayoutParams paymentAmountParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paymentAmountParams.bottomMargin = PluginTools.dip2px(10);
		mainLayout.addView(paymentAmount, paymentAmountParams);

		// 分隔符
		ImageView split = new ImageView(this);
		split.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PluginTools.dip2px(2));
		splitParams.setMargins(PluginTools.dip2px(20), 0, PluginTools.dip2px(20),
				PluginTools.dip2px(8));
		mainLayout.addView(split, splitParams);

		// 订单信息：商品名称、订单号、支付方式、点卡面值
		addRow(mainLayout, "商品名称", (String) prepayData.get("mhtOrderName"));
		addRow(mainLayout, "订单号", (String) prepayData.get("mhtOrderNo"));
		// Unknown or missing channel codes show the generic name from channelName.
		addRow(mainLayout, "支付方式",
				channelName((String) prepayData.get("payChannelType")));
		addRow(mainLayout, "点卡面值",
				cardValues((String) prepayData.get("dotCardInfo")));

		// 卡号、密码
		cardNoEdit = new EditText(this);
		cardNoEdit.setHint("请输入卡号");
		cardNoEdit.setSingleLine(true);
		cardNoEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		mainLayout.addView(cardNoEdit, editParams());

		cardPwdEdit = new EditText(this);
		cardPwdEdit.setHint("请输入密码");
		cardPwdEdit.setSingleLine(true);
		// The password variation only takes effect together with TYPE_CLASS_TEXT; it masks the
		// typed characters.
		cardPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mainLayout.addView(cardPwdEdit, editParams());

		// 确认支付按钮
		payBtn = new Button(this);
		GradientDrawable normalBtn = PluginTools.createRoundedDrawable(
				PluginTools.dip2px(2), ColorConfig.themeColor);
		ViewUtils.setBackground(payBtn, normalBtn);
		payBtn.setText("确认支付");
		payBtn.setTextColor(Color.WHITE);
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		LinearLayout.LayoutParams payBtnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		payBtnParams.setMargins(PluginTools.dip2px(24), PluginTools.dip2px(20),
				PluginTools.dip2px(24), PluginTools.dip2px(20));
		mainLayout.addView(payBtn, payBtnParams);

		// Not cancelable, so it closes only when onPostExecute or onDestroy dismisses it, not by
		// Back or a touch outside.
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setCancelable(false);
	}

	/**
	 * The title takes its own width on the left; the value, with width 0 and weight 1, fills the
	 * rest and is right-aligned. Each row gets 24 dip side and 4 dip vertical margins.
	 */
	private void addRow(LinearLayout parent, String title, String value) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		TextView titleTxt = new TextView(this);
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleTxt.setTextColor(Color.parseColor("#9e9e9e"));
		titleTxt.setText(title);
		row.addView(titleTxt, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView valueTxt = new TextView(this);
		valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		valueTxt.setTextColor(Color.BLACK);
		valueTxt.setGravity(Gravity.RIGHT);
		valueTxt.setText(value);
		row.addView(valueTxt, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(PluginTools.dip2px(24), PluginTools.dip2px(4),
				PluginTools.dip2px(24), PluginTools.dip2px(4));
		parent.addView(row, rowParams);
	}

	/**
	 * Returns a new params object on each call, so the two EditTexts never share one: full width,
	 * 24 dip side margins, 8 dip above.
	 */
	private LinearLayout.LayoutParams editParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(PluginTools.dip2px(24), PluginTools.dip2px(8),
				PluginTools.dip2px(24), 0);
		return params;
	}

	// 与NotifyActivity相同的支付方式名称
	private static String channelName(String payChannelType) {
		// Constant-first equals lets a null code fall through to the default name.
		if ("16".equals(payChannelType)) {
			return "点卡支付";
		}
		if ("19".equals(payChannelType)) {
			return "充值卡支付";
		}
		return "其他支付方式";
	}

	// "10,20,50" -> "10元 20元 50元"
	private static String cardValues(String dotCardInfo) {
		// Splits on commas, trims each part, skips empty parts and joins the rest with single
		// spaces, each followed by 元. Example: " 10, ,20" gives "10元 20元"; "" gives "". A null
		// dotCardInfo throws NullPointerException at split.
		StringBuilder sb = new StringBuilder();
		String[] values = dotCardInfo.split(",");
		for (int i = 0; i < values.length; i++) {
			String value = values[i].trim();
			if (value.equals("")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(value).append("元");
		}
		return sb.toString();
	}

	/**
	 * An empty number or password, after trimming, only shows a toast and sends nothing.
	 */
	private void submit() {
		String cardNo = cardNoEdit.getText().toString().trim();
		String cardPwd = cardPwdEdit.getText().toString().trim();
		if (cardNo.equals("")) {
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cardPwd.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabling the button before the task starts keeps a second tap from launching a second
		// PayTask; onPostExecute enables it again.
		payBtn.setEnabled(false);
		progressDialog.show();
		new PayTask().execute(cardNo, cardPwd);
	}

	/**
	 * Sends the card to the prepaid server off the UI thread, then shows the result screen.
	 */
	private final class PayTask extends AsyncTask<String, Object, HashMap> {

		/**
		 * Runs on a worker thread because requestPrepayPay blocks on the network. It returns null
		 * when the server cannot be reached and an empty map for a non-200 reply.
		 */
		@Override
		protected HashMap doInBackground(String... params) {
			return HttpRequestHelper.requestPrepayPay(prepayData, params[0],
					params[1]);
		}

		/**
		 * Runs on the UI thread. The dialog and button are reset before either branch, so a failed
		 * round can be retried.
		 */
		@Override
		protected void onPostExecute(HashMap reply) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			payBtn.setEnabled(true);
			// Only null, a network failure, keeps the user here; an empty map still goes to
			// showNotify.
			if (reply == null) {
				Toast.makeText(PrePayActivity.this, "网络环境不通畅,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			showNotify(reply);
		}
	}

	/**
	 * Copies the five order fields NotifyActivity shows and adds the reply's status, message and
	 * time.
	 */
	private void showNotify(HashMap reply) {
		HashMap notify = new HashMap();
		notify.put("payChannelType", prepayData.get("payChannelType"));
		notify.put("mhtOrderName", prepayData.get("mhtOrderName"));
		notify.put("mhtName", prepayData.get("mhtName"));
		notify.put("mhtOrderNo", prepayData.get("mhtOrderNo"));
		notify.put("mhtOrderAmt", prepayData.get("mhtOrderAmt"));

		// A reply without mhtTradeStatus, such as the empty map from a non-200 reply, becomes
		// 支付异常, with message 未知原因 unless responseMsg was given. With a status present but no
		// responseMsg, the responseMsg key is left out of the map.
		String status = (String) reply.get("mhtTradeStatus");
		String message = (String) reply.get("responseMsg");
		// 没有交易状态的回复按支付异常处理
		if (status == null || status.equals("")) {
			status = KeyConfig.STATUS_ERROR;
			if (message == null) {
				message = "未知原因";
			}
		}
		notify.put("mhtTradeStatus", status);
		if (message != null) {
			notify.put("responseMsg", message);
		}
		// Without a server time, the device's current local time is shown, formatted as yyyy-MM-dd
		// HH:mm:ss.
		String responseTime = (String) reply.get("responseTime");
		if (responseTime == null) {
			responseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.ENGLISH).format(new Date());
		}
		notify.put("responseTime", responseTime);

		Intent intent = new Intent(this, NotifyActivity.class);
		intent.putExtra("PREPAY_NOTIFY", notify);
		startActivityForResult(intent, REQUEST_NOTIFY);
	}

	// 结果页关闭后，把它的结果原样交给调用方
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// setResult must come before finish so the caller receives NotifyActivity's code and data
		// unchanged; other request codes are ignored.
		if (requestCode == REQUEST_NOTIFY) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving its window when the activity
		// is destroyed mid-request.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
