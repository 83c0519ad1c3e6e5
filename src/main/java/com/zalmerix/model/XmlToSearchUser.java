/*
 * Maps a user search response: the header plus the webUser elements under output/body/webUsers as
 * a List. There is no pageInfo path, so no paging data is kept.
 */
package com.zalmerix.model;

import com.zalmerix.bean.webUser;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToSearchUser {

	
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	/**
	 * The element type is the lowercase class webUser imported from the bean package, not
	 * LoginWebUser.
	 */
	@XPathTagBean("output/body/webUsers/webUser")
	private List<webUser> webUsers;

	public List<webUser> getWebUsers() {
		return webUsers;
	}

	public void setWebUsers(List<webUser> webUsers) {
		this.webUsers = webUsers;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}
	
	
}
