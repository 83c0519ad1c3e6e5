/*
 * Hosts the four fragments declared in the layout and shows one at a time by hiding the rest,
 * switched by the home and mine radio buttons and the message tab layout. onCreate reads the
 * TokenId and UserId saved at login and the push ids from the "userInfo" preferences. It then
 * posts RegistryLoginAccountInfo and asks for the real-time notice status. The status reply sets
 * the unread private-letter badge in the tag view. onResume uses the "to" intent extra to jump to
 * a tab and then resets it. The back key sends the user to the home screen instead of finishing
 * this activity.
 */
package com.zalmerix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.WebUserRealTimeNoticeFlag;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.fragment.CollectionFragment;
import com.zalmerix.fragment.MyLettersFragment;
import com.zalmerix.fragment.MyPersonInfoFrament;
import com.zalmerix.fragment.NewHomePageFragment;
import com.zalmerix.model.MyLetterBottomTagModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.framework.device.DeviceInfo;
import com.framework.custom.dialog.effects.CustomDialog;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, NetworkCallback {

	private FragmentManager fragmentManager;// 定义Fragment管理器
	private NewHomePageFragment homeFragment; // 首页Fragment
	private CollectionFragment collectionFragment;// 收藏Fragment
	private MyPersonInfoFrament personFragment;
	private LinearLayout radioGroup;
	MyLettersFragment lettersFragment;// 消息Fragment

	RadioButton homeRadio, messageRadio, mineRadio;
	FrameLayout messageLayout;
	/**
	 * 0 means no tab was requested; onResume maps 1 to home, 2 to messages and 3 to mine.
	 */
	private int currentTab = 0;

	private BaseApplacation app;
	
	private String tokenId = "";
	private String userId = "";
	private String date = "";
	private String appId = "";
	private String channelId = "";
	private String  pushUserId = "";
	private TelephonyManager telManager;
	private TextView tag;
	public CustomDialog dialog;// 自定义对话框dialog
	MyLetterBottomTagModel bottomModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		app = (BaseApplacation) getApplication();
		AppPreferences.getInstance().init(this);
		// These are written by LoginActivity after a successful login; they are empty strings if
		// nothing was saved.
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		userId = AppPreferences.getInstance().getString("UserId", "");
		AppPreferences.getInstance().putInt("sixin", 20150301);
		app.setDeviceInfo(DeviceInfo.getDeviceInfo(this));
		app.setUserId(userId);

		loadPushSettings();
		initViews();
		// Must be set before registerLoginAccount, which reads the device id from it.
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		registerLoginAccount();
		NetworkManager.register(this);
		// false requests the notice status without a progress dialog.
		fetchNoticeStatus(false);
		date = new SimpleDateFormat("yyyyMMdd").format(new Date());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The unread count is reset to "0" on every resume, before the notice status is fetched
		// again.
		app.setUnreadCount("0");

		Intent intent = this.getIntent();
		currentTab = 0;
		// Example with to=2: home and mine are unchecked, message is checked, and the letters
		// fragment is shown directly, because messageRadio has no checked-change listener and
		// checking it switches nothing.
		if (intent.hasExtra("to")) {
			currentTab = intent.getIntExtra("to", 0);
			Log.e("MainActivity:to", currentTab + "");
			// Checking homeRadio or mineRadio fires onCheckedChanged, which performs the switch;
			// if the button is already checked, no callback fires and the shown fragment stays.
			if (currentTab == 1) {
				homeRadio.setChecked(true);
			} else if (currentTab == 2) {
				homeRadio.setChecked(false);
				mineRadio.setChecked(false);
				messageRadio.setChecked(true);

				showFragment(lettersFragment);
				messageLayout
						.setBackgroundResource(R.drawable.home_tab_message_down);
			} else if (currentTab == 3) {
				mineRadio.setChecked(true);
			}
			// Resetting the extra to 0 stops later resumes of the same intent from switching tabs
			// again.
			intent.putExtra("to", 0);
		}
		fetchNoticeStatus(false);

	}

	private void loadPushSettings() {
		// Reads the push ids kept in the same "userInfo" file as LoginActivity; each defaults to
		// an empty string.
		SharedPreferences sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		appId = sp.getString("appid", "");
		channelId = sp.getString("channel_id", "");
		pushUserId = sp.getString("user_id", "");

		String logString = "	App ID: " + appId + "\n" + "	Channel ID: "
				+ channelId + "\n" + "	User ID: " + pushUserId + "\n"
				+ "	";
	}

	/**
	 * 注册登录账号
	 */
	private void registerLoginAccount() {
		String url = "http://203.0.113.10:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "RegistryLoginAccountInfo");
		params.put("tokenId", tokenId);
		params.put("appTokenId", tokenId);
		// A HashMap keeps one value per key, so this value replaces the one set just above; for
		// example, channel "c1" and push user "u9" send "c1|u9".
		params.put("appTokenId", channelId + "|" + pushUserId);
		params.put("deviceImei", telManager.getDeviceId());
		params.put("deviceType", "Andriod");
		params.put("deviceModel", android.os.Build.MODEL);
		params.put("osVersion", android.os.Build.VERSION.RELEASE);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		// The reply comes back tagged "login", which onResponse does not handle, so it is not
		// processed; false shows no progress dialog.
		new NetworkAccessTask(params, "login", url, this, false, "正在提交,请稍候...",
				this).execute();

	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		tag=(TextView) findViewById(R.id.tag);
		fragmentManager = getSupportFragmentManager();
		// The fragments are found by id in the activity layout; the casts fail if the layout holds
		// other types.
		homeFragment = (NewHomePageFragment) fragmentManager
				.findFragmentById(R.id.FirstFragment);
		collectionFragment = (CollectionFragment) fragmentManager
				.findFragmentById(R.id.CollectionFragment);
		lettersFragment = (MyLettersFragment) fragmentManager
				.findFragmentById(R.id.NewsFragment);
		personFragment = (MyPersonInfoFrament) fragmentManager
				.findFragmentById(R.id.MyPersonInfoFrament);
		// Starts with the home fragment shown and the other three hidden.
		fragmentManager.beginTransaction().show(homeFragment)
				.hide(collectionFragment).hide(lettersFragment)
				.hide(personFragment).commit();//默认显示首页

		radioGroup = (LinearLayout) findViewById(R.id.rd_rg);
		homeRadio = (RadioButton) findViewById(R.id.radio1);
		messageRadio = (RadioButton) findViewById(R.id.radio3);
		mineRadio = (RadioButton) findViewById(R.id.radio4);

		messageLayout = (FrameLayout) findViewById(R.id.framelayoutId);
		messageLayout.setBackgroundResource(R.drawable.home_tab_message_up);

		homeRadio.setOnCheckedChangeListener(this);
		mineRadio.setOnCheckedChangeListener(this);
		messageLayout.setOnClickListener(new MainTabClickListener(this));
	}

	/**
	 * 切换不同的Tab显示
	 * 
	 * @param checkId
	 */
	private void switchTab(int checkId) {
		// 根据选中的radiobutton显示对应的Fragment，并复位其他选项
		switch (checkId) {
		// The buttons sit in a plain LinearLayout rather than a RadioGroup, so each case unchecks
		// the other button itself and resets the message tab background.
		case R.id.radio1:
			mineRadio.setChecked(false);
			messageLayout.setBackgroundResource(R.drawable.home_tab_message_up);

			showFragment(homeFragment);
			break;
		case R.id.radio4:
			homeRadio.setChecked(false);
			messageLayout.setBackgroundResource(R.drawable.home_tab_message_up);
			showFragment(personFragment);
			break;
		}
	}

	/**
	 * 各fragment之间切换
	 * 
	 * @param fragment
	 */
	void showFragment(Fragment fragment) {
		// Every fragment is hidden and then the chosen one is shown; commitAllowingStateLoss lets
		// this run from onResume without an exception if the state was already saved.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.hide(homeFragment).hide(collectionFragment)
				.hide(lettersFragment).hide(personFragment).show(fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键，回到桌面
			// Launching the home category with a new-task flag moves the user to the launcher
			// while this activity stays in its task.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// button1 dismisses the dialog and logs out through NetworkManager; button2 only dismisses
		// it.
		case R.id.button1:
			dialog.dismiss();
			NetworkManager.logout();
			break;
		case R.id.button2:
			dialog.dismiss();
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so each switch runs once, for the button that became
		// checked.
		if (isChecked) {
			switchTab(buttonView.getId());
		}
	}

	/**
	 * 获取实时通知状态
	 */
	private void fetchNoticeStatus(boolean isLoading) {
		String url = "http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do?";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "GetWebUserRealTimeNoticeStatus");
		params.put("tokenId", tokenId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		new NetworkAccessTask(params, "GetWebUserRealTimeNoticeStatus", url,
				this, isLoading,
				"正在提交,请稍候...", this).execute();
	}

	@Override
	public void onResponse(String result, String Tag) {
		if (Tag.equals("GetWebUserRealTimeNoticeStatus")) {
			XPathParser xPathParser = new XPathParser(result);

			XmlPaserJavaBean parser = new XmlPaserJavaBean(xPathParser,
					MyLetterBottomTagModel.class);
			bottomModel = (MyLetterBottomTagModel) parser.resolve();
			String code = bottomModel.getOutputHeader().getCode();
			// Only a reply with code "0" updates the badge; any other code leaves it unchanged.
			if (code.equals("0")) {
				for (WebUserRealTimeNoticeFlag flag : bottomModel
						.getWebUserRealTimeNoticeFlagList()) {
					// Only the PRIVATE_LETTER flag drives the badge. A count above 99 shows "99+",
					// 0 hides it, and anything else is shown as is, for example "5". A count that
					// is not a number throws NumberFormatException from parseInt.
					if (flag.getNoticeType().equals("PRIVATE_LETTER")) {

						String count = flag.getNoticeNewCount();
						app.setNoticeCount(count);
						if (Integer.parseInt(count) > 99) {
							// 设置未读数
							tag.setVisibility(View.VISIBLE);
							tag.setText("99+");
						} else if (Integer.parseInt(count) == 0) {
							// 没有未读时隐藏
							tag.setVisibility(View.GONE);
						} else {
							tag.setVisibility(View.VISIBLE);
							tag.setText(count);
						}
					}
				}
			}

		}

	}

	/**
	 * Failures are ignored, so the badge keeps its last state.
	 */
	@Override
	public void onFailure(String strDtails, String Tag) {
	}
}
