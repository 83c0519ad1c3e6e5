/*
 * Forwards each radio selection change on the course screen to its switchTab method, passing the
 * group and the newly checked button id.
 */
package com.zalmerix.activity;

import android.widget.RadioGroup;

class CourseRadioCheckListener implements RadioGroup.OnCheckedChangeListener{
	
	final CourseActivity activity;
	
	CourseRadioCheckListener(final CourseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.switchTab(group, checkedId);
	}

}
