package com.elnovex.zoxunsdk.v4;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnovex.Activity_SDKLogin;
import com.elnovex.dialog.Dialog_Pay;
import com.elnovex.utils.Utils;

/**
 * Example game activity (the class that Utils.runApk starts: package name +
 * InfoMation.UNITT_CLASS_NAME). It plays the game's part: it takes the account the SDK hands over,
 * listens for account changes and opens the SDK's pay chooser for 10 yuan.
 */
public class UnityPlayerActivity extends Activity {
	public static String lastAccountJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the chooser opens. Only messages with what == 2 are kept, their obj
		// being the account JSON a test reads from lastAccountJson.
		Activity_SDKLogin.setUnityHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					lastAccountJson = (String) msg.obj;
				}
			}
		});
		// The SDK hands the account over in the "name" extra.
		String uid = getIntent().getStringExtra("name");
		// sp and gid are passed as text, and 10 is the price.
		Dialog_Pay.Web_Dialog(this, 0, uid, "" + Utils.AppInfo.getSp(), "" + Utils.AppInfo.getGid(),
				10, 2, 2, "");
	}
}
