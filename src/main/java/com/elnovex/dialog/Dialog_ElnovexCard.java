/*
 * getInstance keeps one cached instance and replaces it when a different activity asks. Show must
 * run before any click, since it builds the dialog, finds its views and creates the handler.
 * Confirm posts uid and the entered card password on a Thread_Post; the handler writes msg.obj to
 * the result text for THREAD_CARD and a network-error text for any other code.
 */
package com.elnovex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zpay.thread.Thread_Post;

import java.util.HashMap;

/**
 * 游戏卡充值：posts the uid and the card password to the game's server and shows its answer.
 */
public class Dialog_ElnovexCard implements View.OnClickListener {
	static final String URL_CARD = "http://www.gamesite.example/mobile/card/cardPay.html";
	static final int THREAD_CARD = 10012;
	private static Dialog_ElnovexCard instance;
	private Activity activity;
	private Dialog dialog;
	private EditText EditText_Password;
	private TextView TextView_Res;
	private String uid;
	private Handler handler;

	private Dialog_ElnovexCard(Activity activity) {
		this.activity = activity;
	}

	public static Dialog_ElnovexCard getInstance(Activity activity) {
		// A new instance is made when the activity changes, so dialogs are always built on the
		// latest activity passed in.
		if (instance == null || instance.activity != activity) {
			instance = new Dialog_ElnovexCard(activity);
		}
		return instance;
	}

	@SuppressLint("HandlerLeak")
	public void Show(String Uid) {
		uid = Uid;
		dialog = new Dialog(activity, R.style.PayDialog);
		dialog.setContentView(R.layout.dialog_zoxuncard);
		EditText_Password = (EditText) dialog.findViewById(R.id.zoxuncard_password);
		TextView_Res = (TextView) dialog.findViewById(R.id.zoxuncard_res_des);
		((Button) dialog.findViewById(R.id.zoxuncard_ensuer)).setOnClickListener(this);
		((Button) dialog.findViewById(R.id.zoxuncard_cancel)).setOnClickListener(this);
		// The no-argument Handler binds to the Looper of the thread calling Show, so handleMessage
		// updates the views on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == THREAD_CARD) {
					TextView_Res.setText((String) msg.obj);
				} else {
					TextView_Res.setText("网络异常，请稍后重试");
				}
			}
		};
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zoxuncard_ensuer) {
			String password = EditText_Password.getText().toString().trim();
			// Empty after trimming: a prompt is shown and nothing is posted.
			if (password.length() == 0) {
				TextView_Res.setText("请输入游戏卡密码");
				return;
			}
			TextView_Res.setText("正在充值...");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("card", password);
			new Thread_Post(handler, URL_CARD, map, THREAD_CARD).start();
		} else if (v.getId() == R.id.zoxuncard_cancel) {
			dialog.dismiss();
		}
	}
}
