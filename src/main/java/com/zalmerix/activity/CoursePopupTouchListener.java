/*
 * On any touch, dismisses the course screen's city popup if one is showing and drops the reference
 * to it.
 */
package com.zalmerix.activity;

import android.view.MotionEvent;
import android.view.View;

class CoursePopupTouchListener implements View.OnTouchListener{
	
	final CourseActivity activity;
	
	CoursePopupTouchListener(final CourseActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.cityPopup != null && activity.cityPopup.isShowing()) {
			activity.cityPopup.dismiss();
			activity.cityPopup = null;
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}

}
