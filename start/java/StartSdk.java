/*
 * Runs the SDK's start under Robolectric and prints each screen instead of asserting: the
 * manifest's launcher is created, its login button clicked, then the test polls for the activity
 * the SDK starts, builds it, and polls again for the pay chooser that activity opens. The waits
 * sleep and idle the main looper because replies come from other threads, each trying up to 100
 * times 100 ms. print walks a view tree writing one line per non-empty text or image and one block
 * per list row.
 */
import static org.robolectric.Shadows.shadowOf;

import standin.StandInServer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovex.Activity_SDKLogin;
import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zoxunsdk.v4.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK's start, as a device runs it: the stand-in server up, the manifest's launcher
 * Activity_SDKLogin created, the login button pressed; the SDK then starts the game's activity,
 * which opens the pay chooser. Prints what each screen shows.
 * Run: mvn -q test -Dtest=StartSdk -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdk {

	@Test
	public void start() throws Exception {
		// The server must listen before the login click sends anything.
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher: " + launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(Activity_SDKLogin.class, launch).setup().get();
		System.out.println("== login screen ==");
		print(login.getWindow().getDecorView(), "  ");

		login.findViewById(R.id.login_btn).performClick();
		// Idling runs the work the click posted, so the dialog it opens is showing before it is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== after pressing login ==");
		print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");

		Intent game = null;
		// getNextStartedActivity pops the first recorded start; the loop ends on it or after about
		// ten seconds.
		for (int i = 0; i < 100 && game == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			game = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("== game activity started: " + game.getComponent().getClassName()
				+ " name=" + game.getStringExtra("name") + " pwd=" + game.getStringExtra("pwd"));
		// Built with the recorded intent, so its "name" extra reaches the chooser as the uid.
		Activity player = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();

		Dialog chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog latest = ShadowDialog.getLatestDialog();
			// The chooser is told apart by its pay_right_list view, since another dialog may be
			// the newest one while the server answers.
			if (latest != null && latest.isShowing() && latest.findViewById(R.id.pay_right_list) != null) {
				chooser = latest;
			}
		}
		System.out.println("== pay chooser (" + player.getClass().getSimpleName() + ") ==");
		print(chooser.getWindow().getDecorView(), "  ");
	}

	/** Prints the texts, images and list rows a screen shows. */
	static void print(View view, String indent) {
		// An invisible view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views with no id (NO_ID is -1) print without a name.
		String id = view.getId() > 0 ? name(view) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + id + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// 0 when the drawable was not loaded from a resource, and then no name is printed.
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(indent + id + " [image" + (res > 0 ? " " + view.getResources()
					.getResourceEntryName(res) : "") + "]");
		}
		// ListView is also a ViewGroup, so this branch comes first; asking the adapter for every
		// row prints rows never laid out, indented four more spaces.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + id + " row " + i + ":");
				print(list.getAdapter().getView(i, null, list), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/**
	 * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids not
	 * from resources, such as generated ones; those print no name.
	 */
	static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
