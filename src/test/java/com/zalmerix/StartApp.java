package com.zalmerix;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmerix.activity.SplashScreenActivity;
import com.zalmerix.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start (README): the replacement web service, then the manifest's launcher activity under
 * Robolectric, following the screens it opens (leaving the first-run guide with Back); prints what each shows.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		Activity previous = null;
		Activity activity = Robolectric.setupActivity(SplashScreenActivity.class);
		Intent next;
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					activityClass(next), next).setup();
			previous = activity;
			activity = controller.get();
			waitUntil(() -> true);
			show(activity);
			if (activity instanceof WelcomeActivity) {
				// the first-run guide: leave it with Back, as a person would, and go on to the screen that opened it
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				Shadows.shadowOf(previous).receiveResult(next, Activity.RESULT_CANCELED,
						Shadows.shadowOf(activity).getResultIntent());
				activity = previous;
				show(activity);
			}
		}
	}

	private static void show(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
