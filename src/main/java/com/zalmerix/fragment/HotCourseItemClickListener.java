/*
 * Tapping a row in the hot course list opens the course detail screen, passing that course's id as
 * the "courseid" extra.
 */
package com.zalmerix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalmerix.activity.CourseDetailActivity;

class HotCourseItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(fragment.activity, CourseDetailActivity.class);
		// Row positions run one ahead of the courses list, so tapping position 1 reads index 0.
		intent.putExtra("courseid", fragment.courses
				.get(position - 1).getId());
		fragment.activity.startActivity(intent);
	}

	HotCourseItemClickListener(HotCourseFragment hotcoursefragment) {
		fragment = hotcoursefragment;
	}

	final HotCourseFragment fragment;
}
