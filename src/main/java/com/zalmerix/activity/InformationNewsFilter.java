/*
 * Hook for the XML-to-bean parser that fills blank image fields of each parsed news item with
 * local placeholder names.
 */
package com.zalmerix.activity;

import com.zalmerix.bean.News;
import com.zalmerix.util.StringHelper;
import com.framework.xmlparser.XNode;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBeanFilter;

/**
 * 资讯过滤器
 */
class InformationNewsFilter implements XmlPaserJavaBeanFilter {
	final InformationActivity activity;

	InformationNewsFilter(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resolve(String attributeName, Object object, XNode xNode,
			XPathParser parser) {
		// Only objects built for the news attribute are changed; the name match ignores case, and
		// other attributes pass through unchanged.
		if ("news".equalsIgnoreCase(attributeName)) {
			News news = (News) object;
			if (StringHelper.isBlank(news.getImgUrl())) {
				news.setImgUrl("news_lost.png");
			}
			if (StringHelper.isBlank(news.getAppImg())) {
				news.setAppImg("topNews_lost.png");
			}
		}
	}
}
