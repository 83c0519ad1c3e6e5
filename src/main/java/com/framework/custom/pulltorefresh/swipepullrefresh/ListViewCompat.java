/*
 * Lets a row that is a SlideView slide sideways while the list keeps its normal scrolling. On each
 * press the row under the finger becomes the target, and every event of that gesture is passed to
 * it before the list handles it.
 */
package com.framework.custom.pulltorefresh.swipepullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewCompat extends ListView {

	private SlideView currentSlideView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int position = pointToPosition(x, y);
			Log.e("ListViewCompat", "postion=" + position);
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, but getChildAt counts only visible
				// children. For example, position 12 with first visible position 10 is child 2.
				View item = getChildAt(position - getFirstVisiblePosition());
				// A row of any other type clears the target, so an earlier SlideView stops
				// receiving events.
				currentSlideView = item instanceof SlideView ? (SlideView) item : null;
				Log.e("ListViewCompat",
						"========================FocusedItemView===================="
								+ currentSlideView);
				
			}
		}

		if (currentSlideView != null) {
			currentSlideView.handleTouchEvent(event);
		}

		return super.onTouchEvent(event);
	}
}
