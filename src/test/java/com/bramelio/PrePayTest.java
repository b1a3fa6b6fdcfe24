/*
 * Robolectric tests that drive the type-46 payment from a small game activity through the
 * plug-in's launcher, the card-entry screen and the result screen. Robolectric records activity
 * starts without running them. The tests therefore build each started activity from its intent and
 * pass each result back up the chain with handBack. Robo.server and Robo.login prepare the local
 * servers and the account. started, views and Robo.texts read what an activity started or shows.
 */
package com.bramelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.NotifyActivity;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.elnovex.PayMent;
import com.elnovex.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import support.Robo;

/**
 * XQT / prepaid-card payment (PayMent type 46): XqtPay, BramelioPlugin, PrePayLauncher,
 * PrePayActivity, NotifyActivity, against the stand-in game and prepaid servers (billing unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PrePayTest {

	/** The game's part: asks the SDK for an XQT payment of the given price when created. */
	public static class Game extends Activity {
		/**
		 * onActivityResult fills this as "requestCode resultCode respCode respMsg", the string the
		 * tests compare.
		 */
		String result;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			int price = getIntent().getIntExtra("price", 0);
			// The user is "u" plus the price, and the gid comes from the intent. The price from
			// the intent is passed with pay type 46.
			PayMent.start(this, "u" + price, "" + Utils.AppInfo.getSp(),
					getIntent().getStringExtra("gid"), 46, price, 2);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The fields are joined with spaces, giving strings such as "30046 1 01 …" in the
			// tests below.
			result = requestCode + " " + resultCode + " " + data.getStringExtra("respCode") + " "
					+ data.getStringExtra("respMsg");
		}
	}

	@Test
	public void typeFortySixShowsTheOrderAndHandsTheCardFailureBack() {
		Robo.server();
		Robo.login();
		// A game with gid "3" and price 10 starts the launcher for a result. start is that intent,
		// which is reused when the result is handed back.
		Game game = game("3", 10);
		Intent start = started(game);
		Activity launcher = Robolectric.buildActivity(BramelioPlugin.Launcher.class, start).setup().get();
		Intent first = started(launcher);
		// A second order from gid "7" at 60 gives a second launch, whose screen must show a
		// different order number.
		Intent second = started(launcher(game("7", 60)));

		PrePayActivity pay = Robolectric.buildActivity(PrePayActivity.class, first).setup().get();
		String shown = Robo.texts(root(pay));
		assertTrue(shown, shown.contains("gamesite_3|￥10.00|商品名称|10元来豆|"));
		// For a price of 10 all seven card values are offered, while the price of 60 below shows
		// only 100, 300 and 500, the values at or above the price.
		assertTrue(shown, shown.contains("|支付方式|点卡支付|点卡面值|10元 20元 30元 50元 100元 300元 500元|"));
		String orderNo = orderNo(shown);
		String shown2 = Robo.texts(root(Robolectric.buildActivity(PrePayActivity.class, second).setup().get()));
		assertTrue(shown2, shown2.contains("gamesite_7|￥60.00|商品名称|60元来豆|"));
		assertTrue(shown2, shown2.contains("|点卡面值|100元 300元 500元|"));
		assertNotEquals(orderNo, orderNo(shown2));

		// The card number has 16 digits, and the failure text names its last four, 5678.
		views(pay, EditText.class).get(0).setText("1234567812345678");
		views(pay, EditText.class).get(1).setText("pw1");
		views(pay, Button.class).get(0).performClick();
		Intent result = started(pay);
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, result).setup().get();
		assertTrue(Robo.texts(root(notify)).startsWith("支付失败|gamesite_3|￥10.00|"));
		// The processing-time row changes from run to run, so the regex removes "处理时间=<date>
		// <time> " before comparing.
		assertEquals("商品名称=10元来豆 交易订单号=" + orderNo + " 支付方式=点卡支付 交易状态=支付失败 "
				+ "失败原因=尾号5678的点卡无效或余额不足", rows(notify).replaceAll("处理时间=\\S+ \\S+ ", ""));

		Button close = views(notify, Button.class).get(0);
		assertEquals("知道了", close.getText().toString());
		close.performClick();
		// The close button gives result code 1, which resultOf checks, with respCode 01 and the
		// reason.
		assertEquals("01 尾号5678的点卡无效或余额不足", resultOf(notify));
		// Results go up one step at a time, from NotifyActivity to PrePayActivity, then the
		// launcher, then the game. Each receiver finishes except the game.
		handBack(notify, pay, result);
		assertTrue(pay.isFinishing());
		handBack(pay, launcher, first);
		assertTrue(launcher.isFinishing());
		handBack(launcher, game, start);
		// The game gets request code 30046 with the same result code and reason, and stays open.
		assertEquals("30046 1 01 尾号5678的点卡无效或余额不足", game.result);
		assertFalse(game.isFinishing());
	}

	@Test
	public void aFailedQueryLeavesTheGameOpenAndHandsItTheReason() {
		Robo.server();
		Robo.login();
		Game game = game("3", 600);
		// 600 is above the largest card value shown, 500, so the launcher closes on its own with
		// this reason.
		assertEquals("30046 1 01 没有支持该金额的点卡", failedQuery(game));

		// A direct pay call with consumerId xqtnone starts another launcher from the game, and the
		// server refuses that app.
		BramelioPlugin.pay(game, payinfo("xqtnone"));
		assertEquals("30046 1 01 商户应用xqtnone不存在", failedQuery(game));

		BramelioPlugin.pay(game, payinfo("xqtnone"));
		// Stopping the server makes the query fail with the network message. The finally block
		// restarts the server for the steps that follow.
		serverDown(true);
		try {
			assertEquals("30046 1 01 网络环境不通畅,请稍后重试", failedQuery(game));
		} finally {
			serverDown(false);
		}
		assertFalse(game.isFinishing());
	}

	@Test
	public void cardEntryRefusesEmptyFieldsSurvivesANetworkFailureAndBackGivesTheResult() {
		Robo.server();
		Robo.login();
		PrePayActivity pay = Robolectric.buildActivity(PrePayActivity.class, started(launcher(game("5", 20))))
				.setup().get();
		Button submit = views(pay, Button.class).get(0);
		submit.performClick();
		// An empty card number is refused before the password is checked, and the button stays
		// enabled after each refusal.
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		views(pay, EditText.class).get(0).setText("88881234");
		submit.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isEnabled());

		views(pay, EditText.class).get(1).setText("pw2");
		serverDown(true);
		try {
			submit.performClick();
			// The button is disabled while the request runs and enabled again once the
			// network-error toast has appeared.
			assertFalse(submit.isEnabled());
			Robo.until(() -> "网络环境不通畅,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			serverDown(false);
		}
		assertTrue(submit.isEnabled());
		// After the network error no result screen was started and the activity is still open, so
		// the user can try again.
		assertNull(shadowOf(pay).getNextStartedActivityForResult());
		assertFalse(pay.isFinishing());

		// With the server back, the same entry reaches the result screen, and card 88881234 fails
		// under its last four digits, 1234.
		submit.performClick();
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, started(pay)).setup().get();
		// Back on the result screen gives the same result as the close button.
		notify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(notify.isFinishing());
		assertEquals("01 尾号1234的点卡无效或余额不足", resultOf(notify));
	}

	private static Game game(String gid, int price) {
		Intent intent = new Intent().putExtra("gid", gid).putExtra("price", price);
		return Robolectric.buildActivity(Game.class, intent).setup().get();
	}

	/** The plug-in's launching activity, as the system starts it for the game's request. */
	private static Activity launcher(Activity game) {
		return Robolectric.buildActivity(BramelioPlugin.Launcher.class, started(game)).setup().get();
	}

	/** Runs the launcher the game started until it closes, hands its result back, returns it. */
	private static String failedQuery(Game game) {
		Intent start = started(game);
		Activity launcher = Robolectric.buildActivity(BramelioPlugin.Launcher.class, start).setup().get();
		// Robo.until keeps polling until the launcher finishes by itself after the failed query.
		Robo.until(() -> launcher.isFinishing());
		handBack(launcher, game, start);
		return game.result;
	}

	private static void handBack(Activity from, Activity to, Intent started) {
		// Passes the result code and intent of from to the onActivityResult of to, matched by the
		// started intent to its request.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Waits for the activity to start one for a result, and returns its intent. */
	private static Intent started(Activity activity) {
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// A lambda can capture only effectively final locals, so the one-element array carries the
		// found value out. until retries while nothing has been started.
		Robo.until(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		return next[0].intent;
	}

	/** payinfo as the XQT transit reports it, for the given appId (consumerId). */
	private static String payinfo(String appId) {
		return "consumerId=" + appId + "&mhtOrderNo=N1&mhtOrderName=x&mhtOrderDetail=d"
				+ "&mhtOrderAmt=1000&notifyUrl=n&payChannelType=16&superid=s&sign=g&nowPayOrderNo=XQTN1";
	}

	/** The prepaid server down (stopped), or up again. */
	private static void serverDown(boolean down) {
		if (down) {
			StandInServer.stop();
		} else {
			Robo.server();
		}
	}

	private static String resultOf(Activity activity) {
		Intent data = shadowOf(activity).getResultIntent();
		// Every result in these tests uses code 1, and any other code fails the assertion here.
		assertEquals(1, shadowOf(activity).getResultCode());
		return data.getStringExtra("respCode") + " " + data.getStringExtra("respMsg");
	}

	private static String orderNo(String shown) {
		// Takes the digits that follow the |订单号| label in the joined texts.
		Matcher m = Pattern.compile("\\|订单号\\|(\\d+)\\|").matcher(shown);
		assertTrue(shown, m.find());
		return m.group(1);
	}

	/** NotifyActivity's result rows, "title=value" joined by spaces. */
	private static String rows(Activity activity) {
		ListView list = views(activity, ListView.class).get(0);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String row = Robo.texts(list.getAdapter().getView(i, null, list));
			// substring drops the separator at the end of each row, and the first | becomes =, so
			// "商品名称|10元来豆|" gives "商品名称=10元来豆".
			all.append(i > 0 ? " " : "").append(row.substring(0, row.length() - 1).replaceFirst("\\|", "="));
		}
		return all.toString();
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static <T extends View> List<T> views(Activity activity, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root(activity), type, found);
		return found;
	}

	/**
	 * The walk is depth-first with the parent before its children, so index 0 is the first match
	 * in view-tree order.
	 */
	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
