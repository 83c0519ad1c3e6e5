/*
 * Maps the favourite-count response: the header sits at output/head, and each favoriteStat element
 * under output/body becomes one list entry.
 */
package com.zalmerix.bean.composite.zixun;

import com.zalmerix.bean.FavoriteStat;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 收藏数量接口返回的数据包
 */
public class FavoriteStatBean {

	/** 返回头(code、message) **/
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/** 各类收藏的数量 **/
	@XPathTagBean("output/body/favoriteStats/favoriteStat")
	private List<FavoriteStat> favoriteStat;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public List<FavoriteStat> getFavoriteStat() {
		return favoriteStat;
	}
}
