/*
 * Passes each touch to a PullTracker before normal list handling. When the tracker reports a pull,
 * a downward one goes to the refresh listener and an upward one to the load-more listener; if none
 * is set, the tracker finishes at once. After a listener runs, the hint closes when the adapter
 * reports a data change.
 */
package com.zalmerix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.framework.custom.pulltorefresh.PullTracker;

/**
 * 可下拉刷新、上拉加载更多的ListView。
 * 打开后（setRefreshable/setLoadMoreEnabled）列表顶部/底部多一行提示文字；
 * 在顶部下拉或在底部上拉超过一定距离后松开，回调对应的监听器；
 * 适配器数据变化（notifyDataSetChanged）即视为加载完成，提示收起。
 */
public class RefreshListView extends ListView {

	/** 刷新、加载更多的监听器 */
	public interface LoadMoreListener {

		void onLoadMore(RefreshListView listView);
	}

	private LoadMoreListener refreshListener;
	private LoadMoreListener loadMoreListener;
	private ListAdapter adapter;
	private final PullTracker pullTracker = new PullTracker(this, "上拉加载更多") {

		@Override
		protected void onPulled(boolean down) {
			LoadMoreListener listener = down ? refreshListener : loadMoreListener;
			if (listener != null) {
				listener.onLoadMore(RefreshListView.this);
			} else {
				finish();
			}
		}
	};

	private final DataSetObserver loadObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			pullTracker.finish();
		}
	};

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否可下拉刷新 */
	public void setRefreshable(boolean refreshable) {
		// Passing false does nothing, and calling with true twice calls addHint twice.
		if (refreshable) {
			pullTracker.addHint(true);
		}
	}

	public void setOnRefreshListener(LoadMoreListener listener) {
		refreshListener = listener;
	}

	/** 是否可上拉加载更多 */
	public void setLoadMoreEnabled(boolean enabled) {
		if (enabled) {
			pullTracker.addHint(false);
		}
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so changes in a replaced adapter
		// no longer close the hint.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(loadObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(loadObserver);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The tracker sees every event first, and the list then handles the touch as usual.
		pullTracker.onTouch(event);
		return super.dispatchTouchEvent(event);
	}
}
