/*
 * Shows the paged list of unanswered questions in a pull-to-refresh list. loadQuestions asks for
 * page currentPage; onResponse appends the parsed questions, builds or refreshes the adapter and
 * moves to the next page. Pulling down clears the list and starts again at page 1, while pulling
 * up fetches the next page until pageCount is passed. The loading flag keeps pull-up from starting
 * a second request, and the app-wide data-changed flag forces a full reload on resume.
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
import com.zalmerix.activity.QuestionActivity;
import com.zalmerix.adapter.UnansweredQuestionAdapter;
import com.zalmerix.bean.Question;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.model.XmlToQuestion;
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

public class UnAnswerFragment extends BaseFragment implements View.OnClickListener,
		NetworkCallback {
	private View rootView;
	/**
	 * Next page to request, starting at 1; onResponse moves it forward, so after the last page it
	 * sits at pageCount + 1.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	QuestionActivity activity;
	PullToRefreshListView listView;

	private BaseApplacation app;
	private OutputHeader outputHeader;
	private PageInfo pageInfo;
	private UnansweredQuestionAdapter adapter;
	/**
	 * UnAnswerItemClickListener reads this list by tapped position.
	 */
	List<Question> questions = new ArrayList<Question>();
	/**
	 * Set when a request starts and cleared in onResponse or onFailure; only pull-up checks it.
	 */
	private boolean loading = false;
	private int pageCount; // 全部的页数
	private String tokenId = "";

	/**
	 * Ends the refresh animation on message 1, sent when pull-up finds no pages left.
	 */
	private Handler handler = new UnAnswerRefreshHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppPreferences.getInstance().init(getActivity());
		// The token is read each time the view is created and is empty when none has been stored.
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		// The host must be a QuestionActivity, or this cast throws.
		activity = (QuestionActivity) getActivity();
		return inflater.inflate(R.layout.hotquestion, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = this.getView();
		app = (BaseApplacation) activity.getApplication();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.hq_listview);
		// BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(listView));
		listView.setOnItemClickListener(new UnAnswerItemClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new list is made and the adapter nulled, so onResponse builds a fresh adapter on it,
		// starting again from page 1.
		if (app.isDataChanged()) {
			questions = new ArrayList<Question>();
			adapter = null;
			currentPage = 1;
			loadQuestions(true);
			app.setDataChanged(false);
		}
		StatService.onResume(this); // 开启百度统计
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 暂停百度统计
	}

	/**
	 * 加载数据
	 * 
	 * @param showProgress
	 */
	private void loadQuestions(boolean showProgress) {
		// Marked busy before the task starts, so a pull-up during the request does not send a
		// second one.
		loading = true;
		HashMap params = new HashMap();
		params.put("method", "EnquiryQuestionPageOutput");
		params.put("tokenId", tokenId);
		params.put("type", "UnAnswer");
		params.put("currentPage", currentPage + "");
		params.put("pageSize", pageSize + "");
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version",
				app.getVersion());// 版本号
		params.put("mode", "xml");
		// This fragment is passed as the callback, with "UnAnswerFragment" as the identifier that
		// the error log in onResponse includes.
		NetworkAccessTask task = new NetworkAccessTask(params,
				"UnAnswerFragment",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, showProgress, "正在提交,请稍候...", activity);
		task.execute();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("UnAnswerFragment", "onHiddenChanged" + hidden);
		// Loads only when the fragment becomes visible with an empty list, so questions already
		// shown are not fetched again.
		if (!hidden) {
			if (questions.size() == 0) {
				loadQuestions(true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onResponse(String result, String identifier) {

		try {
			XPathParser xml = new XPathParser(StringHelper.toUtf8Stream(result), "utf-8");
			XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(xml,
					XmlToQuestion.class);
			XmlToQuestion object;
			object = (XmlToQuestion) xmlPaserJavaBean.resolve();
			outputHeader = object.getOutputHeader();

			pageInfo = object.getPageInfo();
			if ("0".equals(outputHeader.getCode())) {
				// Appends rather than replaces; pull-down empties the list first, so page 1 is not
				// added twice.
				questions.addAll(object.getQuestion());
				// pageCounts arrives as text and must be a number for Integer.valueOf.
				pageCount = Integer.valueOf(pageInfo.getPageCounts());
				Log.e("pageCount", pageCount + "");
				if (adapter == null) {
					adapter = new UnansweredQuestionAdapter(activity,
							questions, app);// 新建并配置Adapter
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				// With pageCount 3, replies for pages 1, 2 and 3 move currentPage to 2, 3 and 4;
				// at 4 pull-up stops asking.
				if (currentPage <= pageCount) {
					currentPage++;
				}
			} else {
				// A nonzero code leaves the list and the page unchanged and only ends the refresh
				// animation.
				Log.e("resturned,error：" + identifier, outputHeader.getMessage());
				listView.onRefreshComplete();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Cleared after the try, so a caught encoding error still frees pull-up.
		loading = false;
	}

	@Override
	public void onFailure(String result, String identifier) {
		// Clearing the flag lets the user pull again after a failed request.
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
			// Stamps the current date and time as the pull header's last-updated label.
			String label = DateUtils.formatDateTime(activity,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (adapter == null || adapter.getCount() == 0) { // 还没有数据（如首次加载失败）：重新请求第一页
				currentPage = 1;
				loadQuestions(false);
			} else {
				// Clearing and notifying first makes the old rows vanish at once, and the page-1
				// reply is appended to an empty list.
				questions.clear();
				currentPage = 1;
				adapter.notifyDataSetChanged();
				loadQuestions(false);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// Before any successful reply pageCount is 0, so this branch is taken then too, as it
			// is once every page is loaded.
			if (currentPage > pageCount) {
				AppHelper.showToast(activity, "已经没有数据了！");
				handler.sendEmptyMessageAtTime(1, 1000);
			} else {
				// A pull during a running load sends nothing; that load's onResponse or onFailure
				// ends the animation.
				if (!loading)
					loadQuestions(false);
			}
		}

	}
}
