package com.elnovex.zpay.info;

/**
 * One pay type: its code ("1", "2", ... "46") and the text shown for it.
 */
public class Pay_Type_Info {
	/**
	 * Code that a money entry's "types" attribute lists to offer this type.
	 */
	private String Pay_Type_Type;
	private String Pay_Type_Info;

	public Pay_Type_Info(String type, String info) {
		Pay_Type_Type = type;
		Pay_Type_Info = info;
	}

	public String getPay_Type_Type() {
		return Pay_Type_Type;
	}

	public String getPay_Type_Info() {
		return Pay_Type_Info;
	}
}
