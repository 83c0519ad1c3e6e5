/*
 * Subclasses SwipePullToRefreshListView without changes, so a layout can use this class name and
 * get identical behaviour.
 */
package com.framework.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可上下拉刷新、条目可左滑删除的列表（布局里用的另一个名字，与SwipePullToRefreshListView相同）
 */
public class SwipePullToRefreshListView2 extends SwipePullToRefreshListView {

	public SwipePullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
