/*
 * Holds a private-letter response: the output/head header plus each privateLetter element under
 * output/body/privateLetters as a PrivateLetter in a list.
 */
package com.zalmerix.model;

import com.zalmerix.bean.PrivateLetter;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

public class MyLettersModel {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	
	
	/**
	 * Only the privateLetter children are mapped; the privateLetters wrapper has no field of its
	 * own.
	 */
	@XPathTagBean("output/body/privateLetters/privateLetter")
	private List<PrivateLetter> privateLetters;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public List<PrivateLetter> getPrivateLetters() {
		return privateLetters;
	}

	public void setPrivateLetters(List<PrivateLetter> privateLetters) {
		this.privateLetters = privateLetters;
	}
	
}
