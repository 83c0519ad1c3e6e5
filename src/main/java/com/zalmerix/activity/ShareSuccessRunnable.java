/*
 * Shows a short toast reporting that sharing succeeded; because this is UI work, it must run on
 * the main thread.
 */
package com.zalmerix.activity;

import android.widget.Toast;

class ShareSuccessRunnable implements Runnable{
	
	final AnswerQuestionActivity activity;
	
	ShareSuccessRunnable(final AnswerQuestionActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "分享成功!！", Toast.LENGTH_SHORT).show();
	}

}
