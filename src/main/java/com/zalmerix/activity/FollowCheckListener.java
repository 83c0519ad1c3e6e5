/*
 * Turns the follow checkbox into follow or unfollow requests and keeps the shown follower count in
 * step.
 */
package com.zalmerix.activity;

import android.widget.CompoundButton;

class FollowCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	final AnswerQuestionActivity activity;
	
	FollowCheckListener(final AnswerQuestionActivity activity){
		this.activity = activity;
	}
	
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking sends "Add" and adds one, so a count of 5 shows 关注人数:6; unchecking sends
		// "Cancel" and subtracts one.
		if (isChecked) {
			activity.requestFollowAction("Add");
			activity.followNum = activity.followNum + 1;
			activity.followCountView.setText("关注人数:" + activity.followNum);
		} else {
			activity.requestFollowAction("Cancel");
			activity.followNum = activity.followNum - 1;
			activity.followCountView.setText("关注人数:" + activity.followNum);
		}
	}

}
