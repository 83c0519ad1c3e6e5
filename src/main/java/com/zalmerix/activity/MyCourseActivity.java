/*
 * Shows the course list of the signed-in user, or of a user passed in, one page at a time in a
 * pull-to-refresh list. onCreate reads an optional user id, wires the views and requests page one.
 * loadCourses sends the page parameters through NetworkAccessTask, and onResponse parses the XML
 * reply into a CourseListUserPapckage and either creates the CourseAdapter or appends to it. The
 * paging counters currentPage and totalPages are shared by loadCourses, onFailure and
 * RefreshListener: a request uses up a page number, a failure gives it back, pull-down resets it
 * to 1, and pull-up stops once it passes the page count.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.CourseAdapter;
import com.zalmerix.bean.Courselist;
import com.zalmerix.model.CourseListUserPapckage;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <功能描述> 我的课程
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener,
		NetworkCallback {

	private LinearLayout returnLayout;
	private TextView titleView;
	private LinearLayout modifyingLayout;
	private ImageView modifyingIcon;

	PullToRefreshListView listView;
	private CourseAdapter adapter;

	private BaseApplacation application;
	private CourseListUserPapckage courseListPackage;
	private List<Courselist> courses;
	/**
	 * Next page number to request; loadCourses advances it as it sends, so once page 1 has been
	 * sent it holds 2.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last successful reply; it stays 0 until one arrives.
	 */
	private int totalPages = 0;

	/**
	 * Overwritten in onCreate by the "userID" extra, which can be null; loadCourses treats null
	 * and empty alike.
	 */
	private String userId = "";

	private Handler handler = new MyCourseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse);

		application = (BaseApplacation) getApplication();
		userId = getIntent().getStringExtra("userID");
		initViews();
		loadCourses(true);

	}

	private void initViews() {
		returnLayout = (LinearLayout) findViewById(R.id.ll_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		modifyingLayout = (LinearLayout) findViewById(R.id.ll_modifying_data);
		modifyingIcon = (ImageView) findViewById(R.id.iv_modifying_data);
		listView = (PullToRefreshListView) findViewById(R.id.lv_mycourse_list);

		returnLayout.setOnClickListener(this);
		titleView.setText("我的课程");
		modifyingLayout.setVisibility(View.GONE);

		// 设置模式。
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// BOTH mode makes the listener receive pull-down events (reload from page one) and pull-up
		// events (next page).
		listView.setOnRefreshListener(new RefreshListener(listView));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_return:
			// The caller gets result code 2 with an empty Intent on this exit.
			setResult(2, new Intent());
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 异步加载课程列表
	 */
	private void loadCourses(Boolean cancelable) {
		Map map = new HashMap();
		map.put("method", "EnquiryCoursePageOutput");
		// With no user id passed in, the request falls back to the account id held by the
		// application.
		if ((userId == null) || (userId.equals("")))
			map.put("userId", this.application.getAccountId());
		else {
			map.put("userId", userId);
		}

		map.put("tokenId", tokenId);
		map.put("type", "UNDERACCOUNT");
		map.put("deviceType", "Andriod");
		// Post-increment sends the current page and then advances the counter, e.g. "1" is sent
		// and currentPage becomes 2.
		map.put("currentPage", currentPage++ + "");
		map.put("pageSize", "20");
		map.put("applicationName", "ChinaeTaxApp");
		map.put("version", this.application.getVersion());
		map.put("mode", "xml");

		NetworkAccessTask myCourseList = new NetworkAccessTask(map,
				"GetWebUserProfileByUserId",
				"http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do", this,
				cancelable, "正在获取,请稍候...", this);
		// The reply arrives later through onResponse or onFailure on this activity, which is
		// passed in as the callback.
		myCourseList.execute();

	}

	@Override
	public void onResponse(String result, String tag) {
		try {
			InputStream inputStream = new ByteArrayInputStream(result.getBytes());
			XPathParser xpathParser = new XPathParser(inputStream, "utf-8");
			XmlPaserJavaBean javaBean = new XmlPaserJavaBean(xpathParser,
					CourseListUserPapckage.class);
			// The filter is registered before resolve() so it is in place for this parse.
			addBeanFilter(javaBean);
			this.courseListPackage = ((CourseListUserPapckage) javaBean
					.resolve());

			// Only a header code of "0" updates paging and the list; any other code leaves both as
			// they were.
			if (this.courseListPackage.getOutputHeader().getCode().equals("0")) {
				this.totalPages = Integer.parseInt(courseListPackage
						.getPageInfo().getPageCounts());
				this.courses = this.courseListPackage.getCourselists();

				// The first successful page creates the adapter and attaches it; later pages are
				// appended to the same adapter.
				if (this.adapter == null) {
					this.adapter = new CourseAdapter(this, this.courses,
							this.application);
					listView.setAdapter(this.adapter);
				} else {
					this.adapter.addCourses(this.courses);
				}
			}
		} catch (Exception e) {
			// Parse errors, including a missing header or an unparsable page count, are only
			// logged, and the list keeps its previous content.
			e.printStackTrace();
		}
		// Runs after success and after any caught error, so the refresh indicator is stopped in
		// both cases.
		listView.onRefreshComplete();
	}

	private void addBeanFilter(XmlPaserJavaBean javaBean) {
		javaBean.addXmlPaserJavaBeanFilter(new MyCourseFilter(this));
	}

	@Override
	public void onFailure(String message, String tag) {
		// Undoes the increment made in loadCourses, so the failed page is requested again next
		// time.
		currentPage--;// 失败的一页下次重新请求
		listView.onRefreshComplete();
		Toast.makeText(this, "连接服务器错误", Toast.LENGTH_LONG).show();
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView listView;

		public RefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");

			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					android.text.format.DateUtils.FORMAT_SHOW_TIME
							| android.text.format.DateUtils.FORMAT_SHOW_DATE
							| android.text.format.DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down empties the list and restarts paging at page 1; with no adapter yet, as
			// after a failed first load, it only restarts the request.
			if (adapter != null) {
				adapter.clearCourses();
				currentPage = 1;
				adapter.notifyDataSetChanged();
				loadCourses(false);
			} else {// 还没有列表（如首次加载失败）：重新请求第一页
				currentPage = 1;
				loadCourses(false);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// After pages 1 to 3 of a 3-page result, currentPage is 4, so 4 > 3 ends paging;
			// before any successful reply totalPages is 0 and this branch is taken too.
			if (currentPage > totalPages) {
				// 利用handler延迟提交更新任务：
				handler.sendEmptyMessageDelayed(1, 1000);
				AppHelper.showToast(MyCourseActivity.this, "已经没有数据了！");
			} else {
				loadCourses(false);
			}
		}
	}
}
