/*
 * Handles the cancel button of one course row: it records that row's course as the adapter's
 * selectedCourse and then sends the cancel request for its id.
 */
package com.zalmerix.adapter;

import android.view.View;

import com.zalmerix.bean.Courselist;

class CancelEnrollmentListener implements View.OnClickListener {

	final CourseAdapter adapter;
	private final Courselist course;

	CancelEnrollmentListener(CourseAdapter adapter, Courselist course) {
		this.adapter = adapter;
		this.course = course;
	}

	@Override
	public void onClick(View view) {
		adapter.selectedCourse = course;
		adapter.cancelEnrollment(adapter.selectedCourse.getId());
	}

}
