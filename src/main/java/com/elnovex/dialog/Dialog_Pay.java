/*
 * Builds the payment-method chooser and, using the pay list, either shows it or goes straight to
 * payment. getInstance stores the order fields in statics and creates one view per activity on the
 * UI thread. Pay starts a writer thread that is given the static handler, and message 40029 makes
 * the handler call PayTools.getPayList. Its callback either starts PayMent directly or fills the
 * price panel and list and shows the dialog. Tapping a row starts PayMent with that row's type.
 * Web_Dialog can first ask the user to confirm before calling Pay.
 */
package com.elnovex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovex.PayMent;
import com.elnovex.PayTools;
import com.elnovex.myview.ElnovexCallBack;
import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zpay.info.Pay_Money_Info;
import com.elnovex.zpay.info.Pay_Type_Info;
import com.elnovex.zpay.thread.Thread_WritePayList;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class Dialog_Pay extends MyDailogLinearLayout {
	/**
	 * Guards creation of instance, so concurrent getInstance calls build at most one view.
	 */
	private static Object INSTANCE_LOCK = new Object();// 对象锁

	private static Dialog_Pay instance = null;

	private static Dialog dialog = null;
	private static Activity activity = null;

	public static Handler handler = null;

	private PayType_Adapter payType_Adapter = null;

	private ListView ListView_PayType;
	// 退出
	private ImageView Pay_Exit;
	private TextView TextView_Bili1;
	private TextView TextView_Bili2;
	private TextView TextView_Price;
	private TextView TextView_CoinNum;

	/**
	 * Order fields shared by the handler callback and the row-click listener. Each getInstance
	 * call overwrites them, even when the existing view is reused.
	 */
	private static String uid = null;
	private static String sp = null;
	private static String gid = null;
	private static int price = 0;
	/**
	 * 1 is the default pay flag passed to PayTools.getPayList; the callback's own flag decides the
	 * path.
	 */
	private static int pay_Flag = 1;
	private static int coinType = 2;

	public static Dialog_Pay getInstance(final Context context,
			final String Uid, final String Sp, final String Gid,
			final int Price, final int PayFlag, final int CoinType) {
		uid = Uid;
		sp = Sp;
		gid = Gid;
		price = Price;
		pay_Flag = PayFlag;
		coinType = CoinType;
		// 换了界面（如切换帐号后新开的游戏界面）就重建，选择框挂在当前界面上
		if (activity != context) {
			instance = null;
			dialog = null;
		}
		activity = (Activity) context;
		// Double-checked creation: the outer test skips the lock when a view exists, and the inner
		// test stops a second thread from building another one.
		if (instance == null) {
			synchronized (INSTANCE_LOCK) {
				if (instance == null) {
					// The latch lets the caller wait until the UI thread has created the view, so
					// instance is set when returned.
					final CountDownLatch created = new CountDownLatch(1);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							instance = new Dialog_Pay(context);
							created.countDown();
						}
					});
					// 从其他线程调用时，等主线程创建完再返回
					try {
						// On the UI thread, runOnUiThread has already run the block, so the count
						// is zero and await returns at once instead of deadlocking.
						created.await();
					} catch (InterruptedException e) {
						// Restores the interrupt flag. instance may then still be null when
						// returned.
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		return instance;
	}

	public Dialog_Pay(Context context) {
		super(context);
	}

	public void Pay() {
		// The writer thread receives the handler that onCreate assigned. If onCreate has not run
		// yet, it receives null.
		new Thread_WritePayList(activity, handler, Utils.PAY_XML).start();
	}

	private void show(final boolean cancelable) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The dialog is built once per activity. cancelable takes effect only on that
				// first build, and later calls just show the existing dialog again.
				if (dialog == null) {
					dialog = new Dialog(activity, R.style.DialogSplash);
					dialog.setCancelable(cancelable);
					dialog.setContentView(instance);
					setFullScreen(dialog);

					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});

				}
				dialog.show();

			}
		});
	}

	public void Cancel() {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@Override
	protected void onCreate() {
		LayoutInflater.from(activity).inflate(R.layout.dialog_pay, this, true);
		Pay_Exit = (ImageView) findViewById(R.id.pay_exit_img);

		TextView_Bili1 = (TextView) findViewById(R.id.pay_left_bili1);
		TextView_Bili2 = (TextView) findViewById(R.id.pay_left_bili2);
		TextView_Price = (TextView) findViewById(R.id.pay_left_price);
		ListView_PayType = (ListView) findViewById(R.id.pay_right_list);
		TextView_CoinNum = (TextView) findViewById(R.id.pay_left_coinnum);
		// The handler is created before the listeners, so it exists as soon as onCreate ends.
		initHandler();
		ListView_PayType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView typeView = (TextView) view
						.findViewById(R.id.pay_type_full_type);
				// The row's type text must be a plain integer: Integer.parseInt below throws
				// NumberFormatException otherwise.
				String Paytype = typeView.getText().toString();

				Utils.Log("PAY", "TYPE:" + Paytype);

				Utils.Log2(activity, Utils.AppInfo.getProvidersName());
				PayMent.start(activity, uid, sp, gid, Integer.parseInt(Paytype),
						price, coinType);

				// The chooser closes after payment starts; the static dialog stays for reuse.
				Cancel();
			}
		});

		Pay_Exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cancel();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 解析到结果了
				case 40029:
					// 40029 is the only code that triggers work; all others fall to default.
					PayTools.getPayList(activity, instance, price, pay_Flag,
							coinType, new ElnovexCallBack.PayCallBack() {

								@Override
								public void CallBackResult(int PayFlag,
										int PayType,
										ArrayList<Pay_Money_Info> Money_List,
										ArrayList<Pay_Type_Info> PayType_List) {
									Utils.Log("Dialog_Pay", "回调啦:" + "PayFlag="
											+ PayFlag + "PayType=" + PayType);

									// Flag 2 shows the chooser. Flag 1 and every other value start
									// PayMent at once with the returned PayType.
									switch (PayFlag) {
									case 1:
										PayMent.start(activity, uid, sp, gid,
												PayType, price, coinType);
										break;
									case 2:
										// Finds the tier whose price equals price. For example,
										// with price 10 the entry with price "10" fills the panel
										// as "10元" plus that entry's Ld value plus "来豆". If
										// several entries match, the last one wins. If none match,
										// the panel stays unchanged and the callback's own
										// PayType_List is used.
										for (Pay_Money_Info moneyInfo : Money_List) {
											if (Integer.parseInt(moneyInfo
													.getPay_money_Price()) == price) {
												TextView_Bili1
														.setText(price
																+ "元"
																+ moneyInfo.getPay_money_Ld()
																+ "来豆");
												TextView_Bili2
														.setText(moneyInfo
																.getPay_money_ST());

												TextView_Price.setText("￥"
														+ price);
												TextView_CoinNum
														.setText(moneyInfo
																.getPay_money_Des());
												// The matched tier's type list replaces the
												// callback's list, so the rows shown are the methods
												// for that price.
												PayType_List = moneyInfo
														.getType_list();
											}
										}
										payType_Adapter = new PayType_Adapter(
												activity, PayType_List);
										ListView_PayType
												.setAdapter(payType_Adapter);
										// Shown as cancelable, but only if this is the first build
										// of the dialog for this activity.
										show(true);
										break;

									default:
										PayMent.start(activity, uid, sp, gid,
												PayType, price, coinType);
										break;
									}

								}
							});
					break;
				default:
					break;
				}

			};
		};
	}

	/**
	 * DialogType 0 starts Pay at once, 1 asks first with message, and any other value does
	 * nothing.
	 */
	public static void Web_Dialog(final Activity activity, int DialogType,
			final String Uid, final String Sp, final String Gid,
			final int Price, final int PayFlag, final int CoinType,
			final String message) {
		switch (DialogType) {
		case 0:
			// Concatenating with "" turns a null id into the text "null" rather than passing null
			// on.
			Dialog_Pay.getInstance(activity, "" + Uid, "" + Sp, "" + Gid,
					Price, PayFlag, CoinType).Pay();
			break;
		case 1:
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							activity);
					dialog.setTitle("提示");
					dialog.setMessage(message);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									// Runs on the UI thread, so getInstance creates the view
									// synchronously and returns it.
									Dialog_Pay.getInstance(activity, "" + Uid,
											"" + Sp, "" + Gid, Price, PayFlag,
											CoinType).Pay();
								}
							});
					// A null listener means Cancel only closes the prompt, and Pay is never
					// called.
					dialog.setNegativeButton("取消", null);
					dialog.show();
				}
			});

			break;

		default:
			break;
		}

	}
}
