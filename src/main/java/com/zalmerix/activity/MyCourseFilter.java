/*
 * Hook for the XML-to-bean parser that gives each parsed course list entry placeholder image names
 * when its image fields are blank.
 */
package com.zalmerix.activity;

import com.zalmerix.bean.Courselist;
import com.zalmerix.util.StringHelper;
import com.framework.xmlparser.XNode;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBeanFilter;

/**
 * 课程过滤器
 */
class MyCourseFilter implements XmlPaserJavaBeanFilter {
	final MyCourseActivity activity;

	MyCourseFilter(MyCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resolve(String attributeName, Object object, XNode xNode,
			XPathParser parser) {
		// Only objects for the courselist attribute, matched without regard to case, are changed;
		// all other attributes pass through untouched.
		if ("courselist".equalsIgnoreCase(attributeName)) {
			Courselist courselist = (Courselist) object;
			if (StringHelper.isBlank(courselist.getImg())) {
				courselist.setImg("courselist_lost.png");
			}
			if (StringHelper.isBlank(courselist.getAppImg())) {
				courselist.setAppImg("topCourselist_lost.png");
			}
		}
	}
}
