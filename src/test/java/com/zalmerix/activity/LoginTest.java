/*
 * Covers the first-run guide, the login form, and how the app handles the login reply and later
 * session errors. loginAs marks the guide as seen, fills the form and clicks login, then leaves
 * the test to wait for the asynchronous reply. Session values are read back through
 * AppPreferences. Whether the guide has been seen is stored in the userInfo preferences, so a
 * second LoginActivity start goes straight to the form.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.preference.AppPreferences;
import com.framework.upgrade.UpgradeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: the first-run guide, login (with push registration), and the answers every response passes. */
public class LoginTest extends AppTestBase {

	/**
	 * guideSeen must come first; otherwise LoginActivity opens the guide and its form fields are
	 * absent.
	 */
	private LoginActivity loginAs(String name, String password) {
		guideSeen();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_et_name, name);
		type(login, R.id.login_et_password, password);
		login.findViewById(R.id.login_bt_load).performClick();
		return login;
	}

	@Test
	public void firstStartShowsGuideOnceThenLogin() {
		// Without guideSeen, a fresh start redirects to the guide and the form views are not
		// there.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Intent guide = shadowOf(login).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
		assertNull(login.findViewById(R.id.login_et_name));

		WelcomeActivity welcome = start(WelcomeActivity.class, guide);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.wl_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Moving to the last page and idling the main looper lays out the pages. The loop then
		// clicks whichever image has a listener, which finishes the guide.
		pager.setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.wl_iv);
			if (image.hasOnClickListeners()) {
				image.performClick();
			}
		}
		assertTrue(welcome.isFinishing());
		// The guide's result is delivered by hand; after it, the login form is present.
		shadowOf(login).receiveResult(guide, Activity.RESULT_CANCELED, shadowOf(welcome).getResultIntent());
		assertNotNull(login.findViewById(R.id.login_et_name));

		// The stored flag keeps the guide from opening a second time.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertNull(shadowOf(again).getNextStartedActivity());
		assertNotNull(again.findViewById(R.id.login_bt_load));
	}

	@Test
	public void backOnGuideAlsoStoresTheFlag() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Back stores the same yindao flag "1" that suppresses the guide on later starts.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(welcome.isFinishing());
		assertEquals("1", welcome.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("yindao", ""));
	}

	@Test
	public void loginStoresSessionAndOpensMainScreen() {
		LoginActivity login = loginAs("zhangsan", "123456");
		// Waits for TokenId, then checks the other session values stored with it.
		waitUntil(() -> !AppPreferences.getInstance().getString("TokenId", "").isEmpty());
		assertEquals("1", AppPreferences.getInstance().getString("UserId", ""));
		assertEquals("zhangsan", AppPreferences.getInstance().getString("name", ""));
		assertEquals("zhangsan", AppPreferences.getInstance().getString("username", ""));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// push registration ran through the stand-in and reached the app's receiver
		assertEquals("ok", android.preference.PreferenceManager.getDefaultSharedPreferences(login)
				.getString("bind_flag", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		// An empty password is refused with a toast before any reply.
		loginAs("zhangsan", "");
		assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());

		LoginActivity login = loginAs("zhangsan", "wrong");
		// A wrong password is answered in a dialog, and no token is stored.
		waitUntil(() -> login.dialog != null);
		assertTrue(dialogText(login.dialog).contains("密码错误"));
		assertEquals("", AppPreferences.getInstance().getString("TokenId", ""));
	}

	@Test
	public void outdatedVersionOpensUpgradeDialog() {
		// A minimum version above the app's own turns the login reply into an UpgradeDialog naming
		// the package file, and no session is stored.
		service.store.minVersion = "9.0";
		loginAs("zhangsan", "123456");
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		String text = dialogText(ShadowDialog.getLatestDialog());
		assertTrue(text, text.contains("中华财税 新版本") && text.contains("ChinaeTaxApp.apk"));
		assertEquals("", AppPreferences.getInstance().getString("TokenId", ""));
	}

	@Test
	public void goneSessionIsClearedAndLoginOpensWithServerMessage() {
		// A token the service does not know. MainActivity's request with it is answered as an
		// expired session, which clears TokenId and UserId and opens login with the server's
		// message in a toast.
		AppPreferences.getInstance().putString("TokenId", "stale-token");
		AppPreferences.getInstance().putString("UserId", "1");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitUntil(() -> AppPreferences.getInstance().getString("TokenId", "").isEmpty());
		assertEquals("", AppPreferences.getInstance().getString("UserId", ""));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
