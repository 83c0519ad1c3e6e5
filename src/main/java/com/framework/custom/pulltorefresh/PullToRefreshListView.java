/*
 * A PullToRefreshBase around a plain ListView created from the same context. The pulling and the
 * hint rows come from the base class.
 */
package com.framework.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可上下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ListView(context));
	}
}
