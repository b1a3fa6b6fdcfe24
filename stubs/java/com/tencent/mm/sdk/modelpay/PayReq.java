// Stand-in for the WeChat open SDK (outside SDK, not shipped here): the pay request that the app fills
// from its server's prepay reply and hands to IWXAPI.sendReq. Plain data, no behaviour.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
