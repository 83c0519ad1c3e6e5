/*
 * A horizontally scrolling row of tabs bound to a ViewPager. setViewPager builds one 60 dp tab per
 * adapter page: an icon when the adapter implements CategoryIdProvider, otherwise the page title.
 * Tapping a tab sets the pager's current item. The page-change listener that setViewPager installs
 * calls selectTab, which marks the matching tab selected with a light gray background and scrolls
 * it into view. setViewPager must run after the pager has been given its adapter.
 */
package com.framework.custom.chat;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 跟随ViewPager的分组标签条，点击标签切换页面，当前页的标签高亮
 *
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 提供每页分组键的适配器，标签显示以该键为资源id的图标
	 */
	public interface CategoryIdProvider {
		/**
		 * The returned value is passed to setImageResource, so it must be a drawable resource id.
		 */
		public int getCategoryId(int position);
	}

	private LinearLayout tabsContainer;
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes one direct child, so a single inner LinearLayout holds all
		// the tabs.
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定ViewPager，按适配器的页数生成标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The adapter must already be set, because the loop below reads its count.
		PagerAdapter adapter = pager.getAdapter();
		int width = (int) (60 * getResources().getDisplayMetrics().density);
		// Clearing first lets setViewPager be called again, for example after the page count
		// changes, without duplicating tabs.
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof CategoryIdProvider) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(((CategoryIdProvider) adapter).getCategoryId(i));
				tab = icon;
			} else {
				TextView title = new TextView(getContext());
				title.setText(adapter.getPageTitle(i));
				title.setGravity(Gravity.CENTER);
				tab = title;
			}
			// Copied into a final local so that each click listener keeps its own page index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// setOnPageChangeListener replaces any single listener that was set on the pager before.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Highlights the starting page right away, because no page-selected event fires for it.
		selectTab(pager.getCurrentItem());
	}

	/**
	 * 高亮当前页的标签并滚动到可见处
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? Color.LTGRAY : Color.TRANSPARENT);
		}
		// Guards against a position with no tab, for example page 0 when the adapter has no pages,
		// before reading the child.
		if (position < tabsContainer.getChildCount()) {
			smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
		}
	}
}
