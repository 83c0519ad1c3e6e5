/*
 * Closes an open popup when the view is touched and drops the reference to it.
 */
package com.zalmerix.activity;

import android.view.MotionEvent;
import android.view.View;

class ModifyTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}

	ModifyTouchListener(ModifyingDataActivity activity) {
		this.activity = activity;
	}

	final ModifyingDataActivity activity;
}
