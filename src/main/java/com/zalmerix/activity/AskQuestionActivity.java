/*
 * Lets the user search existing questions by keyword, page through the results, or start writing a
 * new question from the typed text. A search or pull gesture builds a request in requestQuestions
 * and runs it through NetworkAccessTask, which reports back to onResponse or onFailure with the
 * request type "searchquestion". onResponse parses the XML, appends the page to the questions list
 * the adapter displays, and advances currentPage. Clearing that list and resetting currentPage to
 * 1 restarts a search. The loading flag is set for each request and cleared at the end of
 * onResponse; while it is set, pull-up does not ask for another page.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.SearchQuestionAdapter;
import com.zalmerix.bean.Question;
import com.zalmerix.model.XmlToQuestion;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.custom.dialog.PromptDialog;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskQuestionActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, NetworkCallback {
	private ImageView clearButton;// 清除
	private Button searchButton;// 搜索
	private EditText searchEdit;// 搜索框
	private LinearLayout addQuestionLayout;// 添加问题
	PullToRefreshListView listView;
	/**
	 * Next page to request, starting at 1. onResponse increments it after each successful page
	 * while it is no greater than pageCount, so it ends one past the last page.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private OutputHeader outputHeader;
	private PageInfo pageInfo;
	private SearchQuestionAdapter adapter;
	/**
	 * Total pages the server reported for the current search. It stays 0 until the first
	 * successful response.
	 */
	private int pageCount;
	/**
	 * Handed to the adapter when the adapter is created. The code empties the displayed results by
	 * clearing this list and calling notifyDataSetChanged.
	 */
	List<Question> questions = new ArrayList<Question>();
	private TextView hintText;
	/**
	 * True from the moment a request is built until onResponse finishes. onPullUpToRefresh does
	 * not request while it is set.
	 */
	private boolean loading = false;
	/**
	 * Empty unless the launching intent carries an inviteUserId extra. It is passed on unchanged
	 * when WriteAnswerActivity is started.
	 */
	private String inviteUserId = "";
	private Handler handler = new AskQuestionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askquestion);
		if (getIntent().hasExtra("inviteUserId")) {
			inviteUserId = getIntent().getStringExtra("inviteUserId");
		}
		// initViews must run before bindListeners, because bindListeners uses listView, which
		// initViews looks up.
		initViews();
		bindListeners();
		NetworkManager.init(this);

	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AskQuestionItemClickListener(this));
	}

	private void initViews() {
		// Wires the shared title bar buttons to this activity's onClick, which is why onClick
		// handles tb_iv_back.
		initTitleBar(this);
		titleText.setText("提问");
		hintText = (TextView) findViewById(R.id.neirongId);
		searchButton = (Button) findViewById(R.id.aq_bt_search);
		clearButton = (ImageView) findViewById(R.id.aq_im_clear);
		searchEdit = (EditText) findViewById(R.id.aq_et);
		// onTextChanged swaps the hint and the add-question entry as the box becomes empty or
		// non-empty.
		searchEdit.addTextChangedListener(this);
		addQuestionLayout = (LinearLayout) findViewById(R.id.aq_ly_addquestion);
		listView = (PullToRefreshListView) findViewById(R.id.as_listview);
		// BOTH enables pull-down, which restarts the search, and pull-up, which fetches the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new QuestionRefreshListener(listView));
		addQuestionLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.aq_bt_search:// 搜索
			// A blank keyword shows a message and returns without sending a request.
			if (StringHelper.isEmpty(searchEdit.getText().toString())) {
				AppHelper.showMessage(AskQuestionActivity.this, "请输入关键字！");
				return;
			} else {
				// With no adapter yet nothing is shown, so an existing result set is cleared and
				// the page counter reset only when an adapter exists.
				if (adapter != null) {
					questions.clear();
					currentPage = 1;
					adapter.notifyDataSetChanged();
				}
				requestQuestions(searchEdit.getText().toString(), true);
			}
			break;
		case R.id.aq_im_clear:// 清
			searchEdit.setText("");
			break;
		case R.id.aq_ly_addquestion:// 添加问题
			Intent intent = new Intent(AskQuestionActivity.this,
					WriteAnswerActivity.class);
			intent.putExtra("inviteUserId", inviteUserId);
			intent.putExtra("title", searchEdit.getText().toString());
			intent.putExtra("from", 2);// 区别从哪里启动
			startActivity(intent);
			break;
		}
	}

	/**
	 * 搜索问题
	 * 
	 * @param keywords
	 */
	private void requestQuestions(String keywords, boolean flag) {
		loading = true;
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("method", "EnquiryQuestionPageOutput");
		dataMap.put("tokenId", tokenId);
		dataMap.put("type", "ALL");
		dataMap.put("content", keywords);
		// The caller resets currentPage to 1 for a new search, and onResponse advances it, so each
		// request asks for the next unseen page.
		dataMap.put("currentPage", currentPage + "");
		dataMap.put("pageSize", pageSize + "");
		dataMap.put("deviceType", "Andriod");
		dataMap.put("applicationName", "ChinaeTaxApp");
		dataMap.put("version", app.getVersion());
		dataMap.put("mode", "xml");
		// flag and the prompt text are passed through to NetworkAccessTask. The search button
		// passes true and the pull gestures pass false. The result comes back tagged
		// "searchquestion".
		new NetworkAccessTask(dataMap, "searchquestion",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, flag, "正在提交,请稍候...", this).execute();
	}

	/**
	 * Handles both pull directions on the result list. Each reads the keyword from searchEdit at
	 * the time of the gesture.
	 */
	class QuestionRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView listView;

		public QuestionRefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			if (!searchEdit.getText().toString().equals("")) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// With no results there is nothing to clear. Otherwise the list is emptied and the
				// counter reset, so page 1 replaces the old results instead of extending them.
				if (adapter == null || adapter.getCount() == 0) {
					requestQuestions(searchEdit.getText().toString(), false);
				} else {
					questions.clear();
					currentPage = 1;
					adapter.notifyDataSetChanged();
					requestQuestions(searchEdit.getText().toString(), false);
				}
			} else {
				// An empty box sends no request; a toast is shown and message 1 is posted to the
				// handler instead.
				Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_LONG).show();
				handler.sendEmptyMessageAtTime(1, 1000);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// Example: with pageCount 3, after pages 1 to 3 load currentPage is 4, so a further
			// pull-up only shows the no-more-data message. Before any search pageCount is 0, so
			// the first pull-up also lands here.
			if (currentPage > pageCount) {
				AppHelper.showMessage(AskQuestionActivity.this, "已经没有数据了！");
				handler.sendEmptyMessageAtTime(1, 1000);
			} else if (!loading) {
				requestQuestions(searchEdit.getText().toString(), false);
			}
		}
	}

	@Override
	public void onResponse(String content, String requestType) {
		try {
			// Only the search response is parsed; any other request type goes straight on to
			// clearing loading.
			if (requestType.equals("searchquestion")) {
				/** 解析XML **/
				XPathParser xPathParser = new XPathParser(
						StringHelper.prepareXml(content), "utf-8");
				XmlPaserJavaBean paserJavaBean = new XmlPaserJavaBean(
						xPathParser, XmlToQuestion.class);
				XmlToQuestion xmlToQuestion = (XmlToQuestion) paserJavaBean
						.resolve();
				outputHeader = xmlToQuestion.getOutputHeader();
				pageInfo = xmlToQuestion.getPageInfo();
				// The parsed questions are appended to the list before the result code is
				// examined.
				questions.addAll(xmlToQuestion.getQuestion());
				/** OutputHeader解析返回code **/
				if ("0".equals(outputHeader.getCode())) {
					// Code "0" is success. The page count is read from the page info, the adapter
					// is created on the first success and refreshed after that, and the pull
					// animation is ended.
					pageCount = Integer.valueOf(pageInfo.getPageCounts());
					Log.e("pageCount", pageCount + "");
					if (adapter == null) {
						adapter = new SearchQuestionAdapter(this, questions);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
					// Example: with pageCount 2, a response while currentPage is 2 moves it to 3,
					// which onPullUpToRefresh treats as the end.
					if (currentPage <= pageCount) {
						currentPage++;
					}
				} else if ("1".equals(outputHeader.getCode())) {
					// Code "1" shows the server's message in a prompt dialog; any other code is
					// only logged.
					new PromptDialog(AskQuestionActivity.this).setTitleText("提示")
							.setMessageText(outputHeader.getMessage())
							.setConfirmListener(new DialogConfirmListener(this)).show();
				} else {
					Log.e("resturned,error：" + requestType,
							outputHeader.getMessage());
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Only the encoding exception is caught here, and loading is still cleared below.
			e.printStackTrace();
		}
		// Reached after a handled response, which lets the next pull-up request run.
		loading = false;
	}

	/**
	 * Left empty, so a failed search changes no state and shows nothing.
	 */
	@Override
	public void onFailure(String content, String requestType) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the box itself rather than s. A non-empty box hides the hint and offers adding the
		// text as a new question.
		if (!searchEdit.getText().toString().equals("")) {
			hintText.setVisibility(View.GONE);
			addQuestionLayout.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			addQuestionLayout.setVisibility(View.GONE);
		}
	}
}
