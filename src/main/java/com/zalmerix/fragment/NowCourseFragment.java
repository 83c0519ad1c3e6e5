/*
 * Shows the courses of one site in a pull-to-refresh list and loads them one page at a time as XML
 * from a web service. loadCourses sends a request for currentPage through NetworkAccessTask with
 * this fragment as the callback. onResponse parses the reply into XmlToGetCourse, appends its
 * courses to courselist, binds or refreshes the adapter and moves currentPage forward. The fields
 * courselist, adapter, currentPage, pageCount and loading form the paging state. Pulling down
 * resets that state and loads page one, and pulling up loads the next page. loadCourses relies on
 * app and tokenId, which onActivityCreated and onCreateView set, so it must run after them.
 */
package com.zalmerix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.activity.CourseActivity;
import com.zalmerix.adapter.CourseListAdapter;
import com.zalmerix.bean.Courselist;
import com.zalmerix.model.XmlToGetCourse;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NowCourseFragment extends BaseFragment implements View.OnClickListener,
		NetworkCallback {
	PullToRefreshListView listView;
	private CourseListAdapter adapter;
	private OutputHeader outputHeader;
	private View contentView;
	/**
	 * Total number of pages the server reported in the last successful reply; a pull-up compares
	 * currentPage against it.
	 */
	private int pageCount;
	private int currentPage = 1; // 第一次要请求的页数
	private int pageSize = 10;
	/**
	 * The adapter is built on this exact list instance, so every place that replaces the list also
	 * sets adapter to null, forcing a new adapter to be bound.
	 */
	List<Courselist> courselist = new ArrayList<Courselist>();
	CourseActivity activity;
	private PageInfo pageInfo;
	private String siteId = "";
	/**
	 * True from the moment a request is sent until its reply or failure is handled; a pull-up
	 * skips loading while it is set.
	 */
	private boolean loading = false;
	private BaseApplacation app;
	private String tokenId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a CourseActivity, otherwise this cast throws ClassCastException.
		activity = (CourseActivity) getActivity();
		View tv = inflater.inflate(R.layout.nowcourse, null);
		// Preferences are initialised before the token is read; the token is read only here, so a
		// later change is not seen until the view is created again.
		AppPreferences.getInstance().init(getActivity());
		tokenId = AppPreferences.getInstance()
				.getString("TokenId", "");
		return tv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		contentView = getView();
		app = (BaseApplacation) this.activity.getApplication();
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.course_listview);
		// BOTH enables pull-down, which resets and reloads, and pull-up, which appends the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(listView));
		listView.setOnItemClickListener(new NowCourseItemClickListener(this));
	}

	public void onClick(View v) {
	}

	/**
	 * 加载课程信息
	 * 
	 * @param siteId
	 *            站点ID，与上次不同时重新从第一页加载
	 * @param showDialog
	 *            是否显示等待框
	 * @param showEmptyData
	 *            是否清空已加载的数据并从第一页加载
	 */
	public void loadCourses(String siteId, boolean showDialog,
			boolean showEmptyData) {

		// siteId must not be null because equals is called on it; switching to another site drops
		// the loaded pages and starts again at page one.
		if (!siteId.equals(this.siteId)) {
			this.siteId = siteId;
			courselist = new ArrayList<Courselist>();
			adapter = null;
			currentPage = 1;
		}

		// showEmptyData forces the same reset even when the site is unchanged.
		if (showEmptyData == true) {
			this.siteId = siteId;
			courselist = new ArrayList<Courselist>();
			adapter = null;
			currentPage = 1;
		}

		loading = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "EnquiryCoursePageOutput");
		map.put("tokenId", tokenId);
		map.put("userId", app.getAccountId());
		map.put("type", "ABOUTSTART");
		map.put("siteId", siteId);
		// Sends the page still to be loaded: "1" on the first call, "2" after one successful page,
		// and so on.
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("deviceType", "Andriod");
		map.put("applicationName", "ChinaeTaxApp");
		map.put("version", app.getVersion());
		map.put("mode", "xml");
		// The tag "nowcoursedata" is how onResponse recognises this reply; the activity is passed
		// as context for the optional waiting dialog.
		new NetworkAccessTask(map, "nowcoursedata",
				"http://203.0.113.1:8080/ChinaeTax/webservice/course/courseWebServiceAction.do", this,
				showDialog, "正在提交,请稍候...", this.activity).execute();
	}

	@Override
	public void onResponse(String data, String tag) {
		// Replies with any other tag are ignored and leave loading unchanged.
		if (tag.equals("nowcoursedata")) {
			try {
				InputStream inputStream = StringHelper.toUtf8Stream(data);
				XPathParser xPathParser = new XPathParser(inputStream, "utf-8");
				XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(
						xPathParser, XmlToGetCourse.class);
				XmlToGetCourse xmlToGetCourse = (XmlToGetCourse) xmlPaserJavaBean
						.resolve();

				outputHeader = xmlToGetCourse.getOutputHeader();
				pageInfo = xmlToGetCourse.getPageInfo();
				if ("0".equals(outputHeader.getCode())) {
					// pageCounts must be numeric; Integer.valueOf throws NumberFormatException
					// otherwise, and only the encoding exception is caught below.
					pageCount = Integer.valueOf(pageInfo.getPageCounts());
					courselist.addAll(xmlToGetCourse.getCourselist());
					Log.e("pageCount", pageCount + "");
					// A null adapter means the list was just reset, so a new adapter is bound to
					// the current list; otherwise the same list grew and only needs notifying.
					if (adapter == null) {
						adapter = new CourseListAdapter(this.activity,
								courselist, this.app);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Both the success and the error branch stop the pull indicator.
					listView.onRefreshComplete();
					// With pageCount 3, loading page 3 moves currentPage to 4; the next pull-up
					// then sees 4 > 3 and only shows the toast.
					if (currentPage <= pageCount) {
						currentPage += 1;
					}
				} else {
					Log.e("resturned,error：" + tag, outputHeader.getMessage());
					listView.onRefreshComplete();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Cleared after a success, a server error code or an encoding failure, so a later
			// pull-up can load again.
			loading = false;
		}
	}

	@Override
	public void onFailure(String response, String tag) {
		// The list and currentPage are left as they are, so the next attempt asks for the same
		// page again.
		loading = false;
		listView.onRefreshComplete();
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView listView;

		public RefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			// The label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(activity,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// The reset is done here rather than through showEmptyData, and loading is not
			// checked, so a pull-down always sends a request.
			courselist = new ArrayList<Courselist>();
			adapter = null;
			currentPage = 1;
			loadCourses(siteId, false, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			if (currentPage > pageCount) {
				AppHelper.showToast(activity, "已经没有数据了！");
				handler.sendEmptyMessageAtTime(1, 1000);
			} else {
				// Prevents a second request for the same page while one is still in flight.
				if (!loading) {
					loadCourses(siteId, false, false);
				}
			}
		}
	}

	private Handler handler = new NowCourseRefreshHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		// The onResume and onPause calls to StatService are paired so the statistics service sees
		// when this page is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("NowCourseFragment:onHiddenChanged", hidden + "");
		
	}

}
