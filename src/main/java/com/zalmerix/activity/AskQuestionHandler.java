/*
 * Receives messages on the creating thread's looper; code 1 ends the question list's refresh
 * state, and any other code is ignored.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class AskQuestionHandler extends Handler{
	
	final AskQuestionActivity activity;
	
	AskQuestionHandler(final AskQuestionActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 1){
			activity.listView.onRefreshComplete();
		}
	}

}
