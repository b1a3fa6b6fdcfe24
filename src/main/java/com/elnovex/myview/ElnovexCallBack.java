/*
 * Holds the callback through which the pay list is handed back: a flag, a pay type, the amounts
 * and the pay types.
 */
package com.elnovex.myview;

import com.elnovex.zpay.info.Pay_Money_Info;
import com.elnovex.zpay.info.Pay_Type_Info;

import java.util.ArrayList;

public class ElnovexCallBack {

	/**
	 * 计费列表回调
	 */
	public interface PayCallBack {
		public void CallBackResult(int PayFlag, int PayType, ArrayList<Pay_Money_Info> Money_List,
				ArrayList<Pay_Type_Info> PayType_List);
	}
}
