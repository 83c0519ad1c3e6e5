package com.zalmerix.activity;

import android.view.MotionEvent;
import android.view.View;

class ModifyTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.avatarPopup != null && activity.avatarPopup.isShowing()) {
			activity.avatarPopup.dismiss();
			activity.avatarPopup = null;
		}
		return false;
	}

	ModifyTouchListener(ModifyingDataActivity activity) {
		this.activity = activity;
	}

	final ModifyingDataActivity activity;
}
