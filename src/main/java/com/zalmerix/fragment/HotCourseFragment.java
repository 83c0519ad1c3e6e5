/*
 * Shows a pull-to-refresh list of Hot courses for one site, fetched ten per page from the course
 * web service. Nothing loads on creation: a caller starts it through requestCourses, which
 * restarts from page one when the site changes or clear is true. Pull-down discards the list and
 * adapter and reloads page one of the current site; pull-up fetches the next page. Replies tagged
 * hotcoursedata reach onResponse, which appends rows and advances currentPage, while onFailure
 * only ends the refresh.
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
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.model.XmlToGetCourse;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotCourseFragment extends BaseFragment implements View.OnClickListener,
		NetworkCallback {

	CourseActivity activity;
	private BaseApplacation app;
	private View rootView;
	private OutputHeader outputHeader;
	private PageInfo pageInfo;

	PullToRefreshListView listView;
	private CourseListAdapter adapter;

	private int currentPage = 1;
	/**
	 * Zero until the first successful reply, so a pull-up before any data shows the no-more-data
	 * toast.
	 */
	private int totalPages;
	private int pageSize = 10;
	List<Courselist> courses = new ArrayList<Courselist>();
	/**
	 * Site of the list now held. It starts empty, so the first requestCourses call with a
	 * non-empty id resets paging.
	 */
	private String siteId = "";
	/**
	 * Set by requestCourses and cleared by a matching reply or a failure; only pull-up checks it.
	 */
	private boolean loading = false;

	private String tokenId = "";

	private Handler handler = new HotCourseRefreshHandler(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set here, since onActivityCreated reads its application and the listeners use it
		// as context.
		activity = (CourseActivity) getActivity();
		return inflater.inflate(R.layout.nowcourse, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppPreferences.getInstance().init(this.getActivity());
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		rootView = getView();
		app = (BaseApplacation) activity.getApplication();
		
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.course_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new HotCourseRefreshListener(listView));
		// 设置事件监听程序
		listView.setOnItemClickListener(new HotCourseItemClickListener(HotCourseFragment.this));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("HotCourseFragment:onHiddenChanged", hidden+"");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		
	}
	// 下拉刷新监听程序
	class HotCourseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView listView;

		public HotCourseRefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			String label = DateUtils.formatDateTime(activity,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Replaces the list and drops the adapter instead of clearing in place. The old rows
			// stay on screen until the reply attaches a new adapter over the new list.
			courses = new ArrayList<Courselist>();
			adapter = null;
			currentPage = 1;
			// Passes the stored siteId with clear false, so requestCourses sees no change; the
			// reset above is what restarts at page one.
			requestCourses(siteId, false, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			
			// Example with totalPages 2: after two pages currentPage is 3, so the toast shows
			// instead of a request.
			if(currentPage <=totalPages){
				if (loading == false){
					requestCourses(siteId, false, false);
				} 
			} else{
				
				AppHelper.showToast(activity, "已经没有数据了！");
				// Posts message 1 to HotCourseRefreshHandler; no request is made on this branch.
				handler.sendEmptyMessageAtTime(1, 1000);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResponse(String content, String tag) {
		// Only replies carrying the tag set in requestCourses are handled. Any other tag is
		// ignored and loading stays as it was.
		if (tag.equals("hotcoursedata")) {
				try {
					XPathParser parser = new XPathParser(StringHelper.toUtf8Stream(content), "utf-8");
				
					XmlToGetCourse res = (XmlToGetCourse) new XmlPaserJavaBean(parser,XmlToGetCourse.class).resolve();
					outputHeader = res.getOutputHeader();
					pageInfo = res.getPageInfo();
					if ("0".equals(outputHeader.getCode())) {
						// Code "0" means success; the page count is refreshed on every successful
						// page.
						totalPages= Integer.valueOf(pageInfo.getPageCounts());
						// Rows are appended, so pages accumulate until a reset replaces the list.
						courses.addAll(res.getCourselist());
						Log.e("pageCount", totalPages+"");
						// A null adapter marks the first page after a reset, so a new adapter over
						// courses is attached.
						if(adapter==null){
							adapter = new CourseListAdapter(activity, courses, app);
							listView.setAdapter(adapter);
						}
							else adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						// Stops advancing at totalPages + 1, which is the value that makes pull-up
						// show the toast.
						if(currentPage <=totalPages){
							currentPage++;
						}
				} else {
					// A server error keeps currentPage, so the same page is requested on the next
					// pull-up.
					Log.e("resturned,error：" + tag, outputHeader.getMessage());
					listView.onRefreshComplete();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			loading = false;

		}
	}

	@Override
	public void onFailure(String content, final String tag) {
		// Leaves the page and the list as they were, so the next pull retries the same page.
		loading = false;
		listView.onRefreshComplete();
	}
	
	/**
	 * siteId must not be null, since equals is called on it. Example: with site A stored at page
	 * 3, calling with B resets to page 1 and an empty list. Calling with A and clear true also
	 * resets, while A with clear false asks for page 3.
	 */
	public void requestCourses(String siteId,boolean showProgress,boolean clear) {
		// a different site, or an explicit clear, starts over from the first page
		if(!siteId.equals(this.siteId)){
			this.siteId=siteId;
			adapter = null;
			courses = new ArrayList<Courselist>();
			currentPage = 1;
		}
		// When the site also changed, this repeats the same reset with the same result.
		if(clear){
			this.siteId=siteId;
			adapter = null;
			courses = new ArrayList<Courselist>();
			currentPage = 1;
		}
		// Set only after any reset, just before the request goes out.
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "EnquiryCoursePageOutput");
		params.put("tokenId", tokenId);
		// The course request also sends the account id from the application.
		params.put("userId",app.getAccountId());
		params.put("type", "Hot");
		// The argument sent here is the same value now stored in this.siteId.
		params.put("siteId", siteId);
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(
				params,
				"hotcoursedata",
				"http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do",
				this, showProgress, "正在提交,请稍候...", activity);
		task.execute();
	}

}
