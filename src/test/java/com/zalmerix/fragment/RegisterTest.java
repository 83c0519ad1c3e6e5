/*
 * Drives the register screen opened from the login screen's register button, through its phone and
 * e-mail fragments, and checks input toasts, result dialogs, rows in the test service's store and
 * the saved login name. Each registration test ends by logging in with the new password to reach
 * the main screen. @Before rebuilds the activity and looks up both fragments for every test.
 * @After cancels the phone fragment's countdown so it stops ticking once the test is over. The
 * helpers share the activity and the service fields.
 */
package com.zalmerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.activity.LoginActivity;
import com.zalmerix.activity.MainActivity;
import com.zalmerix.activity.RegisterActivity;
import com.zalmerix.config.AppConfig;
import com.zalmerix.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs: registration by phone (with verification code) and by e-mail, from the login screen's register button. */
public class RegisterTest extends AppTestBase {

	private RegisterActivity activity;
	/**
	 * Both fragments sit in one activity; the tests tell which one is showing with isHidden, and
	 * rbMailId switches between them.
	 */
	private RegisterPhoneFragment phone;
	private RegisterMailFragment mail;

	@Before
	public void openFromLogin() {
		guideSeen();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_bt_register).performClick();
		// getNextStartedActivity takes the intent off the queue, and the register screen is
		// started from that same intent, so whatever the login screen put in it reaches the new
		// screen.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		activity = start(RegisterActivity.class, intent);
		// If the layout lacks either id, the cast of null still passes, but stopCountdown then
		// throws on phone.
		phone = (RegisterPhoneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.register_phoneId);
		mail = (RegisterMailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.register_mailId);
	}

	@After
	public void stopCountdown() {
		// The field can be null, so the check lets tests that leave it unset finish without an
		// exception.
		if (phone.countdownTimer != null) {
			phone.countdownTimer.cancel();
		}
	}

	/** Sends for a code and returns the one the service keeps for the number. */
	private String requestCode(String mobile) {
		type(activity, R.id.registerPhoneNumId, mobile);
		click(activity, R.id.registerPhonebtnId);
		// This is checked before waitForTasks, so it catches the button's state right after the
		// tap and before the request's reply.
		assertFalse(activity.findViewById(R.id.registerPhonebtnId).isEnabled());
		waitForTasks();
		// The code comes from the test service's store, looked up by mobile. find gives null when
		// no row matches (other tests assert that), so a failed send makes the next line throw.
		Map<String, String> sent = service.store.find("verificationCode", "mobile", mobile);
		return sent.get("code");
	}

	/** Waits for the dialog that follows the progress dialog, returns its texts. */
	private static String nextDialog(Class<? extends Dialog> type) {
		// Both checks are needed because a progress dialog is the latest dialog while the request
		// runs; the wait ends only when the given type is up and showing.
		waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return dialogText(ShadowDialog.getLatestDialog());
	}

	private static Button button(View view, String text) {
		// getText returns a CharSequence, so contentEquals compares the characters. The search is
		// depth-first and returns the first match.
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		// The instanceof test in the loop condition makes a leaf that is not a button skip the
		// loop and give null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Logs in on the login screen (name filled from the saved user name) and expects the main screen. */
	private static void logsIn(String password) {
		// Only the password is typed, because the name field is filled from the saved user name.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_et_password, password);
		login.findViewById(R.id.login_bt_load).performClick();
		// Login finishes asynchronously. peek leaves the intent on the queue, so
		// getNextStartedActivity below still returns it.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void registerByPhoneThenLogIn() {
		assertFalse(phone.isHidden());
		assertTrue(mail.isHidden());
		// An 11-digit number starting 139 passes the format check that "12345678901" fails in the
		// next test.
		String code = requestCode("13912345678");
		// The label reading "59" shows the countdown has started after the code was sent.
		waitUntil(() -> "59".contentEquals(((Button) activity.findViewById(R.id.registerPhonebtnId)).getText()));
		type(activity, R.id.regisPhoneNameId, "wangwu");
		type(activity, R.id.regisPhonePwordId, "secret");
		type(activity, R.id.regisYZMId, code);
		click(activity, R.id.regisPcommit);

		assertTrue(nextDialog(com.framework.custom.dialog.StatusDialog.class).contains("注册成功"));
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// Registering by phone saves the mobile number, not "wangwu", as the login name.
		assertEquals("13912345678", AppPreferences.getInstance().getString("username", ""));
		assertTrue(activity.isFinishing());
		logsIn("secret");
	}

	@Test
	public void phoneRefusesBadNumberMissingFieldsAndWrongCode() {
		// The first tap has an empty number and the second has a badly formed one. The button
		// stays enabled after each, so no code is sent.
		click(activity, R.id.registerPhonebtnId);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.registerPhoneNumId, "12345678901");
		click(activity, R.id.registerPhonebtnId);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.registerPhonebtnId).isEnabled());

		requestCode("13912345678");
		// Each tap adds one field, and the toast names the first missing field in the order name,
		// password, code.
		click(activity, R.id.regisPcommit);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.regisPhoneNameId, "wangwu");
		click(activity, R.id.regisPcommit);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.regisPhonePwordId, "secret");
		click(activity, R.id.regisPcommit);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.regisYZMId, "wrong");
		click(activity, R.id.regisPcommit);
		assertTrue(nextDialog(com.framework.custom.dialog.PromptDialog.class).contains("验证码错误"));
		assertNull(service.store.find("user", "name", "wangwu"));

		// Port 1 on the loopback address refuses the connection, so the same submit now ends in
		// the request-failed message.
		AppConfig.server = "http://127.0.0.1:1";
		click(activity, R.id.regisPcommit);
		waitUntil(() -> dialogText(ShadowDialog.getLatestDialog()).contains("请求失败，请重试"));
	}

	@Test
	public void registerByMailThenLogIn() {
		click(activity, R.id.rbMailId);
		assertTrue(phone.isHidden());
		assertFalse(mail.isHidden());
		type(activity, R.id.rg_et_username, "zhaoliu");
		type(activity, R.id.rg_et_email, "z@mail.example.online");
		type(activity, R.id.rg_et_password, "secret");
		type(activity, R.id.rg_et_password2, "secret");
		// The woman choice is stored by the service as genderType "2", as checked below.
		click(activity, R.id.rg_woman);
		click(activity, R.id.rg_bt_commit);

		assertTrue(nextDialog(com.framework.custom.dialog.StatusDialog.class).contains("注册成功"));
		assertEquals("2", service.store.find("user", "name", "zhaoliu").get("genderType"));
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// For e-mail registration, the saved login name is the address, not the user name
		// "zhaoliu".
		assertEquals("z@mail.example.online", AppPreferences.getInstance().getString("username", ""));
		assertTrue(activity.isFinishing());
		logsIn("secret");
	}

	@Test
	public void mailRefusesMissingNameMismatchBadAddressAndTakenName() {
		click(activity, R.id.rbMailId);
		click(activity, R.id.rg_bt_commit);
		assertEquals("请输入用户名!", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.rg_et_username, "zhangsan");
		type(activity, R.id.rg_et_password, "secret");
		type(activity, R.id.rg_et_password2, "other");
		// The address is still empty, yet the mismatch message comes, so the passwords are checked
		// before the address.
		click(activity, R.id.rg_bt_commit);
		assertEquals("确认密码输入不一致！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.rg_et_password2, "secret");
		type(activity, R.id.rg_et_email, "not-an-address");
		click(activity, R.id.rg_bt_commit);
		assertEquals("邮箱格式错误，请正确输入！！", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.rg_et_email, "new@example.com");
		click(activity, R.id.rg_bt_commit);
		// "zhangsan" is a name already held by the service (other tests log in with it), so the
		// server refuses it and stores no row for the new address.
		assertTrue(nextDialog(com.framework.custom.dialog.PromptDialog.class).contains("用户名已存在"));
		assertNull(service.store.find("user", "email", "new@example.com"));
	}

	@Test
	public void avatarPanelAndPopupOpenAndClose() {
		click(activity, R.id.rbMailId);
		View panel = activity.findViewById(R.id.layout);
		click(activity, R.id.rg_camer);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(activity, R.id.album);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// a crop that hands back no picture leaves the avatar as it was
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("output", "none"));
		click(activity, R.id.cancel);
		// The check accepts either GONE or INVISIBLE.
		assertTrue(panel.getVisibility() != View.VISIBLE);

		click(activity, R.id.rg_touxiang);
		assertTrue(mail.popupWindow.isShowing());
		long now = SystemClock.uptimeMillis();
		// A touch down on the popup's content dismisses it, and the fragment then clears its
		// popupWindow field to null.
		mail.popupWindow.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(mail.popupWindow);
	}
}
