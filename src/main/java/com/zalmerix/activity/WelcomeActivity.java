/*
 * Runs the guide as a ViewPager of four pages. Three pages are built from maskDrawables, and the
 * last one, from wl_view2, sends a click on its image to GuideDoneClickListener. initViewPager
 * must run before initPages, which sets the adapter and the page listener on viewPager. Pressing
 * Back writes "yindao"="1" to the "userInfo" preferences and finishes with RESULT_CANCELED. The
 * activity registers with NetworkManager in onCreate and unregisters in onDestroy.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalmerix.R;
import com.zalmerix.adapter.ViewPagerAdapter;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.imagecache.ResourceBitmapCache;

import java.util.ArrayList;

/**
 * 欢迎界面，引导动画<br>
 * 设计说明: 欢迎界面，引导动画activity，有3个页面以及最后一个界面取消按钮<br>
 */
public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ArrayList<View> pages;
	private ViewPagerAdapter pagerAdapter;
	SharedPreferences prefs;

	/**
	 * 导航图片
	 */
	private int[] maskDrawables = { R.drawable.first_mask1, R.drawable.first_mask2, R.drawable.first_mask3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		NetworkManager.register(this);
		prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		initViewPager();

		initPages();
	}

	/**
	 * 初始化引导图片
	 */
	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pages = new ArrayList<View>();
		
		// Builds one page per entry in maskDrawables, loading each image's background through
		// ResourceBitmapCache.
		for (int i = 0; i < maskDrawables.length; i++) {
			
			View view = inflater.inflate(R.layout.wl_view, null);
			ImageView firstImage = (ImageView) view.findViewById(R.id.wl_iv);
			
			firstImage.setBackgroundDrawable(new BitmapDrawable(ResourceBitmapCache.loadBitmap(this,
					maskDrawables[i])));
			pages.add(view);
		}
		
		View view = inflater.inflate(R.layout.wl_view2, null);
		ImageView lastImage = (ImageView) view.findViewById(R.id.wl_iv);
		
		lastImage.setBackgroundDrawable(new BitmapDrawable(
				ResourceBitmapCache.loadBitmap(this, R.drawable.first_mask4)));
		lastImage.setOnClickListener(new GuideDoneClickListener(this));
		
		pages.add(view);

		pagerAdapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.wl_viewpager);

	}

	/**
	 * The three page-change callbacks are empty, so page changes trigger nothing here.
	 */
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int arg0) {

	}

	public void onPageScrollStateChanged(int arg0) {

	}

	// 设置返回键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first Back event counts. Repeats from a held key have a repeat count above 0
		// and go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			SharedPreferences.Editor setting = prefs.edit();
			setting.putString("yindao", "1");
			// commit writes synchronously, so the flag is stored before the activity finishes.
			setting.commit();
			setResult(RESULT_CANCELED, new Intent(getApplicationContext(),
					LoginActivity.class));
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		NetworkManager.unregister(this);

		super.onDestroy();
	}
}
