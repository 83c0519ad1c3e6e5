package com.zalmerix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement web service on loopback for each test and points the app's server setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected WebService service;

	@Before
	public void startService() throws Exception {
		service = WebService.start(0, Store.DEFAULT_SEED);
		AppConfig.server = service.getAddress();
		AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the condition holds (network answers arrive from background threads). */
	protected static void waitUntil(BooleanSupplier condition) {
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the service's Login method and saves the session as LoginActivity does. */
	protected LoginBean login(String name, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "Login");
		params.put("email", name);
		params.put("password", password);
		params.put("mode", "xml");
		String xml = HttpUtil.postForm(
				AppConfig.server + "/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?", params);
		LoginBean lb = XmlToBean.XmlToLB(StringHelper.toUtf8Stream(xml));
		AppPreferences.getInstance().putString("username", name);
		AppPreferences.getInstance().putString("TokenId", lb.getTokenId());
		AppPreferences.getInstance().putString("UserId", lb.getId());
		AppPreferences.getInstance().putString("name", lb.getName());
		return lb;
	}
}
