/*
 * Maps a response that carries only the output/head code and message.
 */
package com.zalmerix.bean.composite.zixun;

import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 只含返回头的数据包
 */
public class ResponseBean {

	/** 返回头(code、message) **/
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}
}
