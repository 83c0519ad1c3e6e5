/*
 * Mirrors the follow checkbox state on a user detail screen: checked relabels it "取消关注" (unfollow)
 * and requests "Add", unchecked relabels it "关注" and requests "Cancel".
 */
package com.zalmerix.activity;

import android.widget.CompoundButton;

class QuestionUserCheckedListener implements CompoundButton.OnCheckedChangeListener {

	QuestionUserCheckedListener(QuestionUserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		if (checked) {
			activity.followCheckBox.setText("取消关注");
			activity.addOrCancelWatch("Add");
		} else {
			activity.followCheckBox.setText("关注");
			activity.addOrCancelWatch("Cancel");
		}
	}

	final QuestionUserDetailActivity activity;
}
