/*
 * A horizontal row whose content slides left, up to a fixed width, to reveal what lies past it. It
 * is driven by touch events that the list forwards. While the finger moves, the scroll follows it
 * directly within 0 to maxScrollWidth. On release a Scroller animates to fully open or fully
 * closed, and computeScroll applies that animation one frame at a time. The listener hears state 1
 * on press, then 2 or 0 on release depending on whether the row ends open.
 */
package com.framework.custom.pulltorefresh.swipepullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zalmerix.R;

public class SlideView extends LinearLayout {

	private Context context;
	private Scroller scroller;
	private OnSlideListener listener;

	private LinearLayout contentView;
	/**
	 * Holds dp until initView converts it to pixels; 80dp at density 2.0 becomes 160px.
	 */
	private int maxScrollWidth=80;

	private int lastX = 0;
	private int lastY = 0;

	public interface OnSlideListener {

		void onSlideStateChanged(final View view, final int status);
	}

	public SlideView(Context context) {
		super(context);
		initView();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		context = getContext();
		scroller = new Scroller(context);

		setOrientation(LinearLayout.HORIZONTAL);
		// The inflated layout must contain view_content, because addContentView adds children to
		// it.
		View.inflate(context, R.layout.slide_view_merge1, this);
		contentView = (LinearLayout) findViewById(R.id.view_content);
		maxScrollWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, maxScrollWidth, getResources()
						.getDisplayMetrics()));
	}

	public void addContentView(View view) {
		contentView.addView(view);
	}

	public void setOnSlideListener(OnSlideListener slideListener) {
		listener = slideListener;
	}

	public void reset() {
		final int scrollX = getScrollX();
		if (scrollX != 0) {
			smoothScrollTo(0, 0);
		}
	}

	public void handleTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int scrollX = getScrollX();
		Log.d("SlideView", "x=" + x + "  y=" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if (null != listener) {
				listener.onSlideStateChanged(this, 1);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int deltaX = x - lastX;
			final int deltaY = y - lastY;
			// Only mostly horizontal moves slide the row: dx 10 with dy 4 passes, dx 10 with dy 6
			// does not.
			if (Math.abs(deltaX) >= Math.abs(deltaY) * 2) {
				// A finger moving left gives a negative delta and so a larger scroll, which
				// reveals more of the hidden part.
				int newScrollX = scrollX - deltaX;
				if (deltaX != 0) {
					if (newScrollX < 0) {
						newScrollX = 0;
					} else if (newScrollX > maxScrollWidth) {
						newScrollX = maxScrollWidth;
					}
					this.scrollTo(newScrollX, 0);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Snaps open only past three quarters of the width: with a 160px maximum, scrollX 121
			// opens and 120 closes.
			final int newScrollX = (scrollX - maxScrollWidth * 0.75 > 0) ? maxScrollWidth
					: 0;
			smoothScrollTo(newScrollX, 0);
			if (null != listener) {
				listener.onSlideStateChanged(this, newScrollX != 0 ? 2 : 0);
			}
			break;
		}
		}
		// Updated on every event, down included, so the first move measures from the press point.
		this.lastX = x;
		this.lastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is 3 ms per pixel, so 160px takes 480 ms; an already reached target gives a
		// zero-length scroll.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs; each frame sets the position and asks for another
		// redraw until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

}
