package com.elnovex;

import android.app.Activity;

import com.elnovex.dialog.Dialog_Pay;
import com.elnovex.myview.ElnovexCallBack;
import com.elnovex.utils.Utils;
import com.elnovex.zpay.info.Pay_Money_Info;
import com.elnovex.zpay.info.Pay_Type_Info;
import com.elnovex.zpay.info.ZPay_Object;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pay list as Thread_WritePayList read it, and the key set of the channel being paid.
 */
public class PayTools {
	/**
	 * Static, so the whole process holds one channel's key at a time.
	 */
	public static ZPay_Object.Key_Info key_Info;
	// 金额列表，每个金额带它的支付方式
	public static ArrayList<Pay_Money_Info> Money_List = new ArrayList<Pay_Money_Info>();
	// 全部支付方式
	public static ArrayList<Pay_Type_Info> Type_List = new ArrayList<Pay_Type_Info>();
	// 渠道 -> 密钥
	public static HashMap<String, ZPay_Object.Key_Info> Key_Map = new HashMap<String, ZPay_Object.Key_Info>();
	// "渠道_价格" -> 计费代码
	public static HashMap<String, ZPay_Object.Code_Info> Code_Map = new HashMap<String, ZPay_Object.Code_Info>();

	/**
	 * Answers the pay chooser: PayFlag as asked, the config's default pay type, the amounts and the
	 * pay types.
	 */
	public static void getPayList(Activity activity, Dialog_Pay dialog, int price, int payFlag,
			int coinType, ElnovexCallBack.PayCallBack callBack) {
		// The static lists are passed directly, not copied, so the callback sees and can change
		// PayTools' own lists.
		callBack.CallBackResult(payFlag, Utils.AppInfo.getType_Default(), Money_List, Type_List);
	}
}
