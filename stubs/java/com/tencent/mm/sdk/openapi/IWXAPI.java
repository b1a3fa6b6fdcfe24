// Stand-in for the WeChat open SDK (outside SDK, not shipped here): the API object made by
// WXAPIFactory. registerApp keeps the app id; sendReq records the request and answers unpaid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	public boolean registerApp(String appId);

	public boolean sendReq(PayReq req);
}
