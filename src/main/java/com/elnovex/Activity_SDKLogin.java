/*
 * Runs a landscape login screen for an app that has an attached Unity side. onCreate loads app and
 * device details into the shared Utils.AppInfo, shows a logo from assets and builds a static
 * Handler that serves as the screen's state machine. Tapping the login button sends message 40038,
 * which starts a background post. The reply comes back as 40044 and is judged by its state field;
 * 40040 and 40046 show the network-error dialog. The first successful login only launches through
 * Utils.runApk, while later ones also send the account as JSON to UnityHandler.
 */
package com.elnovex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnovex.dialog.Dialog_ProgressBar;
import com.elnovex.utils.FileUtils;
import com.elnovex.utils.SIMCardInfo;
import com.elnovex.utils.TelManager;
import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zpay.thread.Thread_Post;

import java.io.InputStream;
import java.util.HashMap;

public class Activity_SDKLogin extends Activity implements View.OnClickListener{
	public static  Activity_SDKLogin m_login;
	/**
	 * Static reference to the current instance, set in onCreate, so the static handler and its
	 * callbacks can reach a Context.
	 */
	public static  Activity activity;
	/**
	 * Static, so messages from outside code and the worker thread all reach the handler built by
	 * the most recent onCreate.
	 */
	public static Handler handler;
	/**
	 * Supplied from outside through setUnityHandler, and it must be set before a second successful
	 * login, because that branch sends to it without a check.
	 */
	public static Handler UnityHandler;
	private ImageView BTN_login,lyx_logo;
	private Dialog_ProgressBar progressBar;
	/**
	 * Static, so it lasts across recreated instances for the life of the process: false means no
	 * successful login has launched yet.
	 */
	private static boolean IsStart = false;	
	private String reIDPWD = null;
	/**
	 * Both values feed the 40038 request, the first joined to a fixed prefix as the account id; no
	 * code in this class assigns them.
	 */
	private static String O_Uid = null;
	private static String O_UNick = null;
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		activity = this;
		progressBar = new Dialog_ProgressBar(activity).onCreat();
		// Must run before get_PackageInfo, because that method writes version and device fields
		// into the object made here.
		Utils.AppInfo = Utils.parser_AppLoc(activity);		
		get_PackageInfo(activity);
		BTN_login = (ImageView) findViewById(R.id.login_btn);
		lyx_logo = (ImageView) findViewById(R.id.lyx_logo);		
		set_Logo();	 
		BTN_login.setOnClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by the login button: shows the progress dialog and posts the request on a
				// worker thread, passing 40044 as the code for the reply.
				case 40038:									
					progressBar.show("正在获取帐号信息");				
					new Thread_Post(handler, Utils.URL(InfoMation.URL_LOGIN),
							Utils.map_TALogin(activity,"oppo"+O_Uid, "",O_UNick,"try"), 40044).start();
					break;
				case 40044: // 登陆结果
					// msg.obj holds the reply string; if parsing yields null, no toast or dialog
					// appears and only the progress dialog is closed.
					Utils.user_info = Utils.parser_UserInfo((String) msg.obj);
					if (Utils.user_info != null) {
						// State "0" and "2" show a toast, "1" is success, and any other state
						// shows the network-error dialog.
						if (Utils.user_info.getState().equals("0")) {
							Toast.makeText(activity, "用户不存在", Toast.LENGTH_SHORT).show();
						} else if (Utils.user_info.getState().equals("2")) {
							Toast.makeText(activity, "密码错误", Toast.LENGTH_SHORT).show();
						} else if (Utils.user_info.getState().equals("1")) {
							// IsStart turns true after the first success, so every later success
							// also reports to Unity before launching again.
							if (!IsStart) {
								Utils.runApk(activity, Utils.user_info
										.getUname(), Utils.user_info.getUpwd(),
										"com.elnovex.Activity_SDKLogin");
								IsStart = true;
							} else {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("name", Utils.user_info.getUname());
								map.put("nick", Utils.user_info.getNick());
								map.put("pwd", Utils.user_info.getUpwd());
								// Prefixing "" turns the int sp into a string, so every value in
								// the JSON map is a string.
								map.put("sp", ""+Utils.AppInfo.getSp());
								reIDPWD =  Utils.hashMapToJson(map);
								Message m = new Message();
								// What-code 2 tells the Unity-side handler that the message
								// carries the account JSON.
								m.what = 2;
								m.obj = reIDPWD;
								UnityHandler.sendMessage(m);
								Utils.runApk(activity, Utils.user_info
										.getUname(), Utils.user_info.getUpwd(),
										"com.elnovex.Activity_SDKLogin");
							}
						} else {
							Utils.Dialog_NetError(activity);
						}
					}
					// Runs for every 40044 result, including a null parse, so the progress dialog
					// never stays open.
					progressBar.Cancel();
					break;				
				case 40046: // 网络异常
					progressBar.Cancel();
					Utils.Dialog_NetError(activity);
					break;
				case 40040:
					progressBar.Cancel();
					Utils.Dialog_NetError(activity);
					break;		
				default:
					break;
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) { // 确认登录
			handler.sendEmptyMessage(40038);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Unity-side code calls this to register where login results are sent.
	 */
	public static void setUnityHandler(Handler mUnityHandler) {
		UnityHandler = mUnityHandler;
	}
	public void set_Logo() {
		AssetManager tempAssetManager = activity.getAssets();
		Drawable mDrawable = null;
		// try-with-resources closes the asset stream; if logo.png is missing or unreadable, the
		// error is logged and the view keeps its layout image.
		try (InputStream inputsStream = tempAssetManager.open("logo.png")) {
			mDrawable = Drawable.createFromStream(inputsStream, "logo");
			lyx_logo.setImageDrawable(mDrawable);
		} catch (Exception e) {
			Utils.Log("logo", e.toString());
		}
	}

	@SuppressLint("NewApi")
	public void get_PackageInfo(Activity pAt) {
		// 創建SD目录
		FileUtils.creatDir();
		String sHostName = pAt.getPackageName();
		try {
			PackageManager packageManager = pAt.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(sHostName, 0);
			int versionCode = packInfo.versionCode;
			String versionName = packInfo.versionName;
			Utils.AppInfo.setVerCode(versionCode);  
			Utils.AppInfo.setVerName(versionName);
			Utils.AppInfo.setPName(sHostName);
			Utils.AppInfo.setAPPName((String) packageManager.getApplicationLabel(pAt.getApplicationInfo()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Builds the Unity start activity name by appending a constant suffix to this app's
		// package name.
		Utils.unityStartActivityName = sHostName + InfoMation.UNITT_CLASS_NAME;
		Utils.dm = getResources().getDisplayMetrics();
		SIMCardInfo sim_Info = new SIMCardInfo(pAt);
		Utils.AppInfo.setIMSI(sim_Info.getSIM_IMSI());
		Utils.AppInfo.setProvidersName(sim_Info.getProvidersName());
		Utils.AppInfo.setProvidersID(sim_Info.getProvidersName_int());
		TelManager mTp = new TelManager(pAt);		
		Utils.AppInfo.setIMEI(mTp.getDeviceId());
	}

	/**
	 * Reopens this login screen from another Activity so the user can switch accounts;
	 * FLAG_ACTIVITY_NEW_TASK starts it in a new task.
	 */
	public static void ChangeID(Activity activity) {
		Intent intent = new Intent(activity, Activity_SDKLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	class TAUserInfo {
		private String TAUid;
		private String TANick;

		public String getTAUid() {
			return TAUid;
		}

		public void setTAUid(String tAUid) {
			TAUid = tAUid;
		}

		public String getTANick() {
			return TANick;
		}

		public void setTANick(String tANick) {
			TANick = tANick;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back exits the whole app through Utils.Exit_App and is reported as handled; other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.Exit_App(activity);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
