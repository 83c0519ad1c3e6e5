/*
 * Checks the launcher's single decision: with no TokenId saved in AppPreferences the splash screen
 * starts LoginActivity, and once a token is saved a new splash screen starts MainActivity.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalmerix.AppTestBase;
import com.zalmerix.preference.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: the launcher opens the login screen without a saved session, the main screen with one. */
public class StartTest extends AppTestBase {

	@Test
	public void splashOpensLoginWithoutTokenAndMainWithToken() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// The stored value is arbitrary; the test only checks that a saved token changes the
		// target screen.
		AppPreferences.getInstance().putString("TokenId", "saved-token");
		splash = Robolectric.setupActivity(SplashScreenActivity.class);
		next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
