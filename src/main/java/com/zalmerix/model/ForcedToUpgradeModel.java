/*
 * Holds a forced-upgrade response: the header, the appUpgrade element and its appFuncPoint
 * children.
 */
package com.zalmerix.model;

import com.zalmerix.bean.APPFuncPoint;
import com.zalmerix.bean.AppUpgrade;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 
 * 强制升级
 */
public class ForcedToUpgradeModel {
	/**
	 * This path lies inside the appUpgrade element mapped below, so the same subtree is bound
	 * twice: once as the AppUpgrade object and once as this list of its appFuncPoint entries.
	 */
	@XPathTagBean("output/body/appUpgrade/appFuncPoints/appFuncPoint")
	private List<APPFuncPoint> appFuncPoints;
	@XPathTagBean("output/body/appUpgrade")
	private AppUpgrade appUpgrade;
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	public List<APPFuncPoint> getAppFuncPoints() {
		return appFuncPoints;
	}

	public void setAppFuncPoints(List<APPFuncPoint> appFuncPoints) {
		this.appFuncPoints = appFuncPoints;
	}

	public AppUpgrade getAppUpgrade() {
		return appUpgrade;
	}

	public void setAppUpgrade(AppUpgrade appUpgrade) {
		this.appUpgrade = appUpgrade;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

}
