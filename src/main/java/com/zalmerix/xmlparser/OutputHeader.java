/*
 * A read-only holder of the response header's code and message, both kept as strings.
 */
package com.zalmerix.xmlparser;

/**
 * 返回报文头 output/head：code（0成功）、message
 */
public class OutputHeader {

	private String code;

	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
