/*
 * Receives upload outcomes for the profile editing screen.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

import com.zalmerix.util.AppHelper;

class ModifyDataHandler extends Handler {
	final ModifyingDataActivity activity;

	ModifyDataHandler(ModifyingDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The progress dialog is closed before the switch, so it goes away on both failure (1) and
		// success (2).
		if (activity.pd.isShowing())
			activity.pd.cancel();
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
