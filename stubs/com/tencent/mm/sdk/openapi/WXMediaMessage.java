// Stand-in for the Tencent WeChat open SDK (not the vendor's code): the message to share.
package com.tencent.mm.sdk.openapi;

/**
 * 分享的消息
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	/** 缩略图（JPEG） */
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
