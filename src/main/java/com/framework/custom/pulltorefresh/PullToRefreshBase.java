/*
 * Wraps a ListView supplied by the subclass in a vertical LinearLayout and adds pulling through a
 * PullTracker. dispatchTouchEvent hands the tracker every touch before normal dispatch. The
 * tracker asks canPull, which follows the current Mode. After a long enough pull it calls
 * onPulled, which forwards to the listener. Tracking stays off until onRefreshComplete. The
 * adapter and click-listener setters pass straight through to the list.
 */
package com.framework.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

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
			// The tracker shows this label under the header text only while the header is open.
			pullTracker.setLastUpdatedLabel(label);
		}
	}

	private final T refreshableView;
	/**
	 * By default only pulling down is allowed.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private final PullTracker pullTracker;

	/** 子类给出被包着的列表 */
	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		this.refreshableView = refreshableView;
		pullTracker = new PullTracker(refreshableView, "上拉加载") {

			@Override
			protected boolean canPull(boolean down) {
				// Pulling down is allowed unless the mode is DISABLED; pulling up only in BOTH.
				// This is read when each pull begins, so setMode takes effect on the next gesture.
				return down ? mode != Mode.DISABLED : mode == Mode.BOTH;
			}

			@Override
			protected void onPulled(boolean down) {
				// Without a listener nothing is called, but the tracker has already entered its
				// refreshing state, which only onRefreshComplete ends.
				if (refreshListener == null) {
					return;
				}
				if (down) {
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				} else {
					refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
		};
		// Adds both hint rows, which shifts list positions by the header: the first data row is at
		// position 1, and the footer holds the last position.
		pullTracker.addHint(true);
		pullTracker.addHint(false);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
		pullTracker.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The tracker sees each event first but never consumes it, so the list still scrolls as
		// usual.
		pullTracker.onTouch(event);
		return super.dispatchTouchEvent(event);
	}
}
