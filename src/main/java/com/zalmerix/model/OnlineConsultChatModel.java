/*
 * Holds a consultation-chat response: the header and each onlineConsultChat element under
 * output/body/onlineConsultChats.
 */
package com.zalmerix.model;

import com.zalmerix.bean.OnlineConsultChat;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.ArrayList;

public class OnlineConsultChatModel {

	/**
	 * The field, getter and setter use the concrete ArrayList type rather than List, so a caller
	 * of the setter must pass an ArrayList.
	 */
	@XPathTagBean("output/body/onlineConsultChats/onlineConsultChat")
	private ArrayList<OnlineConsultChat> onlineConsultChats;
	
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;


	public ArrayList<OnlineConsultChat> getOnlineConsultChats() {
		return onlineConsultChats;
	}

	public void setOnlineConsultChats(ArrayList<OnlineConsultChat> onlineConsultChats) {
		this.onlineConsultChats = onlineConsultChats;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}
}
