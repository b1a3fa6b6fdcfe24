/*
 * Shows the outcome of a prepaid payment on a screen built entirely in code, then hands a result
 * back to the activity that started it. onCreate reads the order map from the launching intent and
 * rewrites the channel code into a display label. It then picks the rows to list and stacks a logo
 * bar, a status bar, the order details and a close button by layout weight. The trade status read
 * there is kept in a field so onKeyDown can later map it to a result code, which finishWithResult
 * packs into the returned intent before closing the screen.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.config.ColorConfig;
import com.bramelio.plugin.config.KeyConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.adapter.ResultRowAdapter;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NotifyActivity extends Activity {
	/**
	 * Order map from the PREPAY_NOTIFY extra; onCreate overwrites its payChannelType entry in
	 * place, so rows built afterwards read the label rather than the numeric code.
	 */
	private HashMap prepayData = null;

	/**
	 * Set once in onCreate from mhtTradeStatus; compared with the literal failure text to style
	 * the layout, and with the KeyConfig status constants in onKeyDown.
	 */
	String tradeStatus = null;
	/**
	 * Server message from responseMsg, returned as respMsg only when the back key finishes with a
	 * fail or error code.
	 */
	String responseMessage = null;

	/**
	 * key names an entry in prepayData, not the text shown. A missing key yields a row with a null
	 * value.
	 */
	private void addRow(ArrayList result, String name, String key) {
		// Each row is a two-entry map with title and value keys, the shape handed to
		// ResultRowAdapter later in onCreate; the String cast throws ClassCastException if the
		// stored value is some other type.
		HashMap questionRow = new HashMap();
		questionRow.put("title", name);
		questionRow.put("value", (String) prepayData.get(key));

		result.add(questionRow);
	}

	/**
	 * responseCode must not be null. Any code other than RESP_FAIL or RESP_ERROR drops the
	 * message, so on success the caller sees only respCode. The result code passed to setResult is
	 * always 1, so callers tell outcomes apart by respCode, not by resultCode.
	 */
	final void finishWithResult(String responseCode, String responseMessage) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("respCode", responseCode);
		if (responseCode.equals(KeyConfig.RESP_FAIL)
				|| responseCode.equals(KeyConfig.RESP_ERROR)) {
			bundle.putString("respMsg", responseMessage);
		}
		intent.putExtras(bundle);
		NotifyActivity.this.setResult(1, intent);
		NotifyActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be present; without it prepayData is null and the switch below fails.
		this.prepayData = (HashMap) this.getIntent().getSerializableExtra(
				"PREPAY_NOTIFY");

		// Integer.valueOf throws NumberFormatException when payChannelType is missing or not a
		// decimal integer, so the extra must carry a numeric string. For example "16" and "19"
		// each get their own label, while "3" falls through to the default label.
		switch (Integer.valueOf((String) this.prepayData.get("payChannelType"))) {
		case 16:
			this.prepayData.put("payChannelType", "点卡支付");
			break;
		case 19:
			this.prepayData.put("payChannelType", "充值卡支付");
			break;

		default:
			this.prepayData.put("payChannelType", "其他支付方式");
			break;
		}

		// Both reads come after the switch and before the rows. mhtTradeStatus must be present,
		// because equals is called on it directly below and in onKeyDown.
		tradeStatus = (String) this.prepayData.get("mhtTradeStatus");
		responseMessage = (String) this.prepayData.get("responseMsg");

		ArrayList result = new ArrayList();
		// 显示的内容：商品名称、交易订单号、处理时间、支付方式、交易状态、（失败原因）
		addRow(result, "商品名称", "mhtOrderName");
		addRow(result, "交易订单号", "mhtOrderNo");
		addRow(result, "处理时间", "responseTime");
		addRow(result, "支付方式", "payChannelType");
		addRow(result, "交易状态", "mhtTradeStatus");
		// The reason row appears only when the map has a responseMsg key and the status is the
		// literal failure text, so a message on any other status is not listed.
		if (prepayData.containsKey("responseMsg")
				&& tradeStatus.equals("支付失败")) {
			addRow(result, "失败原因", "responseMsg");
		}

		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// Each weighted child gets weight/10 of the height left after the fixed 56 dp logo bar:
		// the status bar takes 1.5, the detail area 5 and the close bar 3.5, which add up to 10.
		mainLayout.setWeightSum(10);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(ColorConfig.white);
		setContentView(mainLayout);

		// logo的位置,显示紧贴在标题栏,高度固定
		RelativeLayout logoLayout = new RelativeLayout(this);
		logoLayout.setBackgroundColor(ColorConfig.themeColor);
		LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, PluginTools.dip2px(56));
		ImageView logo = new ImageView(this);
		logo.setImageBitmap(PluginTools.getAssetBitmap(this,
				"logo.png", 150, 20));
		logo.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoLayout.addView(logo, logoParams);
		mainLayout.addView(logoLayout, logoLayoutParams);

		// 界面上方一个条显示交易状态

		LinearLayout messageLayout = new LinearLayout(this);
		messageLayout.setOrientation(LinearLayout.HORIZONTAL);
		messageLayout.setGravity(Gravity.CENTER_VERTICAL);
		messageLayout.setBackgroundColor(ColorConfig.white);
		LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, (float) 1.5);
		ImageView messageImg = new ImageView(this);

		// Same failure test as the text color below; any other status gets the ok icon, including
		// values that onKeyDown does not recognise.
		if (tradeStatus.equals("支付失败")) {
			messageImg.setImageBitmap(PluginTools.getAssetBitmap(
					this, "error.png", 40, 40));
		} else {
			messageImg.setImageBitmap(PluginTools.getAssetBitmap(
					this, "ok.png", 40, 40));
		}
		messageImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams messageImgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// 设置边距：左24、右20）
		messageImgParams.setMargins(PluginTools.dip2px(24), 0,
				PluginTools.dip2px(20), 0);

		TextView messageTxt = new TextView(this);
		messageTxt.setGravity(Gravity.CENTER);
		messageTxt.setText(tradeStatus);
		messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		// 设置颜色
		if (tradeStatus.equals("支付失败")) {
			messageTxt.setTextColor(Color.parseColor("#ff7043")); // 橙色
		} else {
			messageTxt.setTextColor(Color.parseColor("#72d572")); // 绿色
		}

		LinearLayout.LayoutParams messageTxtParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		messageLayout.addView(messageImg, messageImgParams);
		messageLayout.addView(messageTxt, messageTxtParams);
		mainLayout.addView(messageLayout, messageLayoutParams);

		// 主界面大view
		LinearLayout mainLayout2 = new LinearLayout(this);
		mainLayout2.setOrientation(LinearLayout.VERTICAL);
		mainLayout2.setBackgroundColor(Color.WHITE);
		// This inner sum of 10 splits the detail area 4 to 6 between the merchant name with amount
		// and the result list; the 2 dp divider between them is fixed and takes no share.
		mainLayout2.setWeightSum(10);
		LinearLayout.LayoutParams mainLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 5);

		// 商户名称、支付金额
		LinearLayout shopNameLayout = new LinearLayout(this);
		shopNameLayout.setOrientation(LinearLayout.VERTICAL);
		shopNameLayout.setGravity(Gravity.CENTER);
		shopNameLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams shopNameLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 4);

		// 商户名称
		TextView shopName = new TextView(this);
		shopName.setTextColor(Color.BLACK);
		shopName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		shopName.setText((CharSequence) this.prepayData.get("mhtName"));
		LinearLayout.LayoutParams shopNameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shopNameParams.bottomMargin = PluginTools.dip2px(10);

		// 支付金额
		TextView paymentAmount = new TextView(this);
		paymentAmount.setTextColor(Color.BLACK);
		paymentAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		paymentAmount.getPaint().setFakeBoldText(true); // 加粗加大字号
		// Locale.ENGLISH keeps a period as the decimal separator whatever the device locale, and
		// %.2f rounds or pads to two places, so a parsed 12.5 shows as 12.50.
		paymentAmount.setText("￥"+String.format(Locale.ENGLISH, "%.2f", Float.valueOf(PluginTools.parseAmount((String)this.prepayData .get("mhtOrderAmt")))));
		LinearLayout.LayoutParams paymentAmountParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		shopNameLayout.addView(shopName, shopNameParams);
		shopNameLayout.addView(paymentAmount, paymentAmountParams);

		mainLayout2.addView(shopNameLayout, shopNameLayoutParams);

		// 支付结果的分隔符
		ImageView split = new ImageView(this);
		split.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, PluginTools.dip2px(2));
		// 设置边距：左20、右20）
		splitParams.setMargins(PluginTools.dip2px(20), 0,
				PluginTools.dip2px(20), 0);
		mainLayout2.addView(split, splitParams);

		// 支付结果大view
		LinearLayout resultLayout2 = new LinearLayout(this);
		resultLayout2.setOrientation(LinearLayout.VERTICAL);
		resultLayout2.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams resultLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 6);

		// 支付结果列表
		ListView result2 = new ListView(this);
		// A null divider removes the lines between rows.
		result2.setDivider(null);

		// The list holds the rows built at the start of onCreate: five, or six when the
		// failure-reason row is added.
		result2.setAdapter(new ResultRowAdapter(this, result));
		LinearLayout.LayoutParams result2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		resultLayout2.addView(result2, result2Params);

		mainLayout2.addView(resultLayout2, resultLayoutParams2);

		mainLayout.addView(mainLayout2, mainLayoutParams2);

		// 界面的最下方一个条显示关闭按钮
		RelativeLayout closeLayout = new RelativeLayout(this);
		closeLayout.setBackgroundColor(ColorConfig.white);
		closeLayout.setAlpha((float) 1);

		LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, (float) 3.5);
		// 创建按钮
		Button closeBtn = new Button(this);
		GradientDrawable normalBtn = PluginTools.createRoundedDrawable(
				PluginTools.dip2px(2), ColorConfig.themeColor);
		normalBtn.setColor(ColorConfig.themeColor);
		ViewUtils.setBackground(closeBtn, normalBtn);
		closeBtn.setText("知道了");
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

		closeBtn.setOnClickListener(new NotifyCloseListener(this));

		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置边距：左右各为24
		closeBtnParams.setMargins(PluginTools.dip2px(24), 0,
				PluginTools.dip2px(24), 0);
		// Centres the button vertically inside the weighted close bar, with 24 dp side margins.
		closeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeLayout.addView(closeBtn, closeBtnParams);
		mainLayout.addView(closeLayout, closeLayoutParams);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tradeStatus.equals(KeyConfig.STATUS_SUCCESS)) {
				this.finishWithResult(KeyConfig.RESP_SUCCESS, null);
			}

			if (tradeStatus.equals(KeyConfig.STATUS_FAIL)) {
				this.finishWithResult(KeyConfig.RESP_FAIL, responseMessage);
			}

			if (tradeStatus.equals(KeyConfig.STATUS_ERROR)) {
				this.finishWithResult(KeyConfig.RESP_ERROR, responseMessage);
			}

		}
		return true;
	}

}
