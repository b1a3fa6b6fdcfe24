/*
 * Checks the SDK's dialogs on a logged-in game activity that setUp prepares: Dialog_Pay's pay
 * chooser, the Dialog_WebView page with its download bar, and the FloatWindow icon. The chooser
 * tests call Dialog_Pay.Web_Dialog and poll chooserShowing, which recognises the chooser by its
 * pay_right_list view. openChooser resets ShadowDialog first, so getLatestDialog can only return
 * the new chooser. rows renders each list row as its pay-type code and icon resource name, so the
 * expected strings show which types each price offers and in what order.
 */
package com.elnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovex.dialog.Dialog_Pay;
import com.elnovex.dialog.Dialog_WebView;
import com.elnovex.dialog.FloatWindow;
import com.elnovex.myview.DownLoadBar;
import com.elnovex.zoxunsdk.v4.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import support.Robo;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * Rebuilt for each test in setUp, and replaced inside the chooser test to stand for a new game
	 * screen.
	 */
	private Activity game;

	@Before
	public void setUp() {
		Robo.server();
		Robo.login();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void chooserListsTheAmountsPayTypesAndATapPays() {
		// the first chooser of a game screen, asked for from a thread of the game's own
		ShadowDialog.reset();
		// Asked for from a worker thread, the chooser still ends up bound to the game activity, as
		// the base-context check shows.
		new Thread(() -> Dialog_Pay.Web_Dialog(game, 0, "u1", "1001", "3", 10, 2, 2, "")).start();
		Robo.until(DialogsTest::chooserShowing);
		// The dialog's context wraps the activity, so its base context is the one compared.
		assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		// a new game screen (as after switching account) gets its own chooser
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog chooser = openChooser(10);
		assertSame(game, ((ContextWrapper) chooser.getContext()).getBaseContext());
		// The left panel at price 10 shows the price, the coin count, the rate of 10 coins per
		// yuan and the total, 10 × 10 = 100.
		assertEquals("￥10|10元100来豆|1元=10来豆|获得100来豆|", Robo.texts((View) chooser.findViewById(R.id.pay_left_price).getParent()));
		// At 10 the carrier types 1, 2 and 11 are offered; at 30 they give way to 4, 39, 42 and
		// 43, and 46 joins 45, so the list depends on the price.
		assertEquals("1:ico_yidong 2:ico_liantong 11:ico_dianxin 3:ico_ali 45:ico_weixin 7:ico_yinlian 5:ico_youxika ", rows(chooser));
		chooser = openChooser(30);
		assertEquals("3:ico_ali 45:ico_weixin 46:ico_weixin 7:ico_yinlian 4:ico_phone 39:ico_wanlefu 42:ico_huifubao 43:ico_jd ", rows(chooser));

		ListView list = (ListView) chooser.findViewById(R.id.pay_right_list);
		int toasts = ShadowToast.shownToastCount();
		// Row 0 at this price is type 3, so the tap pays through Alipay and closes the chooser.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Robo.until(() -> ShadowToast.shownToastCount() > toasts);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("支付宝"));
		assertFalse(chooser.isShowing());
	}

	@Test
	public void payFlagOnePaysOnceWithTheDefaultTypeAndTypeOneAsksFirst() throws Exception {
		int toasts = ShadowToast.shownToastCount();
		// A seventh argument of 1 pays at once with the config's default type instead of opening
		// the chooser.
		Dialog_Pay.Web_Dialog(game, 0, "u1", "1001", "3", 10, 1, 2, "");
		Robo.until(() -> ShadowToast.shownToastCount() > toasts);
		// The sleep and idle give a second payment time to toast, so the exact count proves that
		// only one payment ran.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The config's default pay type is 3 (Alipay), paid once, and no chooser shows.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("支付宝"));

		// A second argument of 1 first asks with the last argument's message; the negative button
		// stops before any chooser opens.
		Dialog_Pay.Web_Dialog(game, 1, "u1", "1001", "3", 10, 2, 2, "确定购买来豆？");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(chooserShowing());
		Dialog_Pay.Web_Dialog(game, 1, "u1", "1001", "3", 10, 2, 2, "确定购买来豆？");
		assertEquals("确定购买来豆？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.until(DialogsTest::chooserShowing);
	}

	@Test
	public void webDialogLoadsAPageDownloadsAndShowsTheErrorOfA404() {
		String url = "http://www.gamesite.example/mobile/web/index.html";
		Dialog_WebView.Show(game, url);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) dialog.findViewById(R.id.webview_webview);
		// The page loads asynchronously, so the test waits until the WebView has recorded the url.
		Robo.until(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		// ChangeCoin writes its three values into the open dialog's views.
		Dialog_WebView.ChangeCoin("100", "5", "20");
		assertTrue(Robo.texts(dialog.getWindow().getDecorView()).contains("100|5|20|"));

		// The download listener is called directly, as a page link would call it, starting the
		// download into the dialog's bar.
		shadowOf(web).getDownloadListener().onDownloadStart(
				"http://www.gamesite.example/mobile/web/game.apk", "", "", "", 0);
		DownLoadBar bar = (DownLoadBar) dialog.findViewById(R.id.webview_down_bar);
		// webview_down turns GONE when the download ends, which is the signal to check the bar and
		// the file.
		Robo.until(() -> dialog.findViewById(R.id.webview_down).getVisibility() == View.GONE);
		// The bar's maximum and progress both equal the saved file's size, 512 * 1024 bytes, so
		// the whole file arrived.
		assertEquals(512 * 1024, bar.getMax());
		assertEquals(512 * 1024, bar.getProgress());
		assertEquals(512 * 1024, new File(Dialog_WebView.Down_Path).length());
		// The file is saved under InfoMation.SD_PATH_APP with the url's last segment as its name.
		assertEquals(InfoMation.SD_PATH_APP + "game.apk", Dialog_WebView.Down_Path);
		Intent install = shadowOf(game).getNextStartedActivity();
		// The started intent carries the APK MIME type, so it is the install request for the
		// downloaded file.
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Stopped at once, the download is cancelled and nothing is kept.
		shadowOf(web).getDownloadListener().onDownloadStart(
				"http://www.gamesite.example/mobile/web/game.apk", "", "", "", 0);
		dialog.findViewById(R.id.webview_down_btn).performClick();
		Robo.until(() -> "取消下载".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Dialog_WebView.Down_Path).exists());
		dialog.findViewById(R.id.webview_exit_img).performClick();
		assertFalse(dialog.isShowing());

		Dialog_WebView.Show(game, "http://www.gamesite.example/mobile/web/missing.html");
		Dialog missing = ShadowDialog.getLatestDialog();
		TextView error = (TextView) missing.findViewById(R.id.webview_error_t);
		// A page that is not found hides the WebView and shows the error text, and no url is
		// recorded as loaded.
		Robo.until(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, missing.findViewById(R.id.webview_webview).getVisibility());
		assertNull(shadowOf((WebView) missing.findViewById(R.id.webview_webview)).getLastLoadedUrl());
	}

	@Test
	public void floatIconIsAddedAndRemoved() {
		WindowManager wm = (WindowManager) game.getApplication().getSystemService("window");
		// Counting the views the shadow window manager holds shows how many windows the float icon
		// has added.
		int before = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
		// Cancel before Show, Show twice and Cancel twice each leave one icon or none
		FloatWindow.Cancel();
		FloatWindow.Show(game);
		FloatWindow.Show(game);
		assertEquals(before + 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
		FloatWindow.Cancel();
		FloatWindow.Cancel();
		assertEquals(before, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
	}

	private Dialog openChooser(int price) {
		// Clearing the shadow's dialog record first makes sure that the wait and the return value
		// see only this chooser.
		ShadowDialog.reset();
		Dialog_Pay.Web_Dialog(game, 0, "u1", "1001", "3", price, 2, 2, "");
		Robo.until(DialogsTest::chooserShowing);
		return ShadowDialog.getLatestDialog();
	}

	private static boolean chooserShowing() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// A dialog counts as the chooser only while it is showing and holds pay_right_list, so the
		// confirm alert or a closed chooser does not end the wait.
		return latest != null && latest.isShowing() && latest.findViewById(R.id.pay_right_list) != null;
	}

	/** Each row's pay-type code and the icon it shows. */
	private static String rows(Dialog chooser) {
		ListView list = (ListView) chooser.findViewById(R.id.pay_right_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// getCreatedFromResId gives the drawable's resource id, which is turned into its entry
			// name so the check reads ico_ali rather than a number.
			int icon = shadowOf(((ImageView) row.findViewById(R.id.pay_type_full_ico)).getDrawable())
					.getCreatedFromResId();
			rows.append(((TextView) row.findViewById(R.id.pay_type_full_type)).getText()).append(':')
					.append(row.getResources().getResourceEntryName(icon)).append(' ');
		}
		return rows.toString();
	}
}
