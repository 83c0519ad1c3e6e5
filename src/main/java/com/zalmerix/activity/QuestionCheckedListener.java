/*
 * Forwards tab changes in the question screen's radio group to the screen's onTabChecked, with the
 * group and the checked id.
 */
package com.zalmerix.activity;

import android.widget.RadioGroup;

class QuestionCheckedListener implements RadioGroup.OnCheckedChangeListener {

	QuestionCheckedListener(QuestionActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.onTabChecked(group, checkedId);
	}

	final QuestionActivity activity;
}
