package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.config.AppConfig;
import com.zalmerix.fragment.NewHomePageFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Jobs: the main screen and its tabs, the unread-letters badge, the home page, TaxQueryActivity, sharing the app. */
public class MainScreenTest extends AppTestBase {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openMain() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		login("zhangsan", "123456");
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private boolean shown(int fragmentId) {
		return !main.getSupportFragmentManager().findFragmentById(fragmentId).isHidden();
	}

	@Test
	public void mainScreenRegistersDeviceSwitchesTabsAndBackGoesHome() {
		start();
		waitUntil(() -> !service.store.table("device").isEmpty());
		assertEquals("1", service.store.table("device").get(0).get("userId"));
		assertTrue(shown(R.id.FirstFragment));
		assertFalse(shown(R.id.NewsFragment) || shown(R.id.MyPersonInfoFrament) || shown(R.id.CollectionFragment));

		click(main.mineRadio);
		assertTrue(shown(R.id.MyPersonInfoFrament));
		assertFalse(shown(R.id.FirstFragment) || main.homeRadio.isChecked());

		click(main.messageLayout);
		assertTrue(shown(R.id.NewsFragment) && main.messageRadio.isChecked());
		assertFalse(shown(R.id.MyPersonInfoFrament) || main.mineRadio.isChecked());

		// the 私信 tab is marked by its frame's background only: after 我, only 我 shows checked
		click(main.mineRadio);
		assertTrue(shown(R.id.MyPersonInfoFrament) && main.mineRadio.isChecked());
		assertFalse(main.homeRadio.isChecked() || main.messageRadio.getButtonDrawable() != null);
		assertEquals(R.drawable.home_tab_message_up, shadowOf(main.messageLayout.getBackground()).getCreatedFromResId());

		click(main.homeRadio);
		assertTrue(shown(R.id.FirstFragment));
		assertFalse(shown(R.id.NewsFragment));

		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void unreachableServiceShowsOneErrorDialog() {
		AppConfig.server = "http://127.0.0.1:1";
		start();
		waitForTasks();
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> dialogText(d).contains("连接服务器错误")).count());
	}

	@Test
	public void badgeHiddenAtZeroShowsCountAndCapsAt99() {
		start();
		TextView tag = (TextView) main.findViewById(R.id.tag);
		waitUntil(() -> main.bottomModel != null);
		assertEquals(View.GONE, tag.getVisibility());

		service.store.insert("letter", "fromUserId", "2", "toUserId", "1", "content", "你好", "time", "2015-03-01 10:00:00", "read", "0");
		service.store.insert("letter", "fromUserId", "2", "toUserId", "1", "content", "在吗", "time", "2015-03-01 10:01:00", "read", "0");
		service.store.insert("letter", "fromUserId", "1", "toUserId", "2", "content", "回信", "time", "2015-03-01 10:02:00", "read", "0");
		service.store.insert("letter", "fromUserId", "2", "toUserId", "1", "content", "旧信", "time", "2015-03-01 09:00:00", "read", "1");
		controller.pause().resume();
		waitUntil(() -> "2".equals(tag.getText().toString()));
		assertEquals(View.VISIBLE, tag.getVisibility());

		for (int i = 0; i < 98; i++) {
			service.store.insert("letter", "fromUserId", "2", "toUserId", "1", "content", "信" + i, "time", "2015-03-02 10:00:00", "read", "0");
		}
		controller.pause().resume();
		waitUntil(() -> "99+".equals(tag.getText().toString()));
	}

	@Test
	public void homePageOpensItsSixScreens() {
		start();
		int[] items = { R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6 };
		Class<?>[] screens = { InformationActivity.class, KonwledgeActivity.class, NoticeListActivity.class,
				QuestionActivity.class, CourseActivity.class, OnlineConsultingChatActivity.class };
		for (int i = 0; i < items.length; i++) {
			click(main.findViewById(items[i]));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void taxQueryActivityIsDeclaredAndOpens() throws Exception {
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), TaxQueryActivity.class), 0));
		TaxQueryActivity activity = Robolectric.setupActivity(TaxQueryActivity.class);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shareToWeChatAndWeiboReportsSuccessAndCancelClosesPopup() throws Exception {
		// LoginActivity puts the share picture on external storage; the fragment keeps the path taken when first loaded
		Field iconPath = NewHomePageFragment.class.getDeclaredField("iconPath");
		iconPath.setAccessible(true);
		File icon = new File((String) iconPath.get(null));
		icon.getParentFile().mkdirs();
		Files.write(icon.toPath(), new byte[] { 1, 2, 3 });
		start();
		View share = main.findViewById(R.id.tb_im_share);

		click(share);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(R.id.ly_weixin));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());

		click(share);
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(R.id.ly_weibo));
		assertEquals("分享成功!！", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());

		click(share);
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(R.id.sd_bt));
		assertFalse(popup.isShowing());
	}
}
