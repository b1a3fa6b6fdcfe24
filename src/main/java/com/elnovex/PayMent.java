/*
 * Starts an in-game currency recharge through one of several payment channels chosen by an integer
 * pay type. start records the calling activity, creates a progress dialog and a shared Handler,
 * and may set up a carrier SDK. It then sends control to a per-channel method. Some channels
 * launch a payment activity directly with startActivityForResult. Others post order fields to a
 * server on a Thread_Post; the reply comes back to the Handler by message code, is parsed into a
 * small holder class and is handed to that channel's SDK. The static fields are shared by every
 * call, so initMM and start must run before the methods that read them.
 */
package com.elnovex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanotor.CteManager.CtePay;
import com.quanotor.callback.CtePayCallBack;
import com.bramelio.plugin.api.BramelioPlugin;
import com.velvovio.paymentmainactivity_sms.PaymentActivity;
import com.brirolix.android.mobilegamerechargemain.MobileGameRechargeMain;
import com.brirolix.szfpaymentbycredit.main.Main;
import com.brirolix.szfpaymentbycredit.utils.Md5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.xqt.now.paysdk.XqtPay;
import com.elnovex.dialog.Dialog_ProgressBar;
import com.elnovex.dialog.Dialog_ElnovexCard;
import com.elnovex.utils.SIMCardInfo;
import com.elnovex.utils.Utils;
import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zpay.alipay.AliPay;
import com.elnovex.zpay.info.ZPay_Object;
import com.elnovex.zpay.mm.IAPHandler;
import com.elnovex.zpay.mm.IAPListener;
import com.elnovex.zpay.thread.Thread_Post;

import java.text.DecimalFormat;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值入口：start(Activity, Uid, Sp, Gid, Paytype, Price, CoinType)
 */
public class PayMent {

	/**
	 * 支付结果回调
	 */
	public interface PayCallBack {
		public void CallBackResult(int PayType, int CoinState);
	}

	/**
	 * Recreated by every start call; shown only by pay types 7, 45 and 46, and cancelled by the
	 * Handler when a server reply arrives.
	 */
	private static Dialog_ProgressBar progressBar;
	/**
	 * Activity from the most recent start call, used by pay_XQTSend, the XQT listener and the
	 * mobile-pay failure toast, which have no activity parameter of their own.
	 */
	static Activity activity;

	/**
	 * Second part of the bank-channel server reply, passed to UPPayAssistEx as its order argument;
	 * the field below holds the raw reply text.
	 */
	static String yinlian_OrderId;
	static String yinlian_XML;

	static String jd_OrderId;
	static String jd_Token;

	/**
	 * Set only by initMM, and only when its provider check matches; pay type 1 in start passes
	 * iapListener on to pay_YiDong.
	 */
	static IAPHandler iapHandler;
	static IAPListener iapListener;
	static Purchase purchase;

	static AliPay alixPay;

	/**
	 * Created and registered in pay type 45 before the order request is posted, so it is ready
	 * when the THREAD_WEIXIN reply reaches the Handler.
	 */
	static IWXAPI msgApi;
	static IWXAPIEventHandler iwxapiEventHandler;
	/**
	 * Message.what values: each Thread_Post request is given one, and the Handler's switch routes
	 * the reply by it.
	 */
	static final int THREAD_YINLIAN = 10007;
	static final int THREAD_JD = 10008;
	static final int THREAD_WEIXIN = 10009;
	static final int THREAD_XINGQITIAN = 10010;

	// 天翼空间
	static final String URL_TIANYIKONGJIAN = "http://www.gamesite.example/mobile/dx/addorders.html";
	static final int THREAD_TIANYIKONGJIAN = 10011;

	// 电信
	static CtePay mCtePay;

	// 计费代码
	static ZPay_Object.Code_Info code;

	/**
	 * Raw server replies for the WX and XQT requests, kept before they are parsed.
	 */
	static String wx_payinfo, xqt_payinfo;

	/**
	 * Dispatches one recharge. Price is in whole units, Uid/Gid/Sp identify the user, game and
	 * source, and CoinType is forwarded as the payflag or extra data of each channel.
	 */
	@SuppressLint("HandlerLeak")
	public static void start(Activity activity, String Uid, String Sp,
			String Gid, int Paytype, int Price, int CoinType) {
		// Product description reused by several channels; for Price 6 it reads "来游戏6元来豆".
		String Des = "来游戏" + Price + "元来豆";

		progressBar = new Dialog_ProgressBar(activity).onCreat();

		PayMent.activity = activity;

		// 电信
		if (Utils.AppInfo.getProvidersName().equals("中国电信")) {
			// Created only when the SIM provider name stored by initMM equals the carrier string
			// checked here; its result callback does nothing.
			mCtePay = new CtePay(activity, new CtePayCallBack() {
				@Override
				public void execute(int code, String data) {
				}
			});
			// Loads the key set for channel "11" into the shared PayTools.key_Info, which pay
			// types 1 and 2 overwrite later; AKEY and AID are passed to init.
			PayTools.key_Info = Utils.get_PayKey("11");
			mCtePay.init(PayTools.key_Info.AKEY, PayTools.key_Info.AID, "0",
					Utils.AppInfo.getAPPName(), "4000000000");
		}

		// Reassigned on every start, so replies use this call's Uid, Gid, Price, Des, CoinType and
		// activity; pay_YinLian, pay_WXData and pay_XQTData read this static field, so they need
		// start to have run first.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case THREAD_YINLIAN:
					yinlian_XML = (String) msg.obj;

					try {
						// The reply is expected as "code_orderId": "0_12345" gives code "0" and
						// order "12345" and opens the payment activity in mode "00". Any other
						// code, a part count other than 2 (for example "0_1_2"), or an exception
						// falls back to pay_ZhiFuBao.
						String[] info = msg.obj.toString().split("\\_");
						if (info.length == 2) {

							String code = info[0];

							yinlian_OrderId = info[1];
							Utils.Log("orderID", yinlian_OrderId);
							if (code.equals("0")) {
								UPPayAssistEx.startPayByJAR(activity,
										PayActivity.class, null, null,
										yinlian_OrderId, "00");
							} else {
								pay_ZhiFuBao(activity, Uid, Gid, Price, Des,
										CoinType);
								Utils.Log("YinLianXML==CODE_ERROR", code);
							}
						} else {
							pay_ZhiFuBao(activity, Uid, Gid, Price, Des,
									CoinType);
							Utils.Log("YinLianXML==LENGTH_ERROR", "" + info.length);
						}
					} catch (Exception e) {
						pay_ZhiFuBao(activity, Uid, Gid, Price, Des, CoinType);
						Utils.Log("YinLianXML", "接收数据tn错误");
					}
					// Runs after every branch above, including the fallbacks, so the dialog shown
					// by pay type 7 always closes.
					progressBar.Cancel();
					break;

				case THREAD_WEIXIN:
					wx_payinfo = (String) msg.obj;
					// The reply JSON is turned into WX_Info, then into a PayReq, and sent through
					// msgApi.
					WX_Info wxinfo = getWX_Json(wx_payinfo);

					msgApi.sendReq(get_WXPayReq(wxinfo));

					progressBar.Cancel();
					break;

				case THREAD_XINGQITIAN:
					xqt_payinfo = (String) msg.obj;

					// The parsed reply is copied into XqtPay's static fields by pay_XQTSend, which
					// then starts that SDK.
					XQT_Info xqtinfo = getXQT_Json(xqt_payinfo);

					pay_XQTSend(xqtinfo);

					progressBar.Cancel();
					break;

				case THREAD_TIANYIKONGJIAN:
					try {
						TianYiOrder tianYiOrder = getTianYiOrder((String) msg.obj);

						// State "1" means the server created an order, which is paid through
						// mCtePay; any other state shows the server's msg text.
						if (tianYiOrder.getState().equals("1")) {
							pay_DianXin(activity, tianYiOrder);
						} else {
							Utils.Toast(activity, tianYiOrder.getMsg());
						}
						progressBar.Cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// Any other message code only closes the dialog.
				default:
					progressBar.Cancel();
					break;
				}

			}

		};

		// Routing by Paytype: 1 and 2 are carrier billing, 3 and every unlisted value go to
		// pay_ZhiFuBao, 4 and 39 launch third-party activities, 5 opens the card dialog, 7, 11, 45
		// and 46 go through a server request, and 42 and 43 open web-style pay activities.
		switch (Paytype) {
		case 1:
			try {
				// Key set and pay code are looked up by channel "1" and the price as text; an
				// exception from the lookup or from pay_YiDong falls back to pay_ZhiFuBao.
				PayTools.key_Info = Utils.get_PayKey("1");
				code = Utils.get_PayCode("1", "" + Price);
				pay_YiDong(activity, Uid, Gid, Price, code.CODE, iapListener,
						"" + CoinType);
			} catch (Exception e) {
				pay_ZhiFuBao(activity, Uid, Gid, Price, Des, CoinType);
			}
			break;
		case 2:
			try {
				// Same pattern for channel "2"; pay_LianTong reads PayTools.key_Info, so this
				// assignment must come first.
				PayTools.key_Info = Utils.get_PayKey("2");
				code = Utils.get_PayCode("2", "" + Price);
				pay_LianTong(activity, PayTools.key_Info.CID, code.CODE, Uid,
						Gid, Price, Des, CoinType);
			} catch (Exception e) {
				pay_ZhiFuBao(activity, Uid, Gid, Price, Des, CoinType);
			}
			break;

		case 3:
			pay_ZhiFuBao(activity, Uid, Gid, Price, Des, CoinType);
			break;

		case 4:
			pay_BriroLix(activity, Uid, Gid, Sp, Price, Des, CoinType);
			break;

		case 5:
			// The card dialog takes only the user id; price and coin type are not passed.
			Dialog_ElnovexCard.getInstance(activity).Show(Uid);
			break;
		case 7:
			// The dialog is shown here because the result arrives later on the Handler.
			progressBar.show("正在请求支付.");
			pay_YinLian(activity, Uid, Gid, Price, CoinType);
			break;
		case 11:
			try {
				// Every value is turned into text with "" + before building the request map; only
				// exceptions thrown while building or starting the request fall back to
				// pay_ZhiFuBao.
				HashMap<String, String> map = tianyiMap("" + Uid, "" + Gid, "" + Sp, "" + Price, ""
						+ CoinType);
				new Thread_Post(handler, URL_TIANYIKONGJIAN, map,
						THREAD_TIANYIKONGJIAN).start();
			} catch (Exception e) {
				pay_ZhiFuBao(activity, Uid, Gid, Price, Des, CoinType);
			}
			break;

		case 39:
			pay_WanLeFu(activity, Uid, Gid, Sp, Price, Des, CoinType);
			break;

		case 42:
			Intent hfb_intent = new Intent();
			hfb_intent.setClass(activity, Actvity_Pay_HFB.class);
			// Types 42 and 43 differ only in the target activity; both receive the same query
			// string from pay_JDpostData as POSTDATA.
			hfb_intent.putExtra("POSTDATA",
					pay_JDpostData(Uid, Gid, Sp, Price, CoinType));
			activity.startActivity(hfb_intent);
			break;

		case 43:
			Intent jd_intent = new Intent();
			jd_intent.setClass(activity, Actvity_Pay_JD.class);
			jd_intent.putExtra("POSTDATA",
					pay_JDpostData(Uid, Gid, Sp, Price, CoinType));
			activity.startActivity(jd_intent);
			break;

		case 45:
			progressBar.show("正在请求支付.");

			// The API is created and registered with the app id before the request is posted, so
			// sendReq in the Handler uses a registered instance.
			msgApi = WXAPIFactory.createWXAPI(activity, null);
			msgApi.registerApp(Utils.AppInfo.getWX_AppId());
			pay_WXData(activity, Sp, Uid, Gid, Price, CoinType);
			break;

		case 46:
			progressBar.show("正在请求支付.");
			pay_XQTData(activity, Sp, Uid, Gid, Price, CoinType);
			break;

		default:
			// Any Paytype not listed above, for example 6, also pays through pay_ZhiFuBao.
			pay_ZhiFuBao(activity, Uid, Gid, Price, Des, CoinType);
			break;
		}
	}

	/**
	 * Reads SIM data into Utils.AppInfo; start compares the provider name stored here, so this
	 * must run before start.
	 */
	public static void initMM(Activity activity, String APPID, String APPKEY) {

		SIMCardInfo cardInfo = new SIMCardInfo(activity);

		Utils.AppInfo.setIMSI(cardInfo.getSIM_IMSI());
		Utils.AppInfo.setProvidersName(cardInfo.getProvidersName());
		Utils.AppInfo.setProvidersID(cardInfo.getProvidersName_int());

		// The purchase SDK is set up only for the carrier string compared here; an exception
		// during setup is printed and not rethrown.
		if (Utils.AppInfo.getProvidersName().equals("中国移动")) {

			iapHandler = new IAPHandler();
			iapListener = new IAPListener(activity, iapHandler);
			purchase = Purchase.getInstance();
			try {
				purchase.setAppInfo(APPID, APPKEY);
				Utils.Log("CMCCID:", APPID);
				// The app key is masked in the log; only the app id is written.
				Utils.Log("CMCCAKEY:", "***");
				purchase.init(activity, iapListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Utils.Log("initMM", Utils.AppInfo.getProvidersName());
		}
	}

	// 移动支付
	public static void pay_YiDong(final Context context, String Uid,
			String Gid, int Price, String paycode,
			final OnPurchaseListener listener, final String CoinType) {

		// Extra order data joined with "k": Uid "42", Gid "7", version code 3 and CoinType "1"
		// give "42k7k<imei>k3k1".
		final String data = Uid + "k" + Gid + "k" + Utils.AppInfo.getIMEI()
				+ "k" + Utils.AppInfo.getVerCode() + "k" + CoinType;

		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_orderpay);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is sized to half the screen width and height taken from Utils.dm.
		params.width = Utils.dm.widthPixels / 2;
		params.height = Utils.dm.heightPixels / 2;
		dialog.getWindow().setAttributes(params);

		TextView tv_jiage = ((TextView) dialog
				.findViewById(R.id.dialog_orderpay_jin));
		tv_jiage.setText("确认支付");

		TextView tv_info = ((TextView) dialog
				.findViewById(R.id.dialog_orderpay_info));
		// Shows the price twice, as the amount charged and in the product name built the same way
		// as Des in start.
		tv_info.setText(Html
				.fromHtml("尊敬的用户，您将花费人民币 <font color='green'>" + Price
						+ "</font> 元，<br/>购买<font color='green'>来游戏" + Price
						+ "元来豆</font>，通过话费支付。<br/>点击 '确认' 进行支付，点击 '取消' 不扣费。"));

		Button btn_cancel = ((Button) dialog
				.findViewById(R.id.dialog_orderpay_button_cancel));
		btn_cancel.setText("取消");
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no order is placed and no callback is made.
				dialog.dismiss();
			}
		});

		Button btn_ok = ((Button) dialog
				.findViewById(R.id.dialog_orderpay_button_ok));
		btn_ok.setText("确认");
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Orders quantity 1 of paycode; the outcome is reported to listener. A thrown
					// exception shows a toast on the static activity rather than on context.
					purchase.order(context, paycode, 1, data, false, listener);
				} catch (Exception e) {
					Utils.Toast(activity, "移动支付失败");
				}

				// The dialog closes after the order attempt whether or not it threw.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the carrier payment activity, using the keys that start put into PayTools.key_Info for
	 * channel "2".
	 */
	public static void pay_LianTong(Activity activity, String Cid, String Code,
			String Uid, String Gid, int Price, String Des, int CoinType) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		Bundle b = new Bundle();
		b.putCharSequence("softcode", PayTools.key_Info.AID);
		b.putCharSequence("keys", PayTools.key_Info.AKEY);
		b.putCharSequence("company", Utils.AppInfo.getUN_company());
		b.putCharSequence("customer", Uid);
		b.putCharSequence("softgood", Des);
		// Appends two zeros to the price text, so Price 6 is sent as "600".
		b.putCharSequence("money", Price + "00");
		b.putCharSequence("gamename", PayTools.key_Info.GNAME);
		// Game id and coin type travel together as "Gid|CoinType", for example "7|1".
		b.putCharSequence("softserver", Gid + "|" + CoinType);
		b.putCharSequence("playername", "");
		intent.putExtras(b);

		// The result returns to the calling activity's onActivityResult with request code 30002.
		activity.startActivityForResult(intent, 30002);
	}

	public static void pay_ZhiFuBao(Activity activity, String Uid, String Gid,
			int Price, String Des, int CoinType) {
		// The price text and Des are passed as both of the two description arguments of the order
		// info; AliPay then performs the payment with the user, game and coin type.
		ZPay_Object.AlixPay_Info alixPay_info = Utils.PAY_OBJECT.set_AliPay("" + Price,
				Des, Des);
		alixPay = new AliPay(activity, alixPay_info);
		alixPay.pay(Uid, Gid, CoinType);
	}

	@SuppressLint("SimpleDateFormat")
	public static void pay_BriroLix(Activity activity, String Uid,
			String Gid, String Sp, int Price, String Des, int CoinType) {

		// Price with "00" appended, so 6 becomes "600", used both in the bundle and in the signed
		// string.
		String truePrice = Price + "00";

		// Epoch seconds followed by the user id, for example 1234567890 and "42" give
		// "123456789042".
		String orderID = System.currentTimeMillis() / 1000 + Uid;

		// Six pipe-separated fields: Uid, user name, Sp, truePrice, Gid and CoinType.
		String privateField = Uid + "|" + Utils.user_info.getUname() + "|" + Sp
				+ "|" + truePrice + "|" + Gid + "|" + CoinType;

		Intent intent = new Intent();
		intent.setClass(activity, MobileGameRechargeMain.class);

		Bundle bundle = new Bundle();
		bundle.putString("merId", "YOUR_SZF_MER_ID");
		bundle.putString("orderId", orderID);
		bundle.putString("payMoney", truePrice);
		bundle.putString("productName", Des);
		bundle.putString("gameAccount", Uid);
		bundle.putString("returnUrl",
				"http://www.gamesite.example/mobile/chargeMobile/szfnotify.html");
		bundle.putString("privateField", privateField);
		// The MD5 covers the merchant id, orderId, truePrice, Des, Uid, return URL and
		// privateField joined with "@", then the key; any change to one of those bundle values
		// must be made here too.
		bundle.putString(
				"md5String",
				Utils.getMD5("YOUR_SZF_MER_ID@" + orderID + "@" + truePrice + "@" + Des
						+ "@"
						+ Uid
						+ "@http://www.gamesite.example/mobile/chargeMobile/szfnotify.html@"
						+ privateField + "@YOUR_SZF_SIGN_KEY"));

		intent.putExtras(bundle);

		// The result returns with request code 30005.
		activity.startActivityForResult(intent, 30005);

	}

	@SuppressLint("SimpleDateFormat")
	public static void pay_WanLeFu(Context context, String Uid, String Gid,
			String Sp, int Price, String Des, int CoinType) {

		double lianmoneys = (double) Price;
		DecimalFormat df = new DecimalFormat("#0.00");
		// Formats the price with two decimals, so 6 becomes "6.00".
		String truePrice = df.format(lianmoneys);

		// User id, a dash and epoch milliseconds, for example "42-1234567890123".
		String orderid = Uid + "-" + System.currentTimeMillis();

		// Five pipe-separated fields: Uid, Sp, truePrice, Gid and CoinType.
		String remark = Uid + "|" + Sp + "|" + truePrice + "|" + Gid + "|"
				+ CoinType;

		// 签名串末尾紧接版本号拼上签名密钥
		String bussParam = "amount=" + truePrice
				+ "&merchantid=YOUR_WLF_MERCHANT_ID&notifyurl="
				+ "http://pay.gamesite.example/pay/wanlefu/callback.html"
				+ ("&orderid=" + orderid) + "&productdetail=" + Des
				+ "&productname=" + Utils.AppInfo.getAPPName() + "&remark="
				+ remark + "&userid=" + Uid + "&version="
				+ "1.0.1YOUR_WLF_SIGN_KEY";
		// Parameters in bussParam are in alphabetical key order, and each value must equal the one
		// placed in the bundle below, or the signature will not match.
		String sign = Md5.getMD5(bussParam);
		Intent intent = new Intent();
		intent.setClass(context, Main.class);

		Bundle bundle = new Bundle();
		bundle.putString("version", "1.0.1");
		bundle.putString("notifyurl", "http://pay.gamesite.example/pay/wanlefu/callback.html");
		bundle.putString("orderid", orderid);

		bundle.putString("remark", remark);
		bundle.putString("userid", Uid);
		bundle.putString("amount", truePrice);
		bundle.putString("productdetail", Des);
		bundle.putString("productname", Utils.AppInfo.getAPPName());
		bundle.putString("merchantid", "YOUR_WLF_MERCHANT_ID");
		bundle.putString("sign", sign);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, 30039);

	}

	public static void pay_YinLian(Activity activity, String Uid, String Gid,
			int Price, int CoinType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Uid);
		// Sent with two zeros appended, so 6 becomes "600"; the reply reaches the Handler as
		// THREAD_YINLIAN.
		map.put("chargeValue", Price + "00");
		map.put("gameid", Gid);
		map.put("ctype", "0"); // 0银联
		map.put("payflag", CoinType + "");
		new Thread_Post(handler, InfoMation.URL_YINLIAN, map, THREAD_YINLIAN)
				.start();
	}

	/**
	 * Assigned only in start; null until start has run once.
	 */
	private static Handler handler;

	// 汇付宝/京东支付提交数据
	private static String pay_JDpostData(String Uid, String Gid, String Sp,
			int Price, int CoinType) {
		// Values are joined as given without encoding, for example
		// "uid=42&gameid=7&sp=a&price=6&payflag=1&math=11".
		String postData = "uid=" + Uid + "&gameid=" + Gid + "&sp=" + Sp
				+ "&price=" + Price + "&payflag=" + CoinType + "&math=11";

		return postData;
	}

	public static void pay_WXData(Activity activity, String Sp, String Uid,
			String Gid, int Price, int CoinType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Uid);
		// Unlike the bank channel, the price is sent in whole units, so 6 is "6"; the reply
		// arrives as THREAD_WEIXIN.
		map.put("price", "" + Price);
		map.put("gameid", Gid);
		map.put("sp", Sp);
		map.put("payflag", CoinType + "");
		map.put("packagename", Utils.AppInfo.getPName());

		new Thread_Post(handler, "http://pay.gamesite.example/pay/WeiXin/weixinSubmit", map,
				THREAD_WEIXIN).start();
	}

	public static void pay_XQTData(Activity activity, String Sp, String Uid,
			String Gid, int Price, int CoinType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Uid);
		map.put("price", "" + Price);
		map.put("gameid", Gid);
		map.put("sp", Sp);
		map.put("payflag", CoinType + "");
		map.put("packagename", Utils.AppInfo.getPName());

		// Same fields as pay_WXData, but a different endpoint and reply code THREAD_XINGQITIAN.
		new Thread_Post(handler, "http://pay.gamesite.example/Pay/Xqt/xqtSubmit", map,
				THREAD_XINGQITIAN).start();
	}

	public static void pay_XQTSend(XQT_Info info) {

		// All order fields are assigned to XqtPay's statics before Transit is called with the
		// static activity and listener.
		XqtPay.consumerId = info.getConsumerId();
		XqtPay.mhtOrderAmt = info.getOrderAmt();
		XqtPay.mhtOrderDetail = info.getOrderDetail();
		XqtPay.mhtOrderName = info.getOrderName();
		XqtPay.mhtOrderNo = info.getOrderNo();
		XqtPay.notifyUrl = info.getNotifyUrl();
		XqtPay.payChannelType = info.getPayChannelType();
		XqtPay.sign = info.getSign();
		XqtPay.superid = info.getSuperID();

		XqtPay.Transit(activity, xqtPayListener);
	}

	/**
	 * On success the returned payinfo is passed to BramelioPlugin.pay; on error the message is
	 * shown as a toast.
	 */
	public static XqtPay.XqtPayListener xqtPayListener = new XqtPay.XqtPayListener() {

		@Override
		public void success(String payinfo) {
			BramelioPlugin.pay(activity, payinfo);
		}

		@Override
		public void error(String errorMsg) {
			Utils.Toast(activity, errorMsg);
		}

	};

	private static PayReq get_WXPayReq(WX_Info info) {
		// Copies each WX_Info field onto the matching PayReq field.
		PayReq req = new PayReq();
		req.appId = info.getAppID();
		req.partnerId = info.getPartnerID();
		req.prepayId = info.getPrepayID();
		req.packageValue = info.getPackage();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		req.sign = info.getSign();
		return req;
	}

	/**
	 * Each key is read with getString, so one missing key throws JSONException and the method
	 * returns null instead of a partly filled object.
	 */
	public static WX_Info getWX_Json(String json) {
		WX_Info wxInfo = new WX_Info();
		try {
			String appid = new JSONObject(json).getString("appid");
			wxInfo.setAppID(appid);

			String partnerid = new JSONObject(json).getString("partnerid");
			wxInfo.setPartnerID(partnerid);

			String prepayid = new JSONObject(json).getString("prepayid");
			wxInfo.setPrepayID(prepayid);

			String Package = new JSONObject(json).getString("package");
			wxInfo.setPackage(Package);

			String noncestr = new JSONObject(json).getString("noncestr");
			wxInfo.setNoncestr(noncestr);

			String timestamp = new JSONObject(json).getString("timestamp");
			wxInfo.setTimestamp(timestamp);

			String sign = new JSONObject(json).getString("sign");
			wxInfo.setSign(sign);

		} catch (JSONException e) {
			wxInfo = null;
			e.printStackTrace();
		}

		return wxInfo;
	}

	/**
	 * Keys are matched as the literal strings written here, dots and prefix case included, and any
	 * missing one makes the result null.
	 */
	public static XQT_Info getXQT_Json(String json) {
		XQT_Info xqtInfo = new XQT_Info();
		try {
			String orderNo = new JSONObject(json).getString("xqtPay.mhtOrderNo");
			xqtInfo.setOrderNo(orderNo);

			String channelType = new JSONObject(json)
					.getString("XqtPay.payChannelType");
			xqtInfo.setPayChannelType(channelType);

			String consumerId = new JSONObject(json)
					.getString("XqtPay.consumerId");
			xqtInfo.setConsumerId(consumerId);

			String orderName = new JSONObject(json)
					.getString("XqtPay.mhtOrderName");
			xqtInfo.setOrderName(orderName);

			String orderDetail = new JSONObject(json)
					.getString("XqtPay.mhtOrderDetail");
			xqtInfo.setOrderDetail(orderDetail);

			String orderAmt = new JSONObject(json)
					.getString("XqtPay.mhtOrderAmt");
			xqtInfo.setOrderAmt(orderAmt);

			String notifyUrl = new JSONObject(json).getString("XqtPay.notifyUrl");
			xqtInfo.setNotifyUrl(notifyUrl);

			String superid = new JSONObject(json).getString("XqtPay.superid");
			xqtInfo.setSuperID(superid);

			String sign = new JSONObject(json).getString("XqtPay.sign");
			xqtInfo.setSign(sign);

		} catch (JSONException e) {
			xqtInfo = null;
			e.printStackTrace();
		}

		return xqtInfo;
	}

	/**
	 * Holds the order fields read by getXQT_Json for pay_XQTSend.
	 */
	static class XQT_Info {

		private String OrderNo;

		private String PayChannelType;

		private String ConsumerId;

		private String OrderName;

		private String OrderDetail;

		private String OrderAmt;

		private String NotifyUrl;

		private String SuperID;

		private String Sign;

		public String getOrderNo() {
			return OrderNo;
		}

		public void setOrderNo(String orderNo) {
			OrderNo = orderNo;
		}

		public String getConsumerId() {
			return ConsumerId;
		}

		public void setConsumerId(String consumerId) {
			ConsumerId = consumerId;
		}

		public String getPayChannelType() {
			return PayChannelType;
		}

		public void setPayChannelType(String payChannelType) {
			PayChannelType = payChannelType;
		}

		public String getOrderName() {
			return OrderName;
		}

		public void setOrderName(String orderName) {
			OrderName = orderName;
		}

		public String getOrderDetail() {
			return OrderDetail;
		}

		public void setOrderDetail(String orderDetail) {
			OrderDetail = orderDetail;
		}

		public String getOrderAmt() {
			return OrderAmt;
		}

		public void setOrderAmt(String orderAmt) {
			OrderAmt = orderAmt;
		}

		public String getNotifyUrl() {
			return NotifyUrl;
		}

		public void setNotifyUrl(String notifyUrl) {
			NotifyUrl = notifyUrl;
		}

		public String getSuperID() {
			return SuperID;
		}

		public void setSuperID(String superID) {
			SuperID = superID;
		}

		public String getSign() {
			return Sign;
		}

		public void setSign(String sign) {
			Sign = sign;
		}

	}

	/**
	 * Holds the order fields read by getWX_Json for get_WXPayReq.
	 */
	static class WX_Info {

		private String AppID;
		private String PartnerID;
		private String PrepayID;
		private String Package;
		private String Noncestr;
		private String Timestamp;
		private String Sign;

		public String getAppID() {
			return AppID;
		}

		public void setAppID(String appID) {
			AppID = appID;
		}

		public String getPartnerID() {
			return PartnerID;
		}

		public void setPartnerID(String partnerID) {
			PartnerID = partnerID;
		}

		public String getPrepayID() {
			return PrepayID;
		}

		public void setPrepayID(String prepayID) {
			PrepayID = prepayID;
		}

		public String getPackage() {
			return Package;
		}

		public void setPackage(String package1) {
			Package = package1;
		}

		public String getNoncestr() {
			return Noncestr;
		}

		public void setNoncestr(String noncestr) {
			Noncestr = noncestr;
		}

		public String getTimestamp() {
			return Timestamp;
		}

		public void setTimestamp(String timestamp) {
			Timestamp = timestamp;
		}

		public String getSign() {
			return Sign;
		}

		public void setSign(String sign) {
			Sign = sign;
		}

	}

	// 天翼空间充值
	private static HashMap<String, String> tianyiMap(String uid, String gameid,
			String sp, String price, String payflag) {
		// Every value arrives as text; appid is added from Utils.AppInfo.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sp", sp);
		map.put("gameid", gameid);
		map.put("price", price);
		map.put("payflag", payflag);
		map.put("appid", Utils.AppInfo.getTY_AppId());

		return map;
	}

	private static void pay_DianXin(Activity activity, TianYiOrder tianYiOrder) {
		// Uses mCtePay, which start creates only when its provider check matched; 0 and "new" are
		// passed as given.
		mCtePay.pay(tianYiOrder.getChargeId(), tianYiOrder.getOrderId(),
				tianYiOrder.getPrice(), 0, "new", tianYiOrder.getChargeName());
	}

	/**
	 * optString gives "" for a missing state or msg, so a reply without a state is treated as a
	 * failure. The data object is read only when state is "1"; if it is missing, the exception is
	 * printed and the order fields stay unset.
	 */
	public static TianYiOrder getTianYiOrder(String json) {
		TianYiOrder tianYiOrder = new TianYiOrder();

		try {
			JSONObject root_JsonObject = new JSONObject(json);
			tianYiOrder.setState(root_JsonObject.optString("state"));
			tianYiOrder.setMsg(root_JsonObject.optString("msg"));

			if (tianYiOrder.getState().equals("1")) {

				JSONObject dataJson = root_JsonObject.getJSONObject("data");

				tianYiOrder.setChargeId(dataJson.optString("chargeId"));
				tianYiOrder.setOrderId(dataJson.optString("orderId"));
				tianYiOrder.setPrice(dataJson.optString("price"));
				tianYiOrder.setPayType(dataJson.optString("payType"));
				tianYiOrder.setExData(dataJson.optString("exData"));
				tianYiOrder.setChargeName(dataJson.optString("chargeName"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tianYiOrder;
	}

	/**
	 * state and msg are filled for any parsable reply; the order fields only when state is "1".
	 */
	static class TianYiOrder {

		private String state;
		private String msg;

		private String chargeId;
		private String orderId;
		private String price;
		private String payType;
		private String exData;
		private String chargeName;

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getChargeId() {
			return chargeId;
		}

		public void setChargeId(String chargeId) {
			this.chargeId = chargeId;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getExData() {
			return exData;
		}

		public void setExData(String exData) {
			this.exData = exData;
		}

		public String getChargeName() {
			return chargeName;
		}

		public void setChargeName(String chargeName) {
			this.chargeName = chargeName;
		}

	}

}
