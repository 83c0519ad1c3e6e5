/*
 * Wraps a ListViewCompat in the pull-to-refresh base so the list can be pulled for refresh and its
 * rows swiped.
 */
package com.framework.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.framework.custom.pulltorefresh.swipepullrefresh.ListViewCompat;

/**
 * 可上下拉刷新、条目可左滑删除的列表
 */
public class SwipePullToRefreshListView extends PullToRefreshBase<ListViewCompat> {

	public SwipePullToRefreshListView(Context context, AttributeSet attrs) {
		// The layout attributes go only to the base, while the inner ListViewCompat is built
		// without any.
		super(context, attrs, new ListViewCompat(context, null));
	}
}
