/*
 * Adapts SlideView to its own listener and close names. setOnSlideListener wraps the given
 * listener in a SlideView listener that forwards each state change's view and status unchanged,
 * and close calls reset.
 */
package com.zalmerix.view;

import android.content.Context;
import android.view.View;

import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;

/**
 * 私信列表的左滑删除条目：即SlideView，只是监听器与收起方法的名字不同
 */
public class MyLetersSlideView extends SlideView {

	/** 滑动监听：reason为2时条目已滑开 */
	public interface OnSlideListener {

		void onSlideOpened(View view, int reason);
	}

	public MyLetersSlideView(Context context) {
		super(context);
	}

	public void setOnSlideListener(final OnSlideListener listener) {
		super.setOnSlideListener(new SlideView.OnSlideListener() {

			@Override
			public void onSlideStateChanged(View view, int status) {
				listener.onSlideOpened(view, status);
			}
		});
	}

	/** 收起条目 */
	public void close() {
		reset();
	}
}
