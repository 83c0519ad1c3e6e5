/*
 * Shows a pull-to-refresh list of hot questions, requested with type HOT, ten per page from the
 * question web service. The first page is requested, with progress shown, as soon as the activity
 * is created. Pull-down reloads page one and pull-up asks for the next page. Each reply lands in
 * onResponse, which appends rows, records the page count and advances currentPage. Hiding the
 * fragment resets the list, requests page one again without progress and clears the application's
 * haveQuestion flag.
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
import com.zalmerix.adapter.HotQuestionAdapter;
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

public class HotQuestionFragment extends BaseFragment implements View.OnClickListener,NetworkCallback {

	QuestionActivity activity;
	private BaseApplacation app;
	private OutputHeader outputHeader;
	private PageInfo pageInfo;
	private View rootView;

	PullToRefreshListView listView;
	private HotQuestionAdapter adapter;

	/**
	 * Next page to request, counted from 1; a successful reply moves it one ahead of the last page
	 * loaded.
	 */
	private int currentPage = 1;
	/**
	 * Zero until the first successful reply, so an early pull-up shows the toast.
	 */
	private int pageCount;
	private int pageSize = 10;
	List<Question> questions = new ArrayList<Question>();
	/**
	 * True between requestPage and its reply; only pull-up consults it.
	 */
	private boolean loading = false;

	private String tokenId = "";

	private Handler handler = new HotQuestionRefreshHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
			// Set before onActivityCreated, which needs its application.
			activity= (QuestionActivity) getActivity();
		return inflater.inflate(R.layout.hotquestion, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		AppPreferences.getInstance().init(this.getActivity());
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		app = (BaseApplacation) activity.getApplication();
		listView = (PullToRefreshListView) rootView.findViewById(R.id.hq_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new HotQuestionRefreshListener(listView));   // 设置事件监听程序
		// Runs only after tokenId, app and listView are set: requestPage reads the first two, and
		// the reply uses the list view.
		requestPage(true);
		listView.setOnItemClickListener(new HotQuestionItemClickListener(HotQuestionFragment.this));
		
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
	class HotQuestionRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView listView;
		
		public HotQuestionRefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			String label = DateUtils.formatDateTime(activity,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// With rows loaded, the list is emptied in place and the adapter notified, so page one
			// is appended to an empty list. Otherwise page one is simply requested.
			if (adapter!=null&&adapter.getCount()!= 0) {
				questions.clear();
				currentPage = 1;
				adapter.notifyDataSetChanged();
				requestPage(false);
			} else {	// 还没有数据（如首次加载失败）：重新请求第一页
				currentPage = 1;
				requestPage(false);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// Example with pageCount 2: after both pages currentPage is 3, so the toast shows; a
			// pull while loading starts nothing.
			if (currentPage <=pageCount) {
				if (loading == false)
					requestPage(false);
			} else {
				AppHelper.showToast(activity, "已经没有数据了！");
				// Posts message 1 to HotQuestionRefreshHandler; no request is made here.
				handler.sendEmptyMessageAtTime(1, 1000);
			}
			
		}
	}
	
	/**
	 * request data
	 */
	private void requestPage(boolean showProgress) {
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "EnquiryQuestionPageOutput");
		params.put("tokenId", tokenId);
		// Same service, method and tag as FriendsFragment; only this type value differs.
		params.put("type", "HOT");
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(
				params,
				"HotQuestionFragment",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, showProgress, "正在提交,请稍候...", activity);
		
		task.execute();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
			Log.e("HotQuestionFragment", "onHiddenChanged"+hidden);
		// Acts when the fragment becomes hidden, not shown. The list and adapter are reset and
		// page one is fetched without progress, so the next reply builds a fresh adapter.
		if(hidden){
			questions=new ArrayList<Question>();
			adapter=null;
			currentPage=1;
			requestPage(false);	
			// Clears the flag that FriendsFragment sets in onActivityCreated.
			app.setHaveQuestion(false);
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onResponse(String content, String tag) {
		try {
			XPathParser parser = new XPathParser(StringHelper.toUtf8Stream(content), "utf-8");
			XmlToQuestion res = (XmlToQuestion) new XmlPaserJavaBean(parser,XmlToQuestion.class).resolve();
			outputHeader = res.getOutputHeader();
			pageInfo = res.getPageInfo();
			// Code "0" means success; any other code is logged with the server message and the
			// page is kept.
			if ("0".equals(outputHeader.getCode())) {
					questions.addAll(res.getQuestion());
					pageCount= Integer.valueOf(pageInfo.getPageCounts());
					Log.e("pageCount", pageCount+"");
					if(adapter==null){
						adapter = new HotQuestionAdapter(activity, questions, app);
						listView.setAdapter(adapter);
					}
						else adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					// Stops at pageCount + 1, which is what ends pull-up paging.
					if(currentPage <=pageCount){
						currentPage++;
					}
			} else {
				Log.e("resturned,error：" + tag, outputHeader.getMessage());
				listView.onRefreshComplete();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached after success, server error and a caught encoding failure alike.
		loading = false;
	}

	@Override
	public void onFailure(String content, String tag) {
		// A failed request leaves currentPage unchanged, so the next pull retries that page.
		loading = false;
		listView.onRefreshComplete();
	}
	
}
