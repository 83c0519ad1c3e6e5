/*
 * Pairs a favorite type key with its favorite count, both strings. Unlike most beans here the
 * fields start null, so getters return null until set.
 */
package com.zalmerix.bean;

/**
 * @ClassName: FavoriteStat 
 * @Description: 收藏数量相关实体
 */
public class FavoriteStat {
	/**
	 * 收藏项类型和它的Id
	 */
	private String favoriteType;
	/**
	 * 收藏数量
	 */
	private String favoriteCount;
	
	public String getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public String getFavoriteType() {
		return favoriteType;
	}
	public void setFavoriteType(String favoriteType) { 
		this.favoriteType = favoriteType;
	}

	
}
