/*
 * Maps the news detail response: the header, the single news element and its remark elements. The
 * remarks are not placed into the News itself.
 */
package com.zalmerix.bean.composite.zixun;

import com.zalmerix.bean.News;
import com.zalmerix.bean.Remark;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.ArrayList;

/**
 * 资讯详情接口返回的数据包
 */
public class InformationDetailBean {

	/** 返回头(code、message) **/
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/** 资讯 **/
	@XPathTagBean("output/body/news")
	private News news;

	/** 评论列表 **/
	@XPathTagBean("output/body/remarks/remark")
	private ArrayList<Remark> remarks;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public News getNews() {
		return news;
	}

	/**
	 * Returns the concrete ArrayList type, as declared on the field.
	 */
	public ArrayList<Remark> getRemarks() {
		return remarks;
	}
}
