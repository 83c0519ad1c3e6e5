package com.zalmerix.activity;

import android.view.MotionEvent;
import android.view.View;

class OnlineChatTouchListener implements View.OnTouchListener {

	OnlineChatTouchListener(OnlineConsultingChatActivity1 activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.chatPanel.hidePanel();
		return false;
	}

	final OnlineConsultingChatActivity1 activity;
}
