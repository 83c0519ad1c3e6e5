/*
 * Shows a pull-to-refresh list of the users who follow one question, loaded page by page from a
 * web service. onCreate reads the question id from the launching intent, then requests page 1 with
 * a progress dialog. requestFollowers sends the page held in currentPage and sets loading, and
 * onResponse or onFailure clears it again. Each successful response appends its users to the
 * adapter, creating the adapter on first use, and advances currentPage; totalPages from the page
 * info tells the pull-up handler when to stop. Pull-down resets to page 1 and drops the adapter so
 * the reloaded first page replaces the old rows.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zalmerix.R;
import com.zalmerix.adapter.AttentionAdapter;
import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.model.WatchOtherPapckage;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题关注Activity
 * 
 */
public class QuestionFollowActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {
	PullToRefreshListView refreshListView;
	private AttentionAdapter adapter;
	/**
	 * Refers to the user list of the latest response, because onResponse reassigns it; pull-down
	 * clears whichever list it holds at that moment.
	 */
	List<LoginWebUser> users = new ArrayList<LoginWebUser>();

	/** 当前页 */
	private int currentPage = 1;
	/** 页大小 */
	private int pageSize = 20;
	/**
	 * 总页面数
	 */
	private int totalPages = 0;
	/**
	 * 问题id
	 */
	private String questionId;
	/**
	 * 是否正在加载
	 */
	private boolean loading = false;
	/**
	 * 返回的信息
	 */
	private WatchOtherPapckage response;
	/** 分页信息 */
	private PageInfo pageInfo;
	/**
	 * Built with this activity; onPullUpToRefresh sends it message 1 when no pages remain.
	 */
	private Handler handler = new QuestionFollowHandler(
			QuestionFollowActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionfollow);
		initViews();
		// Must run before requestFollowers below, which puts questionId into the request; if the
		// extra is absent the id stays null.
		readQuestionId();// 读取questionid
		initListeners();
		requestFollowers(true);
	}

	/**
	 * 监听事件
	 */
	private void initListeners() {
		refreshListView
				.setOnItemClickListener(new QuestionFollowItemClickListener(
						QuestionFollowActivity.this));
	}

	/**
	 * 请求关注该问题的用户列表
	 */
	private void requestFollowers(boolean shouldShowProgressDialog) {
		// Set before the task starts so that a pull-up during this request does not send a second
		// request for the same page.
		loading = true;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("method", "GetQuestionFollowWebUserPageOutput");
		paramsMap.put("tokenId", tokenId);
		paramsMap.put("questionId", questionId);
		// currentPage is the next page to fetch; onResponse advances it after each successful
		// page.
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "20");
		paramsMap.put("deviceType", "Andriod");
		paramsMap.put("applicationName", "ChinaeTaxApp");
		paramsMap.put("version", app.getVersion());
		paramsMap.put("mode", "xml");
		// onCreate passes true to show a progress dialog; the refresh gestures pass false and rely
		// on the list's own indicator. onResponse does not check the tag, since requestFollowers
		// is the only method here that starts a task.
		new NetworkAccessTask(paramsMap, "questionfollow",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				QuestionFollowActivity.this, shouldShowProgressDialog,
				"正在提交,请稍候...", this).execute();
	}

	/**
	 * 获取上一个页面传过来的questionId
	 */
	private void readQuestionId() {
		Intent intent = getIntent();
		if (intent.hasExtra("questionid")) {
			questionId = intent.getStringExtra("questionid");
		}
	}

	private void initViews() {
		initTitleBar(QuestionFollowActivity.this);
		this.titleText.setText("问题关注");

		refreshListView = (PullToRefreshListView) findViewById(R.id.qf_listview);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new RefreshListener(refreshListView));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onResponse(String xml, String tag) {
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
			XPathParser parser = new XPathParser(in, "utf-8");
			XmlPaserJavaBean paserBean = new XmlPaserJavaBean(parser,
					WatchOtherPapckage.class);
			response = (WatchOtherPapckage) paserBean.resolve();
			pageInfo = response.getPageInfo();
			// Only code "0" counts as success; any other code shows the no-followers toast and
			// leaves currentPage unchanged.
			if (response.getOutputHeader().getCode().equals("0")) {
				// pageCounts must parse as an integer; a non-numeric value throws, and the catch
				// below swallows the exception.
				totalPages = Integer.valueOf(pageInfo.getPageCounts());
				users = response.getMessages();
				Log.e("QuestionFollowActivity", users.size() + "");
				// A null adapter means the first load or a pull-down reset, so a new adapter is
				// attached; otherwise the new page is appended to the existing rows.
				if (adapter == null) {
					adapter = new AttentionAdapter(this, users);
					refreshListView.setAdapter(adapter);
				} else {
					adapter.addUsers(users);
				}
				refreshListView.onRefreshComplete();
				// Example with 3 pages: successful responses move currentPage 1→2→3→4. At 4 it
				// exceeds totalPages, so pull-up stops requesting.
				if (currentPage <= totalPages) {
					currentPage++;
				}
			} else {
				AppHelper.showToast(this, "暂时没有关注的用户！");
				refreshListView.onRefreshComplete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared after the try block so that a parse failure still lets the next pull send a
		// request.
		loading = false;
	}

	@Override
	public void onFailure(String error, String tag) {
		loading = false;
		// Ends the refresh animation so the list does not stay in its loading state after a failed
		// request.
		refreshListView.onRefreshComplete();
	}

	class RefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView listView;

		public RefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (adapter == null || adapter.getCount() == 0) {
				// 还没有关注的用户（如首次加载失败）：重新请求第一页
				currentPage = 1;
				requestFollowers(false);
				return;
			}
			// Clears the list and notifies the adapter, then drops the adapter. The next
			// successful response then builds a new adapter starting from page 1 instead of
			// appending to the old rows.
			users.clear();
			currentPage = 1;
			adapter.notifyDataSetChanged();
			adapter = null;
			requestFollowers(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// A currentPage past totalPages means the last page is already loaded, so a toast and
			// handler message 1 replace the request.
			if (currentPage > totalPages) {
				AppHelper.showToast(QuestionFollowActivity.this, "已经没有数据了！");
				handler.sendEmptyMessageAtTime(1, 1000);
				return;
			}
			// Skips the request while another is in flight, so repeated pulls cannot load the same
			// page twice.
			if (!loading) {
				requestFollowers(false);
			}
		}
	}
}
