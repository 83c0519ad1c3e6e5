/*
 * Holds a paged list of other users: each webUser under output/body/pageOutput/results, the header
 * and the pageInfo element beside the results.
 */
package com.zalmerix.model;

import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 查看其他用户信息
 * 
 */
public class WatchOtherPapckage {

	/**
	 * messages holds LoginWebUser entries, one per webUser element; getMessages and setMessages
	 * read and replace this list reference.
	 */
	@XPathTagBean("output/body/pageOutput/results/webUser")
	private List<LoginWebUser> messages;

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;

	public List<LoginWebUser> getMessages() {
		return messages;
	}

	public void setMessages(List<LoginWebUser> messages) {
		this.messages = messages;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
}
