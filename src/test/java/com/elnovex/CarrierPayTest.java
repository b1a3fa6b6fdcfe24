/*
 * Exercises PayMent.start across its channel types the way the game calls it. Each test begins
 * with game, which sets the SIM operator, logs in, empties PayTools' key and code maps and returns
 * a bare activity to pay from. China Mobile goes through a confirm dialog that depends on initMM,
 * China Unicom starts PaymentActivity for a result, Telecom posts an order and shows a
 * DialogPayResult, and Alipay answers with a toast. Asynchronous replies are awaited by counting
 * toasts or by watching the latest dialog change. A price of 50, which has no carrier pay code,
 * and a missing MM setup cover the fallbacks.
 */
package com.elnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;
import com.quanotor.tyLocal.ui.DialogPayResult;
import com.velvovio.paymentmainactivity_sms.ChargeSuccessLayout;
import com.velvovio.paymentmainactivity_sms.PaymentActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Robo;

/**
 * PayMent.start on the carrier channels (1 China Mobile, 2 China Unicom, 11 Telecom) and Alipay
 * (3 and any unknown type), with the carrier told by the SIM operator, as the game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierPayTest {

	/** The SDK's login as the system starts it on a SIM of this operator, then the game's activity. */
	private static Activity game(String simOperator) {
		// The SDK names the carrier from this operator code; the China Mobile test asserts that
		// 46000 gives 中国移动.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimOperator(simOperator);
		Robo.login();
		// The game may call PayMent.start before the pay chooser has ever read the pay list.
		PayTools.Key_Map.clear();
		PayTools.Code_Map.clear();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * FIND_VIEWS_WITH_TEXT matches views whose text contains the given text; the first match is
	 * clicked, and found.get(0) throws when nothing matches.
	 */
	private static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** The toast that the action leads to. */
	private static String toastOf(Runnable action) {
		// The count is taken before the action, so a toast left by an earlier step cannot pass for
		// this action's toast.
		final int shown = ShadowToast.shownToastCount();
		action.run();
		Robo.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static final String ALIPAY_UNPAID = "支付宝支付未完成，未扣费：";

	@Test
	public void chinaMobile_confirmOrdersWithThePriceCodeAndShowsUnpaid() {
		final Activity game = game("46000");
		int toasts = ShadowToast.shownToastCount();
		// initMM finishes asynchronously, so its completion toast is awaited before the carrier
		// name is checked.
		PayMent.initMM(game, Utils.AppInfo.getMM_AppId(), Utils.AppInfo.getMM_AppKey());
		Robo.until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("中国移动", Utils.AppInfo.getProvidersName());
		assertEquals("移动支付初始化完成", ShadowToast.getTextOfLatestToast());

		// Each row pairs a price with the pay code that the unpaid toast must quote for it, which
		// catches a wrong price-to-code lookup.
		String[][] cases = { { "10", "30000800100101" }, { "30", "30000800100102" } };
		for (String[] c : cases) {
			PayMent.start(game, "u1", "1001", "3", 1, Integer.parseInt(c[0]), 2);
			final Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			String shown = Robo.texts(dialog.getWindow().getDecorView());
			assertTrue(shown, shown.startsWith("确认支付|尊敬的用户，您将花费人民币 " + c[0] + " 元，"));
			assertTrue(shown, shown.contains("购买来游戏" + c[0] + "元来豆") && shown.endsWith("|取消|确认|"));

			// The confirm button places the order, and the unpaid reply is toasted with the pay
			// code and the result 401 while the dialog closes.
			assertEquals("支付未完成，未扣费(" + c[1] + ", 401)",
					toastOf(() -> dialog.findViewById(R.id.dialog_orderpay_button_ok).performClick()));
			assertFalse(dialog.isShowing());
		}

		// 取消 closes the dialog and orders nothing.
		PayMent.start(game, "u1", "1001", "3", 1, 10, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		int before = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.dialog_orderpay_button_cancel).performClick();
		// This gives any toast that the cancel might post a chance to appear before the count is
		// compared.
		Robo.until(() -> true);
		assertFalse(dialog.isShowing());
		assertEquals(before, ShadowToast.shownToastCount());
	}

	@Test
	public void chinaUnicom_startsPaymentActivityWithTheOrder_unpaidCancels_paidShowsSuccess() {
		final Activity game = game("46001");
		Intent order = null;
		for (int price : new int[] { 10, 30 }) {
			PayMent.start(game, "u2", "1001", "3", 2, price, 2);
			ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
			// 30002 is the request code for the Unicom activity; money is the price with two zeros
			// appended, so 10 gives 1000.
			assertEquals(30002, started.requestCode);
			assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
			order = started.intent;
			Bundle extras = order.getExtras();
			assertEquals(price + "00", "" + extras.getCharSequence("money"));
			assertEquals("来游戏" + price + "元来豆", "" + extras.getCharSequence("softgood"));
			assertEquals("YOUR_UN_CPID", "" + extras.getCharSequence("softcode"));
			assertEquals("YOUR_UN_CPKEY", "" + extras.getCharSequence("keys"));
			assertEquals("u2", "" + extras.getCharSequence("customer"));
			// softserver joins the string argument 3 with the last argument 2.
			assertEquals("3|2", "" + extras.getCharSequence("softserver"));

			Activity unpaid = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
			// While PaymentActivity.paid is false, the activity finishes at once with
			// RESULT_CANCELED.
			assertTrue(unpaid.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
		}

		// The static paid flag switches PaymentActivity to its success layout; it is reset in
		// finally so that later tests see the unpaid path.
		PaymentActivity.paid = true;
		try {
			// Both orientations are built from the last order intent; portrait shows step labels
			// before the success text, while landscape shows only the text and the button.
			for (String orientation : new String[] { "+port", "+land" }) {
				RuntimeEnvironment.setQualifiers(orientation);
				Activity paid = Robolectric.buildActivity(PaymentActivity.class, order).setup().get();
				// Child 0 of android.R.id.content is the view the activity set as its content,
				// which must be a ChargeSuccessLayout.
				View content = ((android.view.ViewGroup) paid.findViewById(android.R.id.content)).getChildAt(0);
				assertTrue(content instanceof ChargeSuccessLayout);
				String shown = Robo.texts(content);
				String success = "支付成功，感谢您的支持！所购道具将很快到账。|返回游戏|";
				assertEquals(orientation, orientation.equals("+land") ? success : "选择|确认|支付|完成|" + success, shown);
				assertFalse(paid.isFinishing());
				click(content, "返回游戏");
				assertTrue(paid.isFinishing());
				assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
			}
		} finally {
			PaymentActivity.paid = false;
		}
	}

	@Test
	public void telecom_postsTheOrderThenPaysThroughCtePayAndShowsUnpaid() {
		// Robo.server is needed here because the Telecom channel posts the order before it pays.
		Robo.server();
		final Activity game = game("46003");
		for (final int price : new int[] { 10, 30 }) {
			// The dialog seen before each start is kept so the wait can tell the new
			// DialogPayResult from one left by the previous price.
			final Dialog before = ShadowDialog.getLatestDialog();
			PayMent.start(game, "u3", "1001", "3", 11, price, 2);
			Robo.until(() -> ShadowDialog.getLatestDialog() != before
					&& ShadowDialog.getLatestDialog() instanceof DialogPayResult);
			Dialog result = ShadowDialog.getLatestDialog();
			assertTrue(result.isShowing());
			String shown = Robo.texts(result.getWindow().getDecorView());
			// The order id in the message starts with dx followed by the account u3.
			assertTrue(shown, shown.startsWith("支付失败，" + price + "元来豆 " + price + "元未扣费（订单 dxu3_"));
			assertTrue(shown, shown.endsWith("|关闭|客服电话：4001234567|"));
			// A ProgressDialog must have been shown while the order ran and must be dismissed by
			// the time the result shows.
			boolean progressShown = false;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog) {
					progressShown = true;
					assertFalse(d.isShowing());
				}
			}
			assertTrue(progressShown);

			click(result.getWindow().getDecorView(), "关闭");
			Robo.until(() -> true);
			assertFalse(result.isShowing());
		}
	}

	@Test
	public void alipay_type3AndUnknownTypesPayThroughAlipayUnpaid() {
		final Activity game = game("46000");
		assertEquals(ALIPAY_UNPAID + "来游戏10元来豆 10元",
				toastOf(() -> PayMent.start(game, "u4", "1001", "3", 3, 10, 2)));
		assertEquals(ALIPAY_UNPAID + "来游戏30元来豆 30元",
				toastOf(() -> PayMent.start(game, "u4", "1001", "3", 99, 30, 2)));
	}

	@Test
	public void carrierPriceWithoutPayCode_fallsBackToAlipay() {
		final Activity game = game("46000");
		PayMent.initMM(game, Utils.AppInfo.getMM_AppId(), Utils.AppInfo.getMM_AppKey());
		Robo.until(() -> true);
		// The dialog is kept so the test can show that type 1 at 50 opens no confirm dialog and
		// goes straight to Alipay.
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals(ALIPAY_UNPAID + "来游戏50元来豆 50元",
				toastOf(() -> PayMent.start(game, "u5", "1001", "3", 1, 50, 2)));
		assertTrue(ShadowDialog.getLatestDialog() == before);

		assertEquals(ALIPAY_UNPAID + "来游戏50元来豆 50元",
				toastOf(() -> PayMent.start(game, "u5", "1001", "3", 2, 50, 2)));
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void chinaMobileWithoutMmSetUp_confirmToastsFailure() {
		// A non-China-Mobile SIM: initMM sets nothing up, so the order cannot be placed.
		PayMent.purchase = null;
		// PayMent.purchase is cleared just above because it is static and may still hold the
		// object an earlier test set up.
		final Activity game = game("46001");
		PayMent.initMM(game, Utils.AppInfo.getMM_AppId(), Utils.AppInfo.getMM_AppKey());
		PayMent.start(game, "u6", "1001", "3", 1, 10, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("移动支付失败",
				toastOf(() -> dialog.findViewById(R.id.dialog_orderpay_button_ok).performClick()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void telecomStateZero_toastsTheServerMessage() {
		Robo.server();
		final Activity game = game("46003");
		// A price of 0 gets the server's message as a toast and no pay result dialog.
		assertEquals("订单金额错误", toastOf(() -> PayMent.start(game, "u7", "1001", "3", 11, 0, 2)));
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPayResult);
	}
}
