package com.zalmerix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
	private TextView headerView;
	private TextView footerView;
	private ListAdapter adapter;
	/** 触发的拉动距离 */
	private final int threshold;
	private float startY;
	/** 拉动方向：0未拉动，1下拉，-1上拉 */
	private int pullDirection;
	private boolean loading;

	private final DataSetObserver loadObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			finishLoading();
		}
	};

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = Math.round(60 * getResources().getDisplayMetrics().density);
	}

	/** 是否可下拉刷新 */
	public void setRefreshable(boolean refreshable) {
		if (refreshable && headerView == null) {
			headerView = createHintView();
			addHeaderView(headerView, null, false);
		}
	}

	public void setOnRefreshListener(LoadMoreListener listener) {
		refreshListener = listener;
	}

	/** 是否可上拉加载更多 */
	public void setLoadMoreEnabled(boolean enabled) {
		if (enabled && footerView == null) {
			footerView = createHintView();
			addFooterView(footerView, null, false);
		}
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(loadObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(loadObserver);
		}
		super.setAdapter(adapter);
	}

	private TextView createHintView() {
		TextView hint = new TextView(getContext());
		hint.setGravity(Gravity.CENTER);
		hint.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		return hint;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!loading) {
			trackPull(event);
		}
		return super.dispatchTouchEvent(event);
	}

	private void trackPull(MotionEvent event) {
		float distance = (event.getY() - startY) * pullDirection;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == 0) {
				float dy = event.getY() - startY;
				if (dy > 0 && headerView != null && isAtTop()) {
					pullDirection = 1;
				} else if (dy < 0 && footerView != null && isAtBottom()) {
					pullDirection = -1;
				} else {
					// 列表还没到头，从到头的位置开始算拉动距离
					startY = event.getY();
					break;
				}
				distance = Math.abs(dy);
			}
			int height = (int) Math.max(0, distance / 2);
			if (pullDirection > 0) {
				showHint(headerView, height, distance >= threshold ? "松开刷新" : "下拉刷新");
			} else {
				showHint(footerView, height, distance >= threshold ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDirection != 0 && event.getAction() == MotionEvent.ACTION_UP && distance >= threshold) {
				startLoading(pullDirection > 0);
			} else if (pullDirection != 0) {
				finishLoading();
			}
			pullDirection = 0;
			break;
		}
	}

	private void startLoading(boolean fromTop) {
		loading = true;
		LoadMoreListener listener;
		if (fromTop) {
			showHint(headerView, threshold, "正在刷新...");
			listener = refreshListener;
		} else {
			showHint(footerView, threshold, "正在加载...");
			listener = loadMoreListener;
		}
		if (listener != null) {
			listener.onLoadMore(this);
		} else {
			finishLoading();
		}
	}

	/** 加载完成，收起提示 */
	private void finishLoading() {
		loading = false;
		showHint(headerView, 0, "");
		showHint(footerView, 0, "");
	}

	private boolean isAtTop() {
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtBottom() {
		int count = getChildCount();
		return count == 0 || (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	private void showHint(TextView hint, int height, String text) {
		if (hint != null) {
			hint.setText(text);
			hint.getLayoutParams().height = height;
			hint.requestLayout();
		}
	}
}
