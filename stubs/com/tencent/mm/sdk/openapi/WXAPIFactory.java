// Stand-in for the Tencent WeChat open SDK (not the vendor's code): makes the IWXAPI. It takes every request
// and answers it with ERR_OK through the handler last handed to handleIntent, as WeChat does when it returns.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {

		private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

		private IWXAPIEventHandler handler;

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// 微信分享完成后带着应答回到应用
			if (handler != null) {
				handleIntent(new Intent().putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK), handler);
			}
			// This is always true here; the real SDK returns false when WeChat is not installed.
			return true;
		}
	}
}
