package com.bramelio.plugin.config;

/**
 * Plugin constants: the key of the card-data cipher, the "respCode" values handed back to the
 * caller, and the trade-status texts ("mhtTradeStatus") of the prepaid server.
 */
public final class KeyConfig {

	// 点卡数据加密密钥（DESede，24字节）
	public static final String key = "PrePayCardKey20150601abc";

	// 返回给调用方的结果码
	public static final String RESP_SUCCESS = "00";
	/**
	 * "01" and "02" go back with the server's responseMsg; "00" goes back without one.
	 */
	public static final String RESP_FAIL = "01";
	public static final String RESP_ERROR = "02";

	// 交易状态
	public static final String STATUS_SUCCESS = "支付成功";
	/**
	 * These are compared with equals against mhtTradeStatus, so they must match the server's text
	 * exactly.
	 */
	public static final String STATUS_FAIL = "支付失败";
	public static final String STATUS_ERROR = "支付异常";
}
