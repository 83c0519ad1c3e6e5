// Stand-in for the Tencent WeChat open SDK (not the vendor's code): the app's callbacks for WeChat's requests and answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
