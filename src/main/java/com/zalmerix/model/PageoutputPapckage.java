/*
 * Holds a paged message response. The whole messagePageOutputPackage element is bound as one
 * object, and its message results and pageInfo are also bound separately from paths inside it.
 */
package com.zalmerix.model;

import com.zalmerix.bean.MessagePageOutputPackage;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

public class PageoutputPapckage {

	@XPathTagBean("output/body/messagePageOutputPackage")
	private MessagePageOutputPackage messagePageOutputPackage;

	/**
	 * This path and the pageInfo path both lie inside the element bound to
	 * messagePageOutputPackage, so these fields read from the same subtree a second time, one
	 * Message per message element.
	 */
	@XPathTagBean("output/body/messagePageOutputPackage/pageOutput/results/message")
	private List<Message> messages;

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	@XPathTagBean("output/body/messagePageOutputPackage/pageOutput/pageInfo")
	private PageInfo pageInfo;

	public MessagePageOutputPackage getMessagePageOutputPackage() {
		return messagePageOutputPackage;
	}

	public void setMessagePageOutputPackage(MessagePageOutputPackage messagePageOutputPackage) {
		this.messagePageOutputPackage = messagePageOutputPackage;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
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
