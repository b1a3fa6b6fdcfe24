// Stand-in for the China Mobile MM purchase SDK (outside SDK, not shipped here). A singleton that keeps
// the app id/key, reports init as done, and answers every order UNPAID (nothing is charged) through the
// listener on the main looper. Only a test's own call may set `paid`, which makes orders report paid.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int BILLING_PAID = 102;
	public static final int BILLING_UNPAID = 401;

	/** Test switch: false (default) = every order ends unpaid. */
	public static boolean paid = false;

	private static Purchase instance;

	private String appId;
	private String appKey;

	private Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, final String paycode, int count, String data,
			boolean nextStep, final OnPurchaseListener listener) {
		final int code = paid ? BILLING_PAID : BILLING_UNPAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, paycode);
			}
		});
	}
}
