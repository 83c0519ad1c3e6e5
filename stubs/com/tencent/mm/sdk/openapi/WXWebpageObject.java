// Stand-in for the Tencent WeChat open SDK (not the vendor's code): a web page to share.
package com.tencent.mm.sdk.openapi;

/**
 * 分享的网页
 */
public class WXWebpageObject {

	public String webpageUrl;
}
