/*
 * Holds one mobile function point's description and number as strings; both start empty, so
 * getters return null only after a setter is given null.
 */
package com.zalmerix.bean;

/***
 * 移动端功能点
 */
public class APPFuncPoint {

	/**功能点描述**/
	private String funcPointDesc = "";

	/**功能点编号**/
	private String funcPointNo = "";

	public String getFuncPointDesc() {
		return funcPointDesc;
	}

	public void setFuncPointDesc(String funcPointDesc) {
		this.funcPointDesc = funcPointDesc;
	}

	public String getFuncPointNo() {
		return funcPointNo;
	}

	public void setFuncPointNo(String funcPointNo) {
		this.funcPointNo = funcPointNo;
	}

}
