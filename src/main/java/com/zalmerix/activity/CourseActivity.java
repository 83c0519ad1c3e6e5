/*
 * Hosts two course fragments behind a pair of radio tabs, plus a city picker whose choice sets the
 * site that both fragments load. onCreate requests the open cities. When the reply lists any, the
 * first one becomes siteId and both fragments are reloaded for it. The city popup lists the loaded
 * sites, and its click and touch listeners receive this activity. onResume reloads both fragments
 * when the application's refresh flag is set, then clears the flag.
 */
package com.zalmerix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.adapter.CourseSiteAdapter;
import com.zalmerix.bean.CourseOpenSite;
import com.zalmerix.fragment.HotCourseFragment;
import com.zalmerix.fragment.NowCourseFragment;
import com.zalmerix.model.XmlToGetCity;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络课堂activity
 * 
 */
public class CourseActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {

	public RadioGroup radioGroup;

	private ImageView backIcon;

	private LinearLayout cityButton;
	private RadioButton nowRadio;
	private RadioButton hotRadio;

	private NowCourseFragment nowFragment;

	private FragmentManager fragmentManager;
	private HotCourseFragment hotFragment;

	private OutputHeader header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course);
		// Views and fragments are bound before the city request, because its reply writes to
		// areaText and reloads the fragments.
		initViews();
		requestCities();
		NetworkManager.checkNetwork(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after the reload so it fires only once.
		if (app.needsRefresh()) {
			refreshFragments();
			app.setNeedsRefresh(false);
		}
	}

	private void initViews() {
		areaText = (TextView) findViewById(R.id.course_tv_are);
		backIcon = (ImageView) findViewById(R.id.question_iv_back);
		cityButton = (LinearLayout) findViewById(R.id.question_iv_right);
		backIcon.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.question_rg);
		nowRadio = (RadioButton) findViewById(R.id.ques_rb1);
		hotRadio = (RadioButton) findViewById(R.id.ques_rb2);
		fragmentManager = getSupportFragmentManager();
		// Both fragments are declared in the layout and found by id, not created here.
		nowFragment = (NowCourseFragment) fragmentManager
				.findFragmentById(R.id.NowCourseFragment);
		hotFragment = (HotCourseFragment) fragmentManager
				.findFragmentById(R.id.HotCourseFragment);
		// Starts with the now tab visible and the hot tab hidden.
		fragmentManager.beginTransaction().show(nowFragment).hide(hotFragment)
				.commit();
		radioGroup.setOnCheckedChangeListener(new CourseRadioCheckListener(
				this));
	}

	/**
	 * ques_rb1 shows nowFragment and ques_rb2 shows hotFragment; any other id is ignored.
	 */
	void switchTab(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.ques_rb1:
			showFragment(nowFragment);
			break;
		case R.id.ques_rb2:
			showFragment(hotFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示指定的Fragment,并隐藏其他的Fragment
	 * 
	 * @param fragment
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Hiding both before showing the target works no matter which one was visible.
		transaction.hide(nowFragment).hide(hotFragment).show(fragment)
				.commit();
	}

	public void requestCities() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetCourseOpenCities");
		params.put("tokenId", tokenId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		// The tag getcity is what onResponse checks for.
		new NetworkAccessTask(
				params,
				"getcity",
				"http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do",
				this, true, "正在提交,请稍候...", this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_iv_back:
			finish();
			break;
		case R.id.question_iv_right:
			// The first click builds the popup and then shows it. Later clicks dismiss the
			// existing popup and show it again.
			toggleCityPopup();
			cityPopup.showAsDropDown(cityButton, 10, 25);
			break;
		}
	}

	public void refreshFragments() {
		// siteId stays empty until a city reply with at least one site has been handled.
		nowFragment.loadCourses(siteId, true, true);
		hotFragment.requestCourses(siteId, true, true);
	}

	@Override
	public void onResponse(String resp, String method) {
		if ("getcity".equals(method)) {// 获取课堂城市
			try {
				// The reply is parsed as a UTF-8 stream; the caught exception can only come from
				// that encoding step.
				XPathParser xPathParser = new XPathParser(StringHelper.toUtf8Stream(resp), "utf-8");
				XmlToGetCity getCityPackage = (XmlToGetCity) new XmlPaserJavaBean(
						xPathParser, XmlToGetCity.class).resolve();
				header = getCityPackage.getOutputHeader();
				if ("0".equals(header.getCode())) {
					sites = getCityPackage.getmCourseOpenSite();
					// With no sites, areaText and siteId stay as they were and the fragments are
					// not reloaded.
					if (!sites.isEmpty()) {// 还没有开课城市时不选城市
						areaText.setText(sites.get(0).getSiteName());
						siteId = sites.get(0).getSiteId();
						refreshFragments();
					}
				} else {
					Log.e("resturned,error：" + method, header.getMessage());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(String error, String method) {

	}

	/** 课堂弹窗 */
	PopupWindow cityPopup;

	private ListView cityList;

	TextView areaText;
	List<CourseOpenSite> sites = new ArrayList<CourseOpenSite>();

	/** 创建城市弹窗 */
	protected void createCityPopup() {
		View view = getLayoutInflater().inflate(R.layout.city_pop, null, false);
		// Sized at one fifth of the screen width and one third of its height; on a 1080x1920
		// screen that is 216x640.
		cityPopup = new PopupWindow(view, AppHelper.getScreenWidth(this) / 5,
				AppHelper.getScreenHeight(this) / 3, true);
		cityPopup.setFocusable(true);
		cityPopup.setOutsideTouchable(true);
		cityList = (ListView) view.findViewById(R.id.pop_lv);
		// The adapter is set only when the popup is built, so the list shows the sites that were
		// loaded by the first open.
		if (sites.size() > 0) {
			cityList.setAdapter(new CourseSiteAdapter(this, sites));
		}
		cityList.setOnItemClickListener(new CourseSiteClickListener(this));
		view.setOnTouchListener(new CoursePopupTouchListener(this));
	}

	private void toggleCityPopup() {
		if (cityPopup != null) {
			cityPopup.dismiss();
		} else {
			createCityPopup();
		}
	}

	/**
	 * Empty until the first city reply picks a site.
	 */
	String siteId = "";
}
