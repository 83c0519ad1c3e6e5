/*
 * Shows a paged, pull-to-refresh list of questions a user has answered: the user from the userID
 * extra if one is given, otherwise the signed-in account. Each request asks for 20 items of
 * currentPage and then advances the counter. onResponse parses the XML into XmlToQuestion, records
 * the page count, and either creates the adapter or appends to it. Pulling down clears the list
 * and restarts at page 1, pulling up fetches the next page until the page count is passed, and
 * tapping a row opens AnswerQuestionActivity for that question.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.MyAnswerAdapter;
import com.zalmerix.bean.Question;
import com.zalmerix.model.XmlToQuestion;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.List;

/**
 * 我的问答
 * 
 */
public class MyAnswerActivity extends BaseActivity  implements View.OnClickListener ,AdapterView.OnItemClickListener,NetworkCallback{
	private LinearLayout returnLayout;
	private TextView titleView;
	private LinearLayout editDataLayout;
	private ImageView editDataIcon;

	/* 下拉刷新的list */
	PullToRefreshListView listView;
	/* List的适配器 */
	private MyAnswerAdapter adapter;
	private XmlToQuestion response;
	/**
	 * Null or empty means the list shows the signed-in user's own answers.
	 */
	private String answerUserId="";
	
	
	
	/* 当前页 */
	private int currentPage = 1;
	/* 总页数 */
	private int totalPages = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myanswer);
		Intent it=getIntent();
		answerUserId=it.getStringExtra("userID");
		initViews();
		// Only this first load passes true for the progress flag; refreshes pass false.
		loadAnswers(true);  
	}

	/** 初始化 */
	private void initViews() {
		returnLayout = (LinearLayout) findViewById(R.id.ll_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		editDataLayout = (LinearLayout) findViewById(R.id.ll_modifying_data);
		editDataIcon = (ImageView) findViewById(R.id.iv_modifying_data);
		listView = (PullToRefreshListView) findViewById(R.id.lv_myanswer_list);
		
		returnLayout.setOnClickListener(this);
		
		if(answerUserId!=null&&!answerUserId.equals("")){
			titleView.setText("Ta的回答");
		}else{
			titleView.setText("我的问答");
		}
		editDataLayout.setVisibility(View.GONE);
		
		
		
		listView.setOnItemClickListener(this);
		// BOTH turns on pull-down, which reloads the list, and pull-up, which fetches the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new AnswerRefreshListener(listView));
		

	}

	/**
	 * 获取回答
	 * @param progress
	 */
	private void loadAnswers(boolean progress) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "EnquiryQuestionPageOutput");
		params.put("tokenId", tokenId);
		params.put("type", "UnderAccountAnws");
		if(answerUserId!=null&&!answerUserId.equals("")){
			params.put("userId", answerUserId);
		}else{
			params.put("userId", app.getAccountId());
		}
		
		params.put("pageSize", "20");
		// This is a post-increment: page 1 is sent and currentPage becomes 2, so currentPage
		// always holds the next page to fetch.
		params.put("currentPage", currentPage++ +"");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("deviceType", "Andriod");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		new NetworkAccessTask(params, "GetAnswerByUserId",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do?", this, progress,
				"正在提交,请稍候...", this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求成功的回调
	 */
	@Override
	public void onResponse(String output, String callName) {
		try {
			XPathParser xpath =new XPathParser(output);  
	            XmlPaserJavaBean paser = new XmlPaserJavaBean(xpath,XmlToQuestion.class);
	            response = (XmlToQuestion) paser.resolve();
	            // This is read before the code check, so a failure reply still updates totalPages
	            // if it carries page info. Any parse error is printed, and the refresh still
	            // completes below.
	            totalPages = Integer.parseInt(response.getPageInfo().getPageCounts());
	            if (response.getOutputHeader().getCode().equals("0")) {
	            	List<Question> questions = response.getQuestion();
	            	if (adapter == null) {
	    				// 只能进来一次
	    				adapter = new MyAnswerAdapter(this, questions,app);
	    				listView.setAdapter(adapter);
	    			} else {
	    				adapter.addQuestions(questions);
	    			}
	            }else {
	    			Toast.makeText(this, response.getOutputHeader().getMessage(),
	    					Toast.LENGTH_LONG).show();
	    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ends the refresh indicator on every response, whether or not it parsed.
		listView.onRefreshComplete();
		
	}

	@Override
	public void onFailure(String errorMsg, String callName) {
		// Undoes the post-increment in loadAnswers: if page 3 fails, currentPage goes from 4 back
		// to 3.
		currentPage--;// 失败的一页下次重新请求
		listView.onRefreshComplete();
		Toast.makeText(this, "连接服务器错误", Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(getApplicationContext(),AnswerQuestionActivity.class);
		// List positions are one ahead of the adapter's rows, so the row index is position - 1.
		intent.putExtra("ques_id", adapter.getQuestion(position-1).getId());
		startActivity(intent);
	}
	
	class AnswerRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView listView;

		public AnswerRefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			String hint = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(hint);
			// Clearing the adapter and resetting to page 1 makes the next response rebuild the
			// list from the first page. With no adapter yet, for example after a failed first
			// load, only the page is reset.
			if(adapter != null){
				adapter.clear();
				// 重置参数
				currentPage = 1;
				adapter.notifyDataSetChanged();
				loadAnswers(false);
			}else {// 还没有列表（如首次加载失败）：重新请求第一页
				currentPage = 1;
				loadAnswers(false);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// currentPage holds the next page. With 3 pages, after page 3 it is 4, and 4 > 3, so
			// no request is made; message 1 goes to the handler instead of a network callback.
			if (currentPage > totalPages) {
				handler.sendEmptyMessageAtTime(1, 1000);
				AppHelper.showToast(MyAnswerActivity.this,"已经没有数据了！");
			} else {
				loadAnswers(false);
			}
		}

	}
	
	/**
	 * A MyAnswerHandler bound to this activity; it receives message 1 from onPullUpToRefresh.
	 */
	private Handler handler =new MyAnswerHandler(this);
	
	
}
