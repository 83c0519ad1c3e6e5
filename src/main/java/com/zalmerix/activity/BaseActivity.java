/*
 * Shared base for the app's screens. On creation it loads the stored token and user id, records
 * the user and device info on the application object, and sets up StatService statistics.
 * Subclasses use the public tokenId, userId and app fields for their requests, so they must call
 * super.onCreate first. They call initTitleBar after setContentView to wire the common title bar
 * to their click listener. The class also reports each resume and pause to StatService, and sends
 * checked bottom-bar radio buttons to MainActivity with a target index.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.preference.AppPreferences;
import com.framework.device.DeviceInfo;

public class BaseActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	public ImageView backButton;// 返回
	public TextView titleText;// 主题
	public TextView rightTitleText;
	public ImageView rightButton;// 右边按钮
	public BaseApplacation app;// app
	public String tokenId = "";
	public String userId = "";
	private Intent navIntent;// 底部导航条跳转
	public TextView commentButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplacation) getApplication();
		// Preferences are initialised before the two reads below; a missing key yields an empty
		// string.
		AppPreferences.getInstance().init(BaseActivity.this);
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		userId = AppPreferences.getInstance().getString("UserId", "");
		app.setUserId(userId);
		/** 获取设备信息 **/
		app.setDeviceInfo(DeviceInfo.get(BaseActivity.this));
		NetworkManager.init(this);
		navIntent = new Intent(this, MainActivity.class);
		initStatistics();// 初始化百度统计
	}

	private void initStatistics() {
		StatService.setSessionTimeOut(30);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(BaseActivity.this,
				SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
		StatService.setDebugOn(true);
	}

	/**
	 * The current layout must contain all four ids. Every button is given the same listener, which
	 * tells them apart by view id.
	 */
	public void initTitleBar(View.OnClickListener listener) {
		backButton = (ImageView) findViewById(R.id.tb_iv_back);
		titleText = (TextView) findViewById(R.id.tb_tv_mid);
		commentButton = (TextView) findViewById(R.id.pinglun);
		rightButton = (ImageView) findViewById(R.id.tb_iv_right);
		rightButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		commentButton.setOnClickListener(listener);

	}

	@Override
	public void onResume() {
		super.onResume();
		/** 统计一次页面加载 **/
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a newly checked button navigates, with "to" set to 1, 2 or 3. The same Intent
		// object is reused, so an id not listed starts MainActivity with whatever "to" was set
		// before.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.bb_radio1://案例
				navIntent.putExtra("to", 1);
				break;
			case R.id.bb_radio3://提问
				navIntent.putExtra("to", 2);
				break;
			case R.id.bb_radio4://我
				navIntent.putExtra("to", 3);
				break;
			}
			startActivity(navIntent);
		}
	}
}
