/*
 * Keeps the follow checkbox's label in step with its state and asks the screen to change the
 * watch: checked shows "取消关注" (unfollow) and sends "Add", unchecked shows "关注" and sends "Cancel".
 */
package com.zalmerix.activity;

import android.widget.CompoundButton;

class MyFramentCheckedListener implements CompoundButton.OnCheckedChangeListener {

	MyFramentCheckedListener(MyFramentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		if (checked) {
			activity.followCheckBox.setText("取消关注");
			activity.toggleWatch("Add");
		} else {
			activity.followCheckBox.setText("关注");
			activity.toggleWatch("Cancel");
		}
	}

	final MyFramentActivity activity;
}
