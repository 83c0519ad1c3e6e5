/*
 * Hides all input tool panels whenever the chat view is touched, and returns false so the touch
 * still reaches the view.
 */
package com.zalmerix.activity;

import android.view.MotionEvent;
import android.view.View;

class OnlineChatTouchListener implements View.OnTouchListener {

	OnlineChatTouchListener(OnlineConsultingChatActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.inputToolBox.hideAllPanels();
		return false;
	}

	final OnlineConsultingChatActivity activity;
}
