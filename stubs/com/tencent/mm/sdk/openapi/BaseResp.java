// Stand-in for the Tencent WeChat open SDK (not the vendor's code): WeChat's answer to a request, handed to the app's IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

/**
 * 微信的应答
 */
public class BaseResp {

	/** 错误码 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
