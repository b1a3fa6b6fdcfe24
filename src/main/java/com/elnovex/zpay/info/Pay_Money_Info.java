package com.elnovex.zpay.info;

import java.util.ArrayList;

/**
 * One amount of the pay list: price in yuan, 来豆 given, its texts and the pay types it offers.
 */
public class Pay_Money_Info {
	private String Pay_money_Price;
	private String Pay_money_Ld;
	private String Pay_money_ST;
	private String Pay_money_Des;
	private ArrayList<Pay_Type_Info> Type_list = new ArrayList<Pay_Type_Info>();

	public Pay_Money_Info(String price, String ld, String st, String des) {
		Pay_money_Price = price;
		Pay_money_Ld = ld;
		Pay_money_ST = st;
		Pay_money_Des = des;
	}

	public String getPay_money_Price() {
		return Pay_money_Price;
	}

	public String getPay_money_Ld() {
		return Pay_money_Ld;
	}

	public String getPay_money_ST() {
		return Pay_money_ST;
	}

	public String getPay_money_Des() {
		return Pay_money_Des;
	}

	/**
	 * Returns the live list, not a copy. The pay list parser fills amounts through it.
	 */
	public ArrayList<Pay_Type_Info> getType_list() {
		return Type_list;
	}
}
