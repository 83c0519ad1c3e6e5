/*
 * Tracks vertical pull gestures on a ListView by changing the height of a header and a footer
 * TextView as the finger drags. Owners pass each MotionEvent to onTouch. ACTION_DOWN records the
 * start; the first move that goes past the top or bottom edge fixes a direction; further moves set
 * the hint height to half the pull distance. Releasing beyond threshold enters the refreshing
 * state and calls onPulled. All touches are then ignored until finish() collapses both hints.
 */
package com.framework.custom.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表的上下拉手势（PullToRefreshBase和RefreshListView共用）：
 * 列表在顶部继续下拉、或在底部继续上拉，列表首尾的提示行随之变高并显示文字；
 * 超过一定距离后松开即回调onPulled，直到finish()前不再跟踪拉动。
 */
public abstract class PullTracker {

	private final ListView list;
	/** 上拉时的提示文字 */
	private final String pullUpText;
	private TextView headerView;
	private TextView footerView;
	private CharSequence lastUpdatedLabel;
	/** 触发的拉动距离 */
	private final int threshold;
	/**
	 * The Y position the pull is measured from. It is moved forward while the list is not yet at
	 * an edge.
	 */
	private float startY;
	/** 拉动方向：0未拉动，1下拉，-1上拉 */
	private int pullDirection;
	/**
	 * True from a released pull until finish(). While it is set, onTouch ignores every event.
	 */
	private boolean refreshing;

	public PullTracker(ListView list, String pullUpText) {
		this.list = list;
		this.pullUpText = pullUpText;
		// The threshold is 60 dp in pixels, for example 120 at density 2.0.
		threshold = Math.round(60 * list.getResources().getDisplayMetrics().density);
	}

	/** 拉够距离后松开：下拉（down）刷新或上拉加载 */
	protected abstract void onPulled(boolean down);

	/** 现在能否下拉（down）或上拉，列表是否到头由这里判断 */
	protected boolean canPull(boolean down) {
		// By default both directions are allowed; owners override this to apply their own mode.
		return true;
	}

	/** 给列表加上顶部（top）或底部的提示行（已有则不再加） */
	public void addHint(boolean top) {
		// A second call for the same end does nothing, so each end has at most one hint row.
		if ((top ? headerView : footerView) != null) {
			return;
		}
		TextView hint = new HintView(list.getContext());
		if (top) {
			headerView = hint;
			// Added with no data and not selectable, so taps on a hint do not count as item
			// clicks.
			list.addHeaderView(hint, null, false);
		} else {
			footerView = hint;
			list.addFooterView(hint, null, false);
		}
	}

	/** 下拉时在提示下面显示“最后更新”时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
	}

	/** 刷新完成，收起提示，用户可再次拉动 */
	public void finish() {
		refreshing = false;
		// Height 0 collapses both rows, and HintView then takes no space.
		showHint(headerView, 0, "");
		showHint(footerView, 0, "");
	}

	/** 主人的dispatchTouchEvent把每个触摸事件交给这里 */
	public void onTouch(MotionEvent event) {
		if (refreshing) {
			return;
		}
		// Distance in the pull direction, positive while pulling away from the edge; for example,
		// pulling up 90 px gives (-90)*(-1) = 90. It uses the previous direction, so it stays 0
		// until a direction is fixed.
		float distance = (event.getY() - startY) * pullDirection;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == 0) {
				float dy = event.getY() - startY;
				// The direction is fixed on the first move with a nonzero change: down only at the
				// top, up only at the bottom, and only if canPull allows it.
				if (dy > 0 && canPull(true) && isAtTop()) {
					pullDirection = 1;
				} else if (dy < 0 && canPull(false) && isAtBottom()) {
					pullDirection = -1;
				} else {
					// 列表还没到头，从到头的位置开始算拉动距离
					startY = event.getY();
					break;
				}
				// On the move that fixes the direction, the distance is just this move's offset
				// from startY.
				distance = Math.abs(dy);
			}
			// The hint grows at half the finger's travel. For example, a 150 px pull with
			// threshold 120 gives a 75 px hint showing the release text.
			int height = (int) Math.max(0, distance / 2);
			if (pullDirection > 0) {
				showHint(headerView, height, distance >= threshold ? "松开刷新" : "下拉刷新");
			} else {
				showHint(footerView, height, distance >= threshold ? "松开加载" : pullUpText);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only an ACTION_UP past the threshold triggers. CANCEL, or a shorter pull, collapses
			// the hints through finish(). The distance uses the Y of the up event, so moving back
			// before release cancels the trigger.
			if (pullDirection != 0 && event.getAction() == MotionEvent.ACTION_UP && distance >= threshold) {
				boolean down = pullDirection > 0;
				refreshing = true;
				if (down) {
					// The hint stays open at threshold height while refreshing is in progress.
					showHint(headerView, threshold, "正在刷新...");
				} else {
					showHint(footerView, threshold, "正在加载...");
				}
				onPulled(down);
			} else if (pullDirection != 0) {
				finish();
			}
			// Cleared so that further moves without a new ACTION_DOWN must pick a direction again.
			pullDirection = 0;
			break;
		}
	}

	/**
	 * 列表是否在顶部。提示行高度为0时，列表滚下去再滚回来ListView不会再摆出它，
	 * 所以第一条数据在顶上也算到顶。
	 */
	private boolean isAtTop() {
		if (headerView == null) {
			return false;
		}
		// An empty list counts as being at the top, and isAtBottom does the same, so a pull can
		// start in either direction.
		if (list.getChildCount() == 0) {
			return true;
		}
		int first = list.getFirstVisiblePosition();
		// getChildAt(0) is the first laid-out row, whatever its position, and its top must not be
		// above the top padding. Example: first visible position 1 with a collapsed header still
		// counts as the top.
		return (first == 0 || first == 1 && headerView.getLayoutParams().height == 0)
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** 列表是否在底部，同样不必摆出高度为0的提示行 */
	private boolean isAtBottom() {
		if (footerView == null) {
			return false;
		}
		int count = list.getChildCount();
		if (count == 0) {
			return true;
		}
		int last = list.getLastVisiblePosition();
		// getCount includes the header and footer, so end is the footer's position and end - 1 is
		// the last data row.
		int end = list.getCount() - 1;
		return (last == end || last == end - 1 && footerView.getLayoutParams().height == 0)
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	private void showHint(TextView hint, int height, String text) {
		if (hint == null) {
			return;
		}
		// Only the header gets the last-updated line, and only while it is open. Collapsing clears
		// the text.
		if (height > 0 && lastUpdatedLabel != null && hint == headerView) {
			text = text + "\n最后更新：" + lastUpdatedLabel;
		}
		hint.setText(text);
		// Changes the existing layout params in place, and requestLayout makes the list measure
		// the row again.
		hint.getLayoutParams().height = height;
		hint.requestLayout();
	}

	/**
	 * 提示行。ListView只按大于0的布局高度量条目（0会量成一行字高），
	 * 所以这里总按布局参数里的高度量，0就不占地方。
	 */
	private static class HintView extends TextView {

		HintView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width still follows the list's measure spec; only the height is forced.
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
		}
	}
}
