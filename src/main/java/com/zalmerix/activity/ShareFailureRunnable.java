/*
 * Shows a short toast reporting that sharing failed; because this is UI work, it must run on the
 * main thread.
 */
package com.zalmerix.activity;

import android.widget.Toast;

class ShareFailureRunnable implements Runnable{
	
	final AnswerQuestionActivity activity;
	
	ShareFailureRunnable(final AnswerQuestionActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "分享失败！", Toast.LENGTH_SHORT).show();		
	}

}
