/*
 * Applies a site picked from the course screen's popup list: shows its name, records its id,
 * refreshes the fragments, then closes the popup.
 */
package com.zalmerix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalmerix.bean.CourseOpenSite;

class CourseSiteClickListener implements AdapterView.OnItemClickListener{
	
	final CourseActivity activity;
	
	CourseSiteClickListener(final CourseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes sites directly, with no header offset.
		CourseOpenSite site = activity.sites.get(position);
		activity.areaText.setText(site.getSiteName());
		activity.siteId = site.getSiteId();
		activity.refreshFragments();
		activity.cityPopup.dismiss();
	}

}
