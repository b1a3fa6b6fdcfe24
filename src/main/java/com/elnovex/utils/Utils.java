package com.elnovex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.elnovex.Activity_SDKLogin;
import com.elnovex.AppLoc_XML;
import com.elnovex.Apploc_Parser;
import com.elnovex.InfoMation;
import com.elnovex.PayTools;
import com.elnovex.zpay.info.ZPay_Object;
import com.elnovex.zpay.thread.Thread_WritePayList;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

/**
 * Shared state of the SDK (config, screen, user) and the helpers the screens call.
 */
public class Utils {
	public static AppLoc_XML AppInfo;
	public static DisplayMetrics dm;
	public static String unityStartActivityName;
	public static ZPay_Object.User_Info user_info;
	public static ZPay_Object PAY_OBJECT = new ZPay_Object();
	// 计费列表，assets 中的文件名
	public static String PAY_XML = "paylist.xml";
	// 本地配置，assets 中的文件名
	static final String APPLOC_XML = "apploc.xml";

	/**
	 * Parses the local config with Apploc_Parser. The parser matches on localName, so the SAX
	 * parser is namespace aware.
	 */
	public static AppLoc_XML parser_AppLoc(Activity activity) {
		Apploc_Parser handler = new Apploc_Parser();
		try {
			InputStream in = activity.getAssets().open(APPLOC_XML);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, handler);
			in.close();
		} catch (Exception e) {
			Log("parser_AppLoc", e.toString());
		}
		// Returns whatever the handler gathered, even when parsing failed part way.
		return handler.getAppLoc_XML();
	}

	/**
	 * Reads the login reply {"state","uname","upwd","nick"}; null when it is not such a reply.
	 */
	public static ZPay_Object.User_Info parser_UserInfo(String json) {
		try {
			// getString makes "state" required, while the other fields default to empty text. Bad
			// JSON or null input gives null.
			JSONObject user = new JSONObject(json);
			return new ZPay_Object.User_Info(user.getString("state"), user.optString("uname"),
					user.optString("upwd"), user.optString("nick"));
		} catch (Exception e) {
			Log("parser_UserInfo", "" + json);
			return null;
		}
	}

	/**
	 * The request URL with the game's ids from the config.
	 */
	public static String URL(String url) {
		// Appends a query, so url must not already carry one. Values are not encoded. AppInfo must
		// be loaded first.
		return url + "?gid=" + AppInfo.getGid() + "&sp=" + AppInfo.getSp() + "&meid="
				+ AppInfo.getMeid();
	}

	/**
	 * Login fields: account, password, nick, login type ("try" is the trial account) and device.
	 */
	public static HashMap<String, String> map_TALogin(Activity activity, String uid,
			String pwd, String nick, String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pwd", pwd);
		map.put("nick", nick);
		map.put("type", type);
		map.put("imei", AppInfo.getIMEI());
		map.put("pname", activity.getPackageName());
		return map;
	}

	public static String hashMapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * Starts the game's activity with the account and closes the login screen.
	 */
	public static void runApk(Activity activity, String uname, String upwd, String cls) {
		Intent intent = new Intent();
		// unityStartActivityName must be set. The login screen is finished so Back skips it.
		intent.setClassName(activity, unityStartActivityName);
		intent.putExtra("name", uname);
		intent.putExtra("pwd", upwd);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void Dialog_NetError(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("网络异常")
				.setMessage("网络连接失败，请检查网络后重试").setPositiveButton("确定", null).show();
	}

	public static void Exit_App(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void Log(String tag, String msg) {
		// Silent unless InfoMation.LOG_TYPE is set.
		if (InfoMation.LOG_TYPE) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void Log2(Activity activity, String msg) {
		Log(activity.getClass().getSimpleName(), msg);
	}

	public static void Toast(final Activity activity, final String msg) {
		// Callable from worker threads: the toast is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Key set of a billing channel ("1" 移动, "2" 联通, "11" 电信); the pay list is read first when
	 * the pay chooser has not read it yet.
	 */
	public static ZPay_Object.Key_Info get_PayKey(String channel) {
		// Parses synchronously on the caller's thread and needs Activity_SDKLogin.activity set.
		// Only Key_Map is checked, since parse fills both maps in one pass.
		if (PayTools.Key_Map.isEmpty()) {
			Thread_WritePayList.parse(Activity_SDKLogin.activity, PAY_XML);
		}
		return PayTools.Key_Map.get(channel);
	}

	/**
	 * Billing code of a price (yuan) on a channel; null when the channel has none for it.
	 */
	public static ZPay_Object.Code_Info get_PayCode(String channel, String price) {
		if (PayTools.Key_Map.isEmpty()) {
			Thread_WritePayList.parse(Activity_SDKLogin.activity, PAY_XML);
		}
		// The key is channel and price joined by '_', so ("1", "10") looks up "1_10". The price
		// text must match the pay list exactly.
		return PayTools.Code_Map.get(channel + "_" + price);
	}

	public static String getMD5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// Two lowercase hex digits per byte, 32 characters in all. b & 0xff turns byte -1
				// into 255, giving "ff". Any failure returns an empty string.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
