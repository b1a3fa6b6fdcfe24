// Stand-in for the WeChat open SDK (outside SDK, not shipped here): the handler type for replies coming
// back from the WeChat app. No reply ever comes back from this stand-in, so it declares nothing.
package com.tencent.mm.sdk.openapi;

/**
 * The WeChat SDK's handler declares onReq and onResp, but this one declares neither.
 */
public interface IWXAPIEventHandler {
}
