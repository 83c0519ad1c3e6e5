package com.zalmerix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.activity.LoginActivity;
import com.zalmerix.activity.MainActivity;
import com.zalmerix.activity.SplashScreenActivity;
import com.zalmerix.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 10: push messages reach MyPushMessageReceiver (bind result, pushed message, tapped notification), CustomActivity. */
public class PushTest extends AppTestBase {

	private Application app;

	@Before
	public void grant() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void bindResultIsKeptAndTheMainScreenRegistersItWithTheDevice() throws Exception {
		guideSeen();
		Robolectric.setupActivity(LoginActivity.class);
		// The bind broadcast is sent while the login screen starts up. Idling the main looper
		// delivers it to the receiver before the prefs are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ok", PreferenceManager.getDefaultSharedPreferences(app).getString("bind_flag", ""));
		SharedPreferences ids = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertFalse(ids.getString("channel_id", "").isEmpty());

		login("zhangsan", "123456");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> !service.store.table("device").isEmpty());
		// The device token is the channel id and the user id saved at binding, joined by "|".
		assertEquals(ids.getString("channel_id", "") + "|" + ids.getString("user_id", ""),
				service.store.table("device").get(0).get("appTokenId"));
	}

	@Test
	public void pushedMessageShowsTheConsultMarkOnTheHomePage() throws Exception {
		login("zhangsan", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View mark = main.get().findViewById(R.id.new_home_zixun_tagId);
		assertEquals(View.GONE, mark.getVisibility());
		PushManager.deliverMessage(app, "您有新的咨询回复", "{\"mykey\":\"consult\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// The mark is checked only after a pause and resume, so it is expected to be refreshed as
		// the screen comes back, not by the broadcast alone.
		main.pause().resume();
		assertEquals(View.VISIBLE, mark.getVisibility());
	}

	@Test
	public void tappedNotificationOpensTheAppAndCustomNotificationOpensItsPage() throws Exception {
		// No screen is running here. The tap alone must start the splash screen and set
		// AppConfig.source to "push".
		PushManager.deliverNotificationClick(app, "报税提醒", "5月申报期截止", "{\"type\":\"notice\"}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("push", AppConfig.source);

		// The URI names CustomActivity by component. The page reads the notification's title and
		// content from the extras that deliverNotificationOpen adds.
		PushManager.deliverNotificationOpen(app, "报税提醒", "5月申报期截止",
				"#Intent;component=com.zalmerix/.push.CustomActivity;end");
		CustomActivity page = start(CustomActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("报税提醒", text(page, R.id.title));
		assertEquals("5月申报期截止", text(page, R.id.content));
	}
}
