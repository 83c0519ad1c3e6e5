// Stand-in for the Tencent WeChat open SDK (not the vendor's code): the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * 第三方app和微信通信的接口
 */
public interface IWXAPI {

	/** 处理微信传回的intent，把应答交给handler；intent不是微信的应答时返回false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** 发送请求到微信，已发送返回true */
	boolean sendReq(BaseReq req);
}
