/*
 * Dismisses the settings screen's popup on any touch and clears the reference.
 */
package com.zalmerix.activity;

import android.view.MotionEvent;
import android.view.View;

class SettingTouchListener implements View.OnTouchListener {

	SettingTouchListener(SettingPersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
		// Returning false leaves the event unconsumed, so normal touch handling continues.
		return false;
	}

	final SettingPersonalActivity activity;
}
