package com.framework.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 上下拉刷新的基类：竖直的LinearLayout，包着一个可刷新的列表。
 * 列表在顶部继续下拉、或在底部继续上拉，超过一定距离后松开，按Mode回调监听器。
 * 列表的第一个header和最后一个footer是显示拉动状态的文字（所以条目位置从1开始）。
 */
public abstract class PullToRefreshBase<T extends ListView> extends LinearLayout {

	/** 刷新模式 */
	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能下拉 */
		PULL_FROM_START,
		/** 上下都能拉 */
		BOTH
	}

	/** 上下拉监听器 */
	public interface OnRefreshListener2<V extends ListView> {

		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动提示的代理：设置“最后更新”时间 */
	public class LoadingLayoutProxy {

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}
	}

	private T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private CharSequence lastUpdatedLabel;
	/** 触发刷新的拉动距离 */
	private final int threshold;
	private float startY;
	/** 拉动方向：0未拉动，1下拉，-1上拉 */
	private int pullDirection;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = Math.round(60 * getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context);
		headerView = createHintView(context);
		footerView = createHintView(context);
		refreshableView.addHeaderView(headerView, null, false);
		refreshableView.addFooterView(footerView, null, false);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 创建被包着的列表 */
	protected abstract T createRefreshableView(Context context);

	private TextView createHintView(Context context) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		return hint;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	/** 刷新完成，收起提示，用户可再次拉动 */
	public void onRefreshComplete() {
		refreshing = false;
		showHint(headerView, 0, "");
		showHint(footerView, 0, "");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mode != Mode.DISABLED && !refreshing) {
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
				if (dy > 0 && isReadyForPullStart()) {
					pullDirection = 1;
				} else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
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
				showHint(footerView, height, distance >= threshold ? "松开加载" : "上拉加载");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDirection != 0 && event.getAction() == MotionEvent.ACTION_UP && distance >= threshold) {
				startRefreshing(pullDirection > 0);
			} else if (pullDirection != 0) {
				onRefreshComplete();
			}
			pullDirection = 0;
			break;
		}
	}

	private void startRefreshing(boolean fromStart) {
		refreshing = true;
		if (fromStart) {
			showHint(headerView, threshold, "正在刷新...");
		} else {
			showHint(footerView, threshold, "正在加载...");
		}
		if (refreshListener != null) {
			if (fromStart) {
				refreshListener.onPullDownToRefresh(this);
			} else {
				refreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private boolean isReadyForPullStart() {
		if (refreshableView.getChildCount() == 0) {
			return true;
		}
		return refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	private boolean isReadyForPullEnd() {
		int count = refreshableView.getChildCount();
		if (count == 0) {
			return true;
		}
		return refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
				&& refreshableView.getChildAt(count - 1).getBottom()
						<= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	private void showHint(TextView hint, int height, String text) {
		if (height > 0 && lastUpdatedLabel != null && hint == headerView) {
			text = text + "\n最后更新：" + lastUpdatedLabel;
		}
		hint.setText(text);
		hint.getLayoutParams().height = height;
		hint.requestLayout();
	}
}
