/*
 * Holds a registration response: the output/head header and the primaryKeyInfo element under
 * output/body, bound to a single PrimaryKeyInfo; OnlinePrimaryKeyInfoModel uses the same two
 * paths.
 */
package com.zalmerix.model;

import com.zalmerix.bean.PrimaryKeyInfo;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 注册用户
 * 
 */
public class RegisterPhoneModel {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/**
	 * Body content other than primaryKeyInfo is not mapped.
	 */
	@XPathTagBean("output/body/primaryKeyInfo")
	private PrimaryKeyInfo primaryKeyInfo;

	public PrimaryKeyInfo getPrimaryKeyInfo() {
		return primaryKeyInfo;
	}

	public void setPrimaryKeyInfo(PrimaryKeyInfo primaryKeyInfo) {
		this.primaryKeyInfo = primaryKeyInfo;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}
}
