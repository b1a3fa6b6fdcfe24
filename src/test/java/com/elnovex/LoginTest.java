/*
 * Tests the SDK login screen Activity_SDKLogin and the config parser. setUp starts the server,
 * resets the private static IsStart by reflection, and sets the SIM operator and device id that
 * AppInfo then reports. The tests drive login through Robo.login and the login button, send
 * messages to the screen's handler to reach the refusal branches, and read results back from
 * started intents, toasts, alert titles and a Unity handler message. parse runs Apploc_Parser over
 * an XML string through a namespace-aware SAX parser.
 */
package com.elnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;

import java.io.StringReader;
import java.lang.reflect.Field;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import standin.StandInServer;
import support.Robo;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		Robo.server();
		// The first successful login of the process only launches the game.
		Field isStart = Activity_SDKLogin.class.getDeclaredField("IsStart");
		isStart.setAccessible(true);
		isStart.set(null, false);
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setDeviceId("860000000000001");
	}

	@Test
	public void loginStartsTheGameAndALaterLoginHandsTheAccountToTheGame() throws Exception {
		Activity_SDKLogin login = Robo.login();
		assertNotNull(((ImageView) login.findViewById(R.id.lyx_logo)).getDrawable());
		assertEquals(3, Utils.AppInfo.getGid());
		assertEquals(1001, Utils.AppInfo.getSp());
		assertEquals(17, Utils.AppInfo.getCid());
		// meid packs gid above the low eight bits and cid below them: (3 << 8) + 17 = 768 + 17 =
		// 785.
		assertEquals((3 << 8) + 17, Utils.AppInfo.getMeid());
		assertEquals("com.elnovex.zoxunsdk.v4", Utils.AppInfo.getPName());
		assertEquals("中国联通", Utils.AppInfo.getProvidersName());
		assertEquals("860000000000001", Utils.AppInfo.getIMEI());

		login.findViewById(R.id.login_btn).performClick();
		// Idling the main looper lets the progress dialog appear before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在获取帐号信息", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.progress_text)).getText().toString());
		Intent game = nextStarted(login);
		assertEquals("com.elnovex.zoxunsdk.v4.UnityPlayerActivity", game.getComponent().getClassName());
		String name = game.getStringExtra("name");
		assertTrue(name.startsWith("try"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		final Message[] toGame = new Message[1];
		// A later login reports the account to this handler as message 2, whose obj is a JSON
		// string.
		Activity_SDKLogin.setUnityHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				toGame[0] = Message.obtain(msg);
			}
		});
		Activity_SDKLogin.ChangeID(login);
		Intent again = shadowOf(login).getNextStartedActivity();
		// ChangeID restarts the login screen with FLAG_ACTIVITY_NEW_TASK as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, again.getFlags());
		Activity_SDKLogin relogin = Robolectric.buildActivity(Activity_SDKLogin.class, again).setup().get();
		relogin.findViewById(R.id.login_btn).performClick();
		Intent game2 = nextStarted(relogin);
		Robo.until(() -> toGame[0] != null);
		assertEquals(2, toGame[0].what);
		JSONObject account = new JSONObject((String) toGame[0].obj);
		assertEquals(name, account.getString("name"));
		assertEquals(game2.getStringExtra("pwd"), account.getString("pwd"));
		assertEquals("1001", account.getString("sp"));
	}

	@Test
	public void loginRefusalsAndAnUnreachableServer() throws Exception {
		Activity_SDKLogin login = Robo.login();
		// Message 40044 with state 0 or 2 gives a toast, while state 5 shows the network alert;
		// none of the three starts an activity.
		login.handler.obtainMessage(40044, "{\"state\":\"0\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		login.handler.obtainMessage(40044, "{\"state\":\"2\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		login.handler.obtainMessage(40044, "{\"state\":\"5\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(shadowOf(login).getNextStartedActivity() == null);

		ShadowAlertDialog.reset();
		// With the server stopped, a login click ends in the same network alert; the finally block
		// restarts the server for later tests.
		StandInServer.stop();
		try {
			login.findViewById(R.id.login_btn).performClick();
			Robo.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Robo.server();
		}
		assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Once the login has failed, no dialog holding progress_text may still be showing.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.findViewById(R.id.progress_text) != null && shown.isShowing());
		}
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	@Test
	public void backAsksBeforeClosing() {
		Activity_SDKLogin login = Robo.login();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(login.isFinishing());
		// The negative button keeps the screen open, and the positive button on the next back
		// press finishes it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void configRules() throws Exception {
		// logtype 0 turns InfoMation.LOG_TYPE off and logtype 2 turns it on.
		assertEquals((3 << 8) + 17, parse("<root><update gid=\"3\" cid=\"17\"/><sdkinfo logtype=\"0\"/></root>").getMeid());
		assertFalse(InfoMation.LOG_TYPE);
		// Without gid and cid meid packs the defaults 1 and 17.
		assertEquals((1 << 8) + 17, parse("<root><update sp=\"5\"/><sdkinfo logtype=\"2\"/></root>").getMeid());
		assertTrue(InfoMation.LOG_TYPE);
	}

	private static AppLoc_XML parse(String xml) throws Exception {
		Apploc_Parser parser = new Apploc_Parser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), parser);
		return parser.getAppLoc_XML();
	}

	private static Intent nextStarted(Activity_SDKLogin login) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first non-null intent is
		// kept from inside the wait.
		Robo.until(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		return started[0];
	}
}
