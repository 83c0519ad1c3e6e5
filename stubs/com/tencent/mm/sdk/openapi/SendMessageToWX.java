// Stand-in for the Tencent WeChat open SDK (not the vendor's code): the request to share a message to a WeChat chat or the timeline.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public WXMediaMessage message;
		/** 0 会话，1 朋友圈 */
		public int scene;
	}
}
