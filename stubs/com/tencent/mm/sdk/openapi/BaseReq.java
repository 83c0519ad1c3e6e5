// Stand-in for the Tencent WeChat open SDK (not the vendor's code): a request sent to WeChat.
package com.tencent.mm.sdk.openapi;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {

	/** 请求的唯一标识 */
	public String transaction;
}
