/*
 * Pages a ViewPager through the views held in the tool box's pageViews list, and reads that list
 * live on every call. After the list changes, notifyDataSetChanged must be called.
 */
package com.framework.custom.chat;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 输入框下方表情页的viewpager适配器，页面取自输入框的pageViews
 *
 */
public class FunctionPagerAdapter extends PagerAdapter {

	private MessageInputToolBox toolBox;

	public FunctionPagerAdapter(MessageInputToolBox toolBox) {
		this.toolBox = toolBox;
	}

	@Override
	public int getCount() {
		return toolBox.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = toolBox.pageViews.get(position);
		// The same View object is added and returned as the page key, and isViewFromObject
		// compares keys by identity. The view must not already have a parent when it is added.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
