/*
 * Drives PayMent.start on a bare Robolectric activity for each server-backed pay type and checks
 * what comes out: the text of the dialog it shows, the activity it starts for a result and that
 * activity's extras, the body posted into a WebView, or the request handed to the WeChat API.
 * setUp starts the local server and creates the login activity so Utils holds the config, then
 * clears every static switch and record the checks read, so each test starts unpaid with nothing
 * recorded. Replies arrive on other threads, so tests wait with Robo.until, which idles the main
 * looper until a condition holds or 15 seconds pass.
 */
package com.elnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolix.szfpaymentbycredit.main.Main;
import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zpay.alipay.AliPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import support.Robo;

/**
 * PayMent.start with the pay types that go through the game's server: game card (5), UnionPay (7),
 * WanLeFu (39), HeePay (42), JD (43), WeChat (45).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerPayTest.PostedWebView.class)
public class ServerPayTest {

	/** Robolectric's WebView shadow keeps no record of postUrl: this one keeps the last post. */
	@Implements(WebView.class)
	public static class PostedWebView extends ShadowWebView {
		/**
		 * Static because Robolectric makes a shadow per WebView and the test never holds that
		 * shadow; the last post made by any WebView wins.
		 */
		static String url;
		static String data;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			PostedWebView.url = url;
			// Decoded as UTF-8 so webPay can compare it with a plain form string.
			PostedWebView.data = new String(postData, StandardCharsets.UTF_8);
		}
	}

	private Activity game;

	@Before
	public void setUp() {
		// Server first, so anything the activities send finds it listening; login reads the config
		// and device into Utils, which the tests later query for the app name and WeChat app id.
		Robo.server();
		Robo.login();
		// With this on, starting an intent that resolves to no declared activity throws, so a
		// wrong target class fails the test rather than passing silently.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// These statics outlive a single test in the same JVM; resetting them keeps an earlier
		// test's paid flag, recorded request or posted URL from leaking in.
		AliPay.paid = false;
		WXAPIFactory.paid = false;
		WXAPIFactory.lastReq = null;
		PostedWebView.url = null;
		// A bare Activity plays the game; the activities PayMent.start launches are recorded on
		// its shadow.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The progress dialog PayMent.start shows, checked open with its text. */
	private Dialog progressShown() {
		// Takes the newest dialog, so this fails if anything shows another dialog after the
		// progress one.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("正在请求支付.", ((TextView) progress.findViewById(R.id.progress_text)).getText().toString());
		return progress;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void gameCardPostsPasswordAndShowsServerAnswer() {
		// Arguments are uid, sp, game id, pay type, price and pay flag, as the form body webPay
		// checks shows.
		PayMent.start(game, "try10001", "1001", "3", 5, 10, 2);
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		((EditText) card.findViewById(R.id.zoxuncard_password)).setText("8866001122334455");
		card.findViewById(R.id.zoxuncard_ensuer).performClick();
		// The text changes as soon as the button is clicked; the server's answer lands later from
		// another thread, so the test polls until the text moves on.
		assertEquals("正在充值...", text(card, R.id.zoxuncard_res_des));
		Robo.until(() -> !text(card, R.id.zoxuncard_res_des).equals("正在充值..."));
		assertEquals("充值成功，10元已到账", text(card, R.id.zoxuncard_res_des));
		card.findViewById(R.id.zoxuncard_cancel).performClick();
		assertFalse(card.isShowing());
	}

	@Test
	public void gameCardEmptyPasswordRefusedWithoutRequest() {
		PayMent.start(game, "player7", "1001", "3", 5, 30, 1);
		Dialog card = ShadowDialog.getLatestDialog();
		((EditText) card.findViewById(R.id.zoxuncard_password)).setText("   ");
		card.findViewById(R.id.zoxuncard_ensuer).performClick();
		assertEquals("请输入游戏卡密码", text(card, R.id.zoxuncard_res_des));
		// Idling after the refusal shows that no reply from a request arrives to overwrite the
		// message.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入游戏卡密码", text(card, R.id.zoxuncard_res_des));
		assertTrue(card.isShowing());
	}

	@Test
	public void unionPayStartsPluginWithServerOrder() {
		PayMent.start(game, "try10001", "1001", "3", 7, 10, 2);
		Dialog progress = progressShown();
		Robo.until(() -> !progress.isShowing());
		// Pops the recorded start, so a second call would return the next one or null.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
		String tn = started.intent.getStringExtra("tn");
		// yinlian_XML holds the server's reply; "0_" marks an accepted order and the rest is the
		// tn extra, so a reply "0_abc" starts the plugin with tn "abc".
		assertEquals("0_" + tn, PayMent.yinlian_XML);
		assertEquals("00", started.intent.getStringExtra("mode"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unionPayRefusedOrderFallsBackToAlipay() {
		// the game's server refuses a non-positive amount with "1_<reason>"
		PayMent.start(game, "player7", "1001", "3", 7, 0, 1);
		Dialog progress = progressShown();
		Robo.until(() -> !progress.isShowing());
		// A "1_" reply starts no plugin; the flow goes on to AliPay, which with paid false toasts
		// its unpaid text followed by the order's subject and price, here 0.
		assertTrue(PayMent.yinlian_XML.startsWith("1_"));
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals("支付宝支付未完成，未扣费：来游戏0元来豆 0元", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wanLeFuStartsMainWithSignedOrder() throws Exception {
		PayMent.start(game, "player7", "1001", "3", 39, 30, 1);
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(30039, started.requestCode);
		assertEquals(Main.class.getName(), started.intent.getComponent().getClassName());
		Intent in = started.intent;
		// Price 30 is formatted with two decimals, and remark joins uid, sp, amount, game id and
		// pay flag with '|'.
		assertEquals("30.00", in.getStringExtra("amount"));
		assertEquals("player7|1001|30.00|3|1", in.getStringExtra("remark"));
		assertTrue(in.getStringExtra("orderid").startsWith("player7-"));
		// The fields are rebuilt as key=value pairs in alphabetical key order joined by '&', with
		// the key appended without a separator, then hashed.
		String signed = "amount=30.00&merchantid=" + in.getStringExtra("merchantid") + "&notifyurl="
				+ in.getStringExtra("notifyurl") + "&orderid=" + in.getStringExtra("orderid")
				+ "&productdetail=来游戏30元来豆&productname=" + Utils.AppInfo.getAPPName()
				+ "&remark=player7|1001|30.00|3|1&userid=player7&version=1.0.1YOUR_WLF_SIGN_KEY";
		// %032x pads with leading zeros that BigInteger's hex form would drop, matching
		// Md5.getMD5's fixed 32 lowercase digits.
		String md5 = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
		assertEquals(md5, in.getStringExtra("sign"));
	}

	/** Starts the pay activity PayMent.start asks for and returns its web dialog. */
	private Dialog webPay(int payType, Class<? extends Activity> expected, String uid, int price) {
		// Pay flag is fixed at 2 here; with uid try10001 and price 10 the post body must be
		// "uid=try10001&gameid=3&sp=1001&price=10&payflag=2&math=11".
		PayMent.start(game, uid, "1001", "3", payType, price, 2);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// Building the activity from the recorded intent runs its onCreate, which shows the web
		// dialog and posts the order.
		Activity pay = Robolectric.buildActivity(expected, started).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("uid=" + uid + "&gameid=3&sp=1001&price=" + price + "&payflag=2&math=11",
				PostedWebView.data);
		WebView web = (WebView) dialog.findViewById(R.id.webview_jd_webview);
		// The page calls back into Java through the interface named "toandroid"; assertSame checks
		// that the activity itself is registered.
		assertSame(pay, shadowOf(web).getJavascriptInterface("toandroid"));
		return dialog;
	}

	@Test
	public void heePayPostsOrderToPayPage() {
		Dialog dialog = webPay(42, Actvity_Pay_HFB.class, "try10001", 10);
		assertEquals("https://pay.example/Pay/Heepay/heepaySubmit", PostedWebView.url);
		dialog.findViewById(R.id.webview_jd_exit_img).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void jdPostsOrderToPayPage() {
		Dialog dialog = webPay(43, Actvity_Pay_JD.class, "player7", 30);
		assertEquals("https://pay.example/pay/jd/addorders.html", PostedWebView.url);
		dialog.findViewById(R.id.webview_jd_exit_img).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void webPayPageLoadErrorAndNewTabLinks() {
		// ACTION_VIEW resolves to no activity under Robolectric, so the check is turned off or the
		// new-tab case would throw.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // no browser here
		// Both channels build the dialog from the same webview_jd_* ids, so one loop checks both.
		Object[][] channels = { { 42, Actvity_Pay_HFB.class }, { 43, Actvity_Pay_JD.class } };
		for (Object[] channel : channels) {
			@SuppressWarnings("unchecked")
			Dialog dialog = webPay((Integer) channel[0], (Class<? extends Activity>) channel[1], "player7", 30);
			WebView web = (WebView) dialog.findViewById(R.id.webview_jd_webview);
			View bar = dialog.findViewById(R.id.webview_jd_bar);
			View error = dialog.findViewById(R.id.webview_jd_error_t);
			WebViewClient client = shadowOf(web).getWebViewClient();
			String page = PostedWebView.url;

			// A page start shows the loading bar; finishing hides it and loads a javascript: URL
			// into the page.
			client.onPageStarted(web, page, null);
			assertEquals(View.VISIBLE, bar.getVisibility());
			client.onPageFinished(web, page);
			assertEquals(View.GONE, bar.getVisibility());
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript: "));

			// Error -2 is ERROR_HOST_LOOKUP; it hides the WebView and shows the error text, and
			// the next page start swaps them back so a reload can recover.
			client.onReceivedError(web, -2, "host lookup", page);
			assertEquals(View.GONE, web.getVisibility());
			assertEquals(View.VISIBLE, error.getVisibility());
			client.onPageStarted(web, page, null);
			assertEquals(View.VISIBLE, web.getVisibility());
			assertEquals(View.GONE, error.getVisibility());

			// a link the page opens in a new tab goes to the browser, any other loads in the dialog
			assertTrue(client.shouldOverrideUrlLoading(web, "newtab:http://pay.example/help.html"));
			// The newtab: prefix is stripped and the rest opened with ACTION_VIEW; the application
			// shadow records starts from any context.
			Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://pay.example/help.html", browser.getDataString());
			// Returns true yet loads the URL into the same WebView itself, so it shows up as the
			// last loaded URL.
			assertTrue(client.shouldOverrideUrlLoading(web, "http://pay.example/next.html"));
			assertEquals("http://pay.example/next.html", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void weChatSendsServerPrepayReq() throws Exception {
		PayMent.start(game, "try10001", "1001", "3", 45, 10, 2);
		Dialog progress = progressShown();
		Robo.until(() -> !progress.isShowing());
		// The extra idle runs the toast sendReq posts to the main looper after the progress dialog
		// closes.
		shadowOf(Looper.getMainLooper()).idle();
		PayReq req = WXAPIFactory.lastReq;
		assertNotNull(req);
		// wx_payinfo is the server's prepay reply as JSON; each PayReq field is copied unchanged
		// from it, with key "package" going to packageValue.
		JSONObject order = new JSONObject(PayMent.wx_payinfo);
		assertEquals(order.getString("appid"), req.appId);
		assertEquals(order.getString("partnerid"), req.partnerId);
		assertEquals(order.getString("prepayid"), req.prepayId);
		assertEquals(order.getString("package"), req.packageValue);
		assertEquals(order.getString("noncestr"), req.nonceStr);
		assertEquals(order.getString("timestamp"), req.timeStamp);
		assertEquals(order.getString("sign"), req.sign);
		// the stand-in answers unpaid under the app id the config gives
		assertEquals("微信支付未完成，未扣费 (" + Utils.AppInfo.getWX_AppId() + ", " + req.prepayId + ")",
				ShadowToast.getTextOfLatestToast());
	}
}
