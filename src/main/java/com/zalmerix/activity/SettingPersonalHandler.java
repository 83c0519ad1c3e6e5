/*
 * Receives upload outcomes for the personal settings screen.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

import com.zalmerix.util.AppHelper;

class SettingPersonalHandler extends Handler {
	final SettingPersonalActivity activity;

	SettingPersonalHandler(SettingPersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The progress dialog closes before any branch runs; code 1 then shows a retry toast, and
		// code 2 passes the message to handleUploadResult.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.cancel();
		switch (msg.what) {
		case 1:
			AppHelper.showToast(activity, "请求失败，请重试！");
			break;
		case 2:
			activity.handleUploadResult(msg);
			break;
		default:
			break;
		}
	}
}
