/*
 * Holds the recharge plugin's state in static fields, so every class in the process reads and
 * writes the same order, card input and server reply values. getResourceId looks resources up by
 * name at runtime, and Dialog keeps a single progress dialog in the static dialog field.
 */
package com.brirolix.android.mobilegamerechargetool;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 充值卡插件的公共数据：订单参数、卡信息、服务器返回值，以及资源查找和进度动画。
 */
public class Property
{
	// 进度动画
	public static Dialog dialog;

	// RSA公钥（X.509 SubjectPublicKeyInfo，Base64）
	public static String PUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVQb77QwaKx40VpYd2w0sY434bXDYUg0YLNs2fNsuoLolLQyZzlf1f8ZGD1lGFycsAdOtA4nv0q5GOyPbX0wbvc8gEfBZplwiJlq/2FODP3Zd7dGLxUoeogkHk8z4XIgo07HLzT7scOuRZpW94LRhD744d8rIff5zN/OS0jb2o+QIDAQAB";
	// 请求头 Cookie 的值
	public static String sessionId = "";
	// 查询结果中订单状态的 JSON 键
	public static String PAYSTATUS = "payStatus";

	/* 游戏传入的订单数据 */
	public static String MERID;
	public static String ORDERID;
	public static String CHARGEMONEY;
	public static String GAMENAME;
	public static String GAMEACCOUNT;
	public static String RETURNURL;
	public static String PRIVATEFIELD;
	public static String PRODUCTNAME;
	public static String MD5STRING;
	// 金额（分）
	public static String PAYMONEY;
	// 金额（元，"0.00"）
	public static String MONEYSTRINGS;

	/* 充值卡输入 */
	public static String CZMONEY;
	public static String RECHARGECARD_NUMBER;
	public static String RECHARGECARD_PASSWORD;
	// 运营商："0"移动，"1"联通，"2"电信
	public static String OPERATOR;

	/* 服务器返回 */
	public static String RS;
	public static String RETURNCODE_VALUE;
	public static String RETURNMSG_VALUE;
	public static String PLUGINPUBLICKEY_VALUE;
	/**
	 * Starts as "", while the other reply fields start as null.
	 */
	public static String PAYSTATUS_VALUE = "";
	public static String QUERYRESULT_VALUE;
	public static String ERRCODE_VALUE;
	public static String PAYMONEY_ERR;
	public static String PRIVATEFIELD_ERR;
	public static String MD5STRING_ERR;
	public static String ENDTIME_ERR;
	public static String ERRCODE_ERR;
	public static String CARDBALANCE_ERR;
	public static String CARDNO_ERR;
	public static String CARDBALANCE;

	/**
	 * 按名称查找资源ID
	 */
	public static int getResourceId(Context context, String name, String type, String pkg)
	{
		// getIdentifier returns 0 when no resource of that name and type exists in pkg.
		return context.getResources().getIdentifier(name, type, pkg);
	}

	/**
	 * 显示进度动画
	 */
	public static void Dialog(Activity activity)
	{
		// Dismisses a dialog still showing from an earlier call before replacing it, so the field
		// tracks only the newest one.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		ProgressDialog progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("正在处理，请稍候...");
		// Not cancelable: it closes only when code dismisses Property.dialog.
		progress.setCancelable(false);
		dialog = progress;
		dialog.show();
	}
}
