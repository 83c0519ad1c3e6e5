package com.zalmerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;

import com.zalmerix.bean.LoginBean;
import com.zalmerix.config.AppConfig;
import com.zalmerix.model.XmlToBean;
import com.zalmerix.net.HttpUtil;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.stub.server.Store;
import com.zalmerix.stub.server.WebService;
import com.zalmerix.util.StringHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement web service on loopback for each test and points the app's server setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected WebService service;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system choose a free port. The real address is then read back and set as
		// the app's server.
		service = WebService.start(0, Store.DEFAULT_SEED);
		AppConfig.server = service.getAddress();
		// Preferences are opened on the test application before any screen reads them.
		AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopService() {
		// requests still under way answer while this test's app is alive, so that none lands in the next test
		for (int round = 0; round < 3; round++) {
			waitForTasks();
		}
		service.stop();
	}

	/** Waits until the app's AsyncTasks (NetworkAccessTask) have answered. */
	protected static void waitForTasks() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks in order, so this marker runs after every task queued before
		// it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil(done::get);
	}

	/** Runs the main looper until the condition holds (network answers arrive from background threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		// The limit is 15 seconds. Idling the main looper delivers the results that background
		// threads have posted.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs whatever the last step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the service's Login method and saves the session as LoginActivity does. */
	protected LoginBean login(String name, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "Login");
		params.put("email", name);
		params.put("password", password);
		params.put("mode", "xml");
		// Logs in directly without the login screen. The preference keys below must match the ones
		// the app reads.
		String xml = HttpUtil.postForm(
				AppConfig.server + "/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?", params);
		LoginBean lb = XmlToBean.XmlToLB(StringHelper.toUtf8Stream(xml));
		AppPreferences.getInstance().putString("username", name);
		AppPreferences.getInstance().putString("TokenId", lb.getTokenId());
		AppPreferences.getInstance().putString("UserId", lb.getId());
		AppPreferences.getInstance().putString("name", lb.getName());
		return lb;
	}

	/** Makes the service answer the method with an error (code 1), as a busy server would. */
	protected void failing(String method) {
		// Replaces the method's handler for this test only. Any code other than "0" fails the
		// app's checks.
		service.register(method, request -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><output><head><code>1</code>"
				+ "<message>服务器忙</message></head><body></body></output>");
	}

	/** Marks the first-run guide as seen, so LoginActivity shows its form. */
	protected static void guideSeen() {
		// Writes straight to the "userInfo" file, the same one AppPreferences opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("yindao", "1").commit();
	}

	/** Creates, starts and resumes the screen with the intent, as the app opening it would. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, resume and visible in that order.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and runs what the click posted. */
	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of all TextViews in the dialog, each followed by "|". */
	protected static String dialogText(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	private static String texts(View view) {
		// The walk is depth-first, and a view's own text comes before its children's. For example,
		// a title with OK and Cancel buttons gives "Title|OK|Cancel|".
		StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The pull-to-refresh list with listId in the fragment with fragmentId. */
	protected static PullToRefreshListView list(FragmentActivity activity, int fragmentId, int listId) {
		// The fragment must be attached and have a view, or getView() returns null.
		return activity.getSupportFragmentManager().findFragmentById(fragmentId).getView().findViewById(listId);
	}

	/** The list's own rows (without the pull hints). */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps the header and footer rows the list adds around its adapter.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The list's items of the type (pull hints left out). */
	protected static <T> List<T> items(ListView list, Class<T> type) {
		ListAdapter adapter = list.getAdapter();
		List<T> items = new ArrayList<T>();
		// Rows whose item is not of the type, such as pull hints, are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				items.add(type.cast(adapter.getItem(i)));
			}
		}
		return items;
	}

	/** The row at the list position (a pull-to-refresh list counts its top hint as position 0). */
	protected static View row(ListView list, int position) {
		// Builds a fresh view from the adapter instead of reading the one on screen, so rows off
		// screen can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	/** Text of a view in the row at the list position. */
	protected static String text(ListView list, int position, int id) {
		return text(row(list, position), id);
	}

	/** Scrolls the list (of a PullToRefreshBase or a RefreshListView) to its top (down) or end, drags it 300 px on. */
	protected static void pull(View view, boolean down) {
		ListView list = view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView()
				: (ListView) view;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out rows that just arrived
		// Scrolling 200 px once per row is enough to reach the top or end, as long as no row is
		// taller than 200 px.
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(down ? -200 : 200);
		}
		// Drags 300 px at x 10. A pull down goes from y 100 to 400, and a pull up from y 400 to
		// 100.
		drag(view, 10, down ? 100 : 400, 10, down ? 400 : 100);
	}

	/** Pulls the list (down or up) while the service can't be reached; then the service answers again. */
	protected void pullUnreachable(View list, boolean down) {
		// The request cannot connect to this address. The server is restored only after the task
		// has answered.
		AppConfig.server = "http://127.0.0.1:1";
		pull(list, down);
		waitForTasks();
		AppConfig.server = service.getAddress();
	}

	/** The text of the list's pull-down hint: empty once the refresh is complete. */
	protected static String hint(ListView list) {
		// Position 0 is the top hint row, which must be a TextView.
		return ((TextView) row(list, 0)).getText().toString();
	}

	/** Swipes the row 160 pixels to the left, as a finger would (a swipe list then shows its delete button). */
	protected static void swipeLeft(View list, View row) {
		// Uses the vertical middle of the row so the drag stays inside it. Moving from x 200 to 40
		// is 160 px to the left.
		int y = row.getTop() + row.getHeight() / 2;
		drag(list, 200, y, 40, y);
	}

	/** A finger put down at x, y, moved to toX, toY and lifted; then a second passes (hints close, slides settle). */
	private static void drag(View view, float x, float y, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// Two MOVE events, halfway and at the end, each 10 ms apart, make the list see a movement
		// before the UP.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
		// One simulated second lets the hint and slide animations finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
