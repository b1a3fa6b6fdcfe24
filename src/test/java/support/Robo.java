package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovex.Activity_SDKLogin;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** What the tests share: the stand-in server, waiting on the main looper, reading a screen. */
public final class Robo {

	/**
	 * An IOException becomes an AssertionError, so callers need not declare it and the test fails
	 * at once.
	 */
	public static void server() {
		try {
			StandInServer.start();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, while threads and the server answer. */
	public static void until(BooleanSupplier condition) {
		// Gives up after 15 s. The looper is drained before each check so that results posted by
		// threads are seen, and the 20 ms sleep lets those threads run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 15 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The launcher as the system creates it: it reads the config and the device into Utils. */
	public static Activity_SDKLogin login() {
		return Robolectric.buildActivity(Activity_SDKLogin.class).setup().get();
	}

	/** The texts of the visible TextViews (and Buttons) under a view, joined by '|'. */
	public static String texts(View view) {
		// A view that is not VISIBLE adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder all = new StringBuilder();
		// Buttons are TextViews, so they are caught here. Every text ends with '|', e.g.
		// "OK|Cancel|".
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
