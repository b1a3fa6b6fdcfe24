/*
 * Drives the phone recharge-card payment end to end under Robolectric. openForm logs in, calls
 * PayMent.start with type 4 from a bare game activity and builds MobileGameRechargeMain from the
 * intent that call starts. The first test submits a valid card, follows the request-code-1 intent
 * into MobileRecharging, waits for its failure screen and checks the JSON that the form hands
 * back. The second test walks the form's checks one toast at a time, and the third covers the back
 * key. Views are looked up by resource name through view and text, so renaming a layout id breaks
 * these tests.
 */
package com.brirolix.android.mobilegamerechargeresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirolix.android.mobilegamerechargemain.MobileGameRechargeMain;
import com.brirolix.android.mobilegamerechargetool.Property;
import com.elnovex.PayMent;
import com.elnovex.utils.Utils;
import com.elnovex.zpay.info.ZPay_Object;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.Robo;

/**
 * Phone recharge-card payment (PayMent.start type 4): the form MobileGameRechargeMain, its checks,
 * the submit to the card gateway and MobileRecharging's poll, which the stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeCardTest {

	@Test
	public void cardPaymentFromPayMentStartShowsTheFailureAndHandsTheResultBack() throws Exception {
		// a comma locale: the amount shown is still read back as a number when it is submitted
		Locale locale = Locale.getDefault();
		// Setting the locale before openForm makes the form format its amounts under German rules,
		// yet rechargemoney_text still reads 10.00; the finally block restores the old default.
		Locale.setDefault(Locale.GERMANY);
		MobileGameRechargeMain form = openForm(10).get();
		// The order id is kept so the waiting screen and the returned JSON can be matched against
		// it; it ends with the account u100 passed to PayMent.start.
		String order = text(form, "transaction_text");
		assertTrue(order, order.endsWith("u100"));
		assertEquals("来游戏10元来豆", text(form, "gamename_text"));
		assertEquals("10.00", text(form, "rechargemoney_text"));
		assertEquals("u100", text(form, "gameaccount_text"));
		assertEquals("中国移动", text(form, "selectoperator_edit"));

		// Under the default operator 中国移动, face item 0 is 10; the second test shows that the same
		// index gives 20 after switching to 中国联通.
		chooseFace(form, 0);
		assertEquals("10", text(form, "selectrechargemoney_edit"));
		// A 16-digit number with a 17-digit password is the China Mobile pairing that the form
		// lets through to submission.
		card(form, "1234567890123456", "12345678901234567");
		view(form, "sure_btn").performClick();
		// The submit completes asynchronously, so the test polls until the form has started its
		// next activity instead of checking right after the click.
		Robo.until(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(1, next.requestCode);
		assertEquals(MobileRecharging.class.getName(), next.intent.getComponent().getClassName());

		// Robolectric only records started activities, so the recorded intent is replayed by hand;
		// setup takes the waiting screen through create, start and resume.
		ActivityController<MobileRecharging> ingScreen = Robolectric.buildActivity(MobileRecharging.class, next.intent).setup();
		MobileRecharging ing = ingScreen.get();
		try {
			String shown = Robo.texts(ing.getWindow().getDecorView());
			// The |60| check is bounded by the delimiters, so only a text of exactly 60, the
			// starting countdown, matches, not 160 or 600.
			assertTrue(shown, shown.contains("正在处理中") && shown.contains("|60|") && shown.contains(order));
			// the first poll runs after 5 s of real time (java.util.Timer)
			Robo.until(() -> view(ing, "fail").getVisibility() == View.VISIBLE);
			shown = Robo.texts(ing.getWindow().getDecorView());
			assertTrue(shown, shown.contains("充值失败|失败原因：|暂不支持该充值卡的支付|"));
			assertTrue(shown, shown.contains("|重新充值|返回游戏|"));
			assertFalse(shown, shown.contains("正在处理中"));

			// Returning to the game finishes both the waiting screen and the form, and the form's
			// result carries errcode 207 with payResult 0.
			view(ing, "gamebackfail_btn").performClick();
			assertTrue(ing.isFinishing());
			assertTrue(form.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
			JSONObject result = new JSONObject(shadowOf(form).getResultIntent().getStringExtra("type"));
			assertEquals("订单已提交", result.getString("responseMsg"));
			assertEquals(order, result.getString("orderId"));
			// payMoney is the price times 100: openForm(10) gives 1000.
			assertEquals("1000", result.getString("payMoney"));
			assertEquals("0", result.getString("payResult"));
			assertEquals("207", result.getString("errcode"));
			// privateField joins the account, the user_info name set in openForm, the argument 1,
			// the amount times 100, the argument 1001 and the last argument 2, in that order.
			assertEquals("u100|try10001|1|1000|1001|2", result.getString("privateField"));

			// once the screen is gone its countdown stops
			ingScreen.pause().stop().destroy();
			// The countdown is sampled after destroy and compared after 1.5 s of real time, so a
			// tick that still fired would change it.
			String left = text(ing, "tv_times");
			Thread.sleep(1500);
			// This runs so that a tick posted during the sleep would already have reached tv_times
			// before the comparison.
			Robo.until(() -> true);
			assertEquals(left, text(ing, "tv_times"));
		} finally {
			Locale.setDefault(locale);
			// Both MobileRecharging timers are cancelled even when an assertion fails, so their
			// threads cannot act on later tests.
			ing.timer.cancel();
			ing.timer1.cancel();
		}
	}

	@Test
	public void refusedInputsShowTheirToastAndSubmitNothing() throws Exception {
		MobileGameRechargeMain form = openForm(10).get();
		View sure = view(form, "sure_btn");
		// Each click reports only the first failing check, so the fields are filled one at a time
		// in the order the form checks them.
		sure.performClick();
		assertEquals("请选择充值卡面额", ShadowToast.getTextOfLatestToast());
		chooseFace(form, 0);
		sure.performClick();
		assertEquals("请输入充值卡序列号", ShadowToast.getTextOfLatestToast());
		card(form, "1234567890123456", "");
		sure.performClick();
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		// China Mobile: a 16-digit card takes a 17- or 21-digit password
		card(form, "1234567890123456", "1234567890123456");
		sure.performClick();
		assertEquals("运营商选择错误或卡号密码输入错误，请核对后再试", ShadowToast.getTextOfLatestToast());
		// China Unicom takes 15 + 19 digits, not China Mobile's 16 + 17; choosing it clears the face value
		view(form, "selectoperator_layout").performClick();
		// Item 1 of the operator list is 中国联通.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("中国联通", text(form, "selectoperator_edit"));
		assertEquals("", text(form, "selectrechargemoney_edit"));
		chooseFace(form, 0);
		assertEquals("20", text(form, "selectrechargemoney_edit"));
		card(form, "1234567890123456", "12345678901234567");
		sure.performClick();
		assertEquals("运营商选择错误或卡号密码输入错误，请核对后再试", ShadowToast.getTextOfLatestToast());
		// No progress dialog is left showing, so none of the refused inputs reached the submit.
		assertFalse(Property.dialog.isShowing());

		// At 600 the limit check comes before every other check: the face value and card are left
		// empty, yet the amount toast is what shows.
		MobileGameRechargeMain over = openForm(600).get();
		assertEquals("600.00", text(over, "rechargemoney_text"));
		view(over, "sure_btn").performClick();
		assertEquals("充值金额须小于500元", ShadowToast.getTextOfLatestToast());
		assertFalse(Property.dialog.isShowing());
	}

	@Test
	public void backOnTheFormHandsBackOrderCancelled() throws Exception {
		ActivityController<MobileGameRechargeMain> screen = openForm(10);
		MobileGameRechargeMain form = screen.get();
		String order = text(form, "transaction_text");
		// A single ACTION_DOWN of the back key is enough to finish the form with a result.
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JSONObject result = new JSONObject(shadowOf(form).getResultIntent().getStringExtra("type"));
		assertEquals("订单已取消", result.getString("responseMsg"));
		assertEquals(order, result.getString("orderId"));
		assertEquals("1000", result.getString("payMoney"));
		// A cancel leaves payResult empty, while the failed card payment gives 0.
		assertEquals("", result.getString("payResult"));
		// the finished form is no longer held
		screen.pause().stop().destroy();
		assertEquals(null, MobileGameRechargeMain.mobileGameRechargeMain);
	}

	/** The game's activity pays with type 4; the form it starts fills once the gateway has initialised. */
	private static ActivityController<MobileGameRechargeMain> openForm(int price) {
		Robo.server();
		Robo.login();
		// The user is set after Robo.login so that the second privateField entry is always
		// try10001.
		Utils.user_info = new ZPay_Object.User_Info("1", "try10001", "pw", "玩家");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PayMent.start(game, "u100", "1", "1001", 4, price, 2);
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// 30005 is the request code the type-4 start uses; CarrierPayTest sees 30002 for type 2.
		assertEquals(30005, started.requestCode);
		assertEquals(MobileGameRechargeMain.class.getName(), started.intent.getComponent().getClassName());
		ActivityController<MobileGameRechargeMain> form = Robolectric.buildActivity(MobileGameRechargeMain.class,
				started.intent).setup();
		// The form's loading dialog closing marks the end of its initial load; a form that had
		// already finished at this point fails the next check.
		Robo.until(() -> !Property.dialog.isShowing());
		assertFalse(form.get().isFinishing());
		return form;
	}

	/**
	 * Opens the face-value list and taps the given entry; the value that entry maps to depends on
	 * the chosen operator.
	 */
	private static void chooseFace(Activity form, int item) {
		view(form, "selectrechargemoney_title").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void card(Activity form, String number, String password) {
		((TextView) view(form, "rechargecardnumber_edit")).setText(number);
		((TextView) view(form, "rechargecardpassw_edit")).setText(password);
	}

	/**
	 * getIdentifier returns 0 for an unknown name, so findViewById finds nothing and the caller
	 * fails on null.
	 */
	private static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}
}
