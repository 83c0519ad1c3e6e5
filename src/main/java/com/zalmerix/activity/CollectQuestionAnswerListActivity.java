/*
 * Shows a paged list of favorited question answers, either for the signed-in user or for the user
 * passed in the userID extra, and lets the owner check entries and delete them. loadFavorites
 * fetches one page at a time. onResponse routes each reply by its tag: page replies go to
 * parseQuestions, which either builds the adapter or appends to it, and delete replies go to
 * parseDeleteResult. currentPage and totalPages are shared by the refresh listener, the fetch and
 * the failure handler. Edit mode is entered with backView, driven row by row through onItemClick,
 * confirmed with rightView, and left through cancelView or after a successful delete.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.FavoriteQuestionAdapter;
import com.zalmerix.bean.Question;
import com.zalmerix.model.MessageDeletePapckage;
import com.zalmerix.model.XmlToQuestion;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.swipepullrefresh.ListViewCompat;
import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.SwipePullToRefreshListView1;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click, item-click, network and slide callbacks itself, so every listener set in
 * initViews and every NetworkAccessTask started here reports back to this one instance.
 */
public class CollectQuestionAnswerListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback,
		SlideView.OnSlideListener {
	/** 问答服务调用返回解析对象 */
	private XmlToQuestion questionResponse;

	/**
	 * backView is the button that enters edit mode and is hidden when another user's favorites are
	 * shown; cancelView leaves edit mode.
	 */
	private TextView /** 顶部返回 */
	topBackView,
	/** 编辑按钮 */
	backView,
	/** 取消按钮 */
	cancelView;

	private CheckBox /** 全选 */
	selectAllBox;

	SwipePullToRefreshListView1 refreshListView;

	/** 问答列表集合 */
	private ArrayList<Question> questions;
	/**
	 * Rows checked while in edit mode. A row is added here when it is checked but is not removed
	 * when it is unchecked, and the list is cleared only after a successful delete.
	 */
	private ArrayList<Question> selectedQuestions;
	/** 问答列表适配器 */
	private FavoriteQuestionAdapter questionAdapter;

	private TextView /** 标题 */
	titleView,
	/** 右部删除按钮 */
	rightView,
	/** 点击全选弹出提示 */
	checkboxTipView;

	/** 当前页面 默认-第一页 */
	private int currentPage = 1;

	/** 总页数 */
	private int totalPages;

	/** 编辑模式 */
	private boolean editMode = false;
	private String extraText = "";

	/**
	 * 
	 * 点击的Item
	 * 
	 * */
	private int clickedPosition = 0;

	/**
	 * Last parsed delete reply; its header code decides whether the list is updated, and its
	 * message is shown in the toast.
	 */
	private MessageDeletePapckage deleteResponse;

	/**
	 * 
	 * holder
	 * 
	 * */
	private FavoriteQuestionAdapter.QuestionViewHolder holder;

	/**
	 * User whose favorites are listed. When it is null or empty, the current userId is sent
	 * instead and the edit button stays visible.
	 */
	private String favoriteUserId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up every view by id.
		setContentView(R.layout.collect_queston_answer_list);
		initViews();
	}

	private void initViews() {
		/** userId */
		favoriteUserId = this.getIntent().getStringExtra("userID");
		selectedQuestions = new ArrayList<Question>();

		/** 提示 */
		checkboxTipView = (TextView) findViewById(R.id.noticecheboxtvId);
		/** 顶部返回 */
		topBackView = (TextView) findViewById(R.id.top_back);
		/** 编辑 */
		backView = (TextView) findViewById(R.id.tb_iv_back);
		/** 取消 */
		cancelView = (TextView) findViewById(R.id.tb_iv_qvxiao);
		/** 列表 */
		refreshListView = (SwipePullToRefreshListView1) findViewById(R.id.noticel_fragment_swipeListId);
		/** 标题 */
		titleView = (TextView) findViewById(R.id.tb_tv_mid);
		/** 右侧 */
		rightView = (TextView) findViewById(R.id.tb_iv_right);

		/** 全选按钮 */
		selectAllBox = (CheckBox) findViewById(R.id.checkboxQuanxuanId);

		/** 标题文字 */
		titleView.setText("收藏－回答");
		/** 删除按钮 */
		rightView.setVisibility(View.GONE);
		selectAllBox.setOnClickListener(this);
		// Another user's favorites are read-only here, so the button that enters edit mode is
		// hidden.
		if (favoriteUserId != null && !favoriteUserId.equals("")) {
			backView.setVisibility(View.GONE);
		}
		cancelView.setOnClickListener(this);
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		topBackView.setOnClickListener(this);

		refreshListView.setOnItemClickListener(this);
		// BOTH lets pull-down reload from page one and pull-up fetch the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new RefreshListener(refreshListView));
		// Requests currentPage, which is still 1 at this point.
		loadFavorites(true);

	}

	/**
	 * 
	 * 加载收藏
	 * 
	 */
	private void loadFavorites(boolean showDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetFavoritePageOutput");
		params.put("tokenId", tokenId);
		params.put("favoriteType", "FQA");
		// The page number is sent as text; for example, page 2 is sent as "2".
		params.put("currentPage", String.valueOf(currentPage));
		// Falls back to the signed-in userId when no other user was passed in.
		if (favoriteUserId != null && !favoriteUserId.equals("")) {
			params.put("favoriteUserId", favoriteUserId);
		} else {
			params.put("favoriteUserId", userId);
		}
		params.put("applicationName", "ChinaeTaxApp");
		params.put("deviceType", "Andriod");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		// The tag GetFavoritePageOutput is the value that onResponse and onFailure compare against
		// to recognise a page request.
		new NetworkAccessTask(
				params,
				"GetFavoritePageOutput",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do",
				this, true, "正在提交,请稍候...", this).execute();
	}

	/**
	 * 
	 * 物理按键 返回
	 * 
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only when the repeat count is zero means a held key finishes the screen once.
		// Result code 2 matches the one set by the top back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(2, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * activity onDestroy
	 * 
	 * */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: {
			setResult(2, new Intent());
			finish();
		}
			break;

		case R.id.tb_iv_back: {
			// The adapter is null until the first page has been parsed, so before then only the
			// bar changes.
			if (questionAdapter != null) {
				questionAdapter.enterEditMode();
			}
			// Pulling is disabled so that paging cannot change the list while rows are being
			// checked.
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			rightView.setVisibility(View.GONE);
			cancelView.setVisibility(View.VISIBLE);
			backView.setVisibility(View.GONE);
			selectAllBox.setVisibility(View.VISIBLE);
			checkboxTipView.setVisibility(View.VISIBLE);
			editMode = true;
		}
			break;

		case R.id.tb_iv_qvxiao: {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			selectAllBox.setChecked(false);
			// The bar views are reset only when an adapter exists; without one, only the pull mode
			// and the select-all box change.
			if (questionAdapter != null) {
				questionAdapter.exitEditMode();
				rightView.setVisibility(View.GONE);
				cancelView.setVisibility(View.GONE);
				backView.setVisibility(View.VISIBLE);
				selectAllBox.setVisibility(View.GONE);
				checkboxTipView.setVisibility(View.GONE);
				questionAdapter.selectAll(false);
				editMode = false;
			}
		}
			break;

		case R.id.tb_iv_right: {
			StringBuffer sb = new StringBuffer();
			// With select-all checked, the checked rows are first copied into selectedQuestions
			// and the ids are then taken from that list. Otherwise the ids are read straight from
			// the adapter's checked rows.
			if (selectAllBox.isChecked()) {
				List<Question> questions = questionAdapter.getQuestions();
				for (Question question : questions) {
					if (question.isIscheck()) {
						selectedQuestions.add(question);
					}
				}

				if (selectedQuestions != null && selectedQuestions.size() > 0) {
					for (int i = 0; i < selectedQuestions.size(); i++) {
						Question currentQuestion = selectedQuestions.get(i);
						if (currentQuestion.isIscheck()) {
							// Each id is followed by a comma; for example, checked rows with ids x
							// and y give "x,y,".
							sb.append(currentQuestion.getFavoriteTypeAndId())
									.append(",");
						}
					}
				}
			} else {// 含全选后留下的选中项
				if (questionAdapter.getQuestions() != null && questionAdapter.getQuestions().size() > 0) {
					for (int i = 0; i < questionAdapter.getQuestions().size(); i++) {
						Question currentQuestion = questionAdapter.getQuestions().get(i);
						if (currentQuestion.isIscheck()) {
							sb.append(currentQuestion.getFavoriteTypeAndId())
									.append(",");
						}
					}
				}
			}
			selectedIds = sb + "";
			// If nothing is checked, the text stays empty and no request is sent. Otherwise the
			// trailing comma is cut off, so "x,y," becomes "x,y".
			if (selectedIds.length() > 0) {
				selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
				deleteFavorites(selectedIds);
			}
		}
			break;

		case R.id.checkboxQuanxuanId: {
			if (questionAdapter != null) {
				// Checking the box checks every row and shows the delete button. Unchecking it
				// clears every row and brings back the cancel button.
				if (selectAllBox.isChecked()) {
					rightView.setVisibility(View.VISIBLE);
					cancelView.setVisibility(View.GONE);
					backView.setVisibility(View.GONE);
					questionAdapter.selectAll(true);
				} else {
					rightView.setVisibility(View.GONE);
					cancelView.setVisibility(View.VISIBLE);
					backView.setVisibility(View.GONE);
					questionAdapter.selectAll(false);
				}
			}
		}
			break;

		default:
			break;
		}
	}

	/** 要删除的IDs */
	private String selectedIds = "";

	/**
	 * 
	 * 删除收藏
	 * 
	 */
	private void deleteFavorites(String favoriteIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "DeleteFavorites");
		params.put("tokenId", tokenId);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("deviceType", "Andriod");
		// The comma-joined ids built in onClick.
		params.put("favoriteIds", favoriteIds);
		params.put("mode", "xml");

		// The tag is DeleteNotices rather than the method name, and that tag is what onResponse
		// matches to reach parseDeleteResult.
		new NetworkAccessTask(
				params,
				"DeleteNotices",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do?",
				this, true, "正在提交,请稍候...", this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (editMode) {
			rightView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			// Select-all is cleared first; toggleItem sets it again if every row ends up checked.
			selectAllBox.setChecked(false);
			// List positions are one ahead of adapter indexes; for example, position 1 maps to
			// adapter index 0.
			toggleItem(view, position - 1);
		} else if (!editMode) {
			clickedPosition = position - 1;
			openAnswer(clickedPosition);
		}
	}

	/**
	 * 
	 * 显示问答详情
	 * 
	 */
	private void openAnswer(int position) {
		Intent intent = new Intent(
				CollectQuestionAnswerListActivity.this,
				AnswerQuestionActivity.class);

		// Only the question id is passed on, under the key ques_id.
		intent.putExtra("ques_id", questionAdapter.getQuestion(
				position).getId());

		startActivity(intent);
	}

	/**
	 * 
	 * 点击CheckBox开始选择
	 * 
	 * */
	private void toggleItem(View view, int position) {
		// Relies on the row's tag being the adapter's QuestionViewHolder.
		holder = (FavoriteQuestionAdapter.QuestionViewHolder) view.getTag();
		holder.checkBox.toggle();
		boolean isChecked = holder.checkBox.isChecked();
		// The checked state is stored on the Question so that the adapter and the delete step can
		// read it later.
		questionAdapter.getQuestion(
				position).setIscheck(isChecked);
		if (isChecked) {
			Question question = new Question();
			question = questionAdapter.getQuestion(
					position);
			selectedQuestions.add(question);
		}

		// booleans counts the checked rows. After the last pass through the loop, the delete
		// button is shown only if at least one row is checked; for example, with three rows and
		// one checked, the count is 1, so delete is shown and select-all is unchecked.
		List<Boolean> booleans = new ArrayList<Boolean>();
		for (Question question : questionAdapter.getQuestions()) {
			if (!question.isIscheck()) {
				selectAllBox.setChecked(false);
			} else {
				booleans.add(true);
			}
			if (booleans.size() == 0) {
				rightView.setVisibility(View.GONE);
				cancelView.setVisibility(View.VISIBLE);
				backView.setVisibility(View.GONE);
			} else {
				rightView.setVisibility(View.VISIBLE);
				cancelView.setVisibility(View.GONE);
				backView.setVisibility(View.GONE);
			}
		}
		// When every row is checked, select-all is checked as well.
		if (booleans.size() == questionAdapter
				.getQuestions().size()) {
			selectAllBox.setChecked(true);
		}
	}

	@Override
	public void onResponse(String resp, String method) {
		// Dispatches on the tag given to NetworkAccessTask, not on the server method name.
		if (method.equals("GetFavoritePageOutput")) {// 获取新的问题
			parseQuestions(resp);
		} else if (method.equals("DeleteNotices")) {
			parseDeleteResult(resp);
		}
	}

	@Override
	public void onFailure(String error, String method) {
		// A failed page fetch gives back the page it took. For example, if page 3 fails,
		// currentPage returns to 2 and the next pull-up asks for page 3 again.
		if (method.equals("GetFavoritePageOutput") && currentPage > 1) {
			currentPage--;// 上拉失败的一页下次重新请求
		}
		// Stops the refresh indicator whichever request failed.
		refreshListView.onRefreshComplete();
		AppHelper.showDialog(CollectQuestionAnswerListActivity.this,
				"连接服务器错误", error);
	}

	/**
	 * Built with this activity; pull-up at the last page sends it message 1.
	 */
	private Handler refreshHandler = new CollectListHandler(this);

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListViewCompat> {

		private SwipePullToRefreshListView1 listView;

		public RefreshListener(SwipePullToRefreshListView1 listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {

			// 下拉刷新
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			// 更新时间
			String time = DateUtils
					.formatDateTime(CollectQuestionAnswerListActivity.this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

			// 更新时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
			// Clears the rows, resets the page and drops the adapter, so parseQuestions builds a
			// new adapter and binds it again.
			if (questionAdapter != null) {
				questionAdapter.clearQuestions();
				currentPage = 1;
				questionAdapter.notifyDataSetChanged();
				questionAdapter = null;
				loadFavorites(false);
			} else {// 还没有列表（如首次加载失败）：重新请求第一页
				currentPage = 1;
				loadFavorites(false);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			// 上拉加载
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// At the last page no request is sent. With totalPages 3, a pull-up on page 3 sends
			// message 1, while a pull-up on page 2 moves to page 3 and fetches it.
			if (currentPage == totalPages) {
				// 已到最后一页
				refreshHandler.sendEmptyMessageAtTime(1, 1000);
			} else {
				currentPage = currentPage + 1;
				loadFavorites(false);
			}
		}
	}

	/**
	 * 
	 * 解析问题
	 * 
	 */
	private void parseQuestions(String resp) {

		XPathParser xPathParser = new XPathParser(resp);
		questionResponse = (XmlToQuestion) new XmlPaserJavaBean(
				xPathParser, XmlToQuestion.class).resolve();
		// Code "0" means success; for any other code only the refresh indicator is stopped.
		if (questionResponse.getOutputHeader().getCode().equals("0")) {
			// The page count arrives as text and is parsed into totalPages.
			totalPages = Integer.parseInt(questionResponse.getPageInfo()
					.getPageCounts());
			questions = (ArrayList<Question>) questionResponse
					.getQuestion();
			// The adapter is null both on the first load and after a pull-down.
			if (questionAdapter == null) {
				if (favoriteUserId != null && !favoriteUserId.equals("")) {
					// The last argument is false when favoriteUserId is set and true otherwise.
					questionAdapter = new FavoriteQuestionAdapter(
							CollectQuestionAnswerListActivity.this, questions,
							app, false);
				} else {
					questionAdapter = new FavoriteQuestionAdapter(
							CollectQuestionAnswerListActivity.this, questions,
							app, true);
				}
				refreshListView.setAdapter(questionAdapter);
				refreshListView.onRefreshComplete();
			} else {
				// Later pages are appended to the existing rows.
				questionAdapter.addQuestions(questions);
				refreshListView.onRefreshComplete();
			}
		} else {
			refreshListView.onRefreshComplete();
		}
	}

	/**
	 * 
	 * 解析删除结果
	 * 
	 * */
	private void parseDeleteResult(String response) {
		XPathParser xPathParser = new XPathParser(response);
		deleteResponse = (MessageDeletePapckage) new XmlPaserJavaBean(
				xPathParser, MessageDeletePapckage.class).resolve();
		if (deleteResponse.getOutputHeader().getCode().equals("0")) {
			// Rows are removed using the same comma-joined id string that was sent.
			questionAdapter.removeFavorites(selectedIds);
			// Returns the screen to normal mode: clears the ids and the selection, restores the
			// bar, and re-enables pulling. For any non-zero code, edit mode stays as it was.
			selectedIds = "";
			editMode = false;
			questionAdapter.exitEditMode();
			rightView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			backView.setVisibility(View.VISIBLE);
			selectAllBox.setVisibility(View.GONE);
			checkboxTipView.setVisibility(View.GONE);
			selectedQuestions.clear();
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			Toast.makeText(
					CollectQuestionAnswerListActivity.this,
					deleteResponse.getOutputHeader().getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The row most recently reported in state 2.
	 */
	private SlideView openSlideView;

	@Override
	public void onSlideStateChanged(View slideView, int state) {
		// When a different row changes state, the previously recorded row is reset, so only one
		// row stays slid out.
		if (openSlideView != null && openSlideView != slideView) {
			openSlideView.reset();
		}
		if (state == 2) {
			openSlideView = (SlideView) slideView;
		}
	}

}
