/*
 * Receives a NetworkAccessTask's reply or failure text with its request tag.
 */
package com.zalmerix.net;

public interface NetworkCallback
{
	/**
	 * 接口返回
	 * 
	 * @param response
	 */
	public void onResponse(String response, String tag);

	/**
	 * 访问失败
	 */
	public void onFailure(String response, String tag);

}
