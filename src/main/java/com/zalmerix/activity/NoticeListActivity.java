/*
 * Shows a paged list of notices in one of three categories (SY, PS and TX) and lets the user open,
 * mark as read, favorite and batch-delete them. Each request method fills a parameter map and
 * starts a NetworkAccessTask with a tag string. The response returns through onResponse, which
 * picks a handler by that tag; the handler parses the XML into a model and updates the adapter,
 * badges or toolbar. The methods share currentPage, noticeType, editMode, selectedIds and the
 * adapter. selectedIds must stay unchanged from deleteNotices until the DeleteNotices response,
 * because removeNotices reads it then.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.NoticeAdapter;
import com.zalmerix.bean.Notice;
import com.zalmerix.config.AppConfig;
import com.zalmerix.model.CollectionNoticeCodeModel;
import com.zalmerix.model.MessageDeletePapckage;
import com.zalmerix.model.NoticeListModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshBase.Mode;
import com.framework.custom.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.framework.custom.pulltorefresh.SwipePullToRefreshListView;
import com.framework.custom.pulltorefresh.swipepullrefresh.ListViewCompat;
import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;
import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView.OnSlideListener;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知顶级分类
 * 
 */
public class NoticeListActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, NetworkCallback, OnSlideListener {

	/**
	 * Number of the next page to request. requestNoticeList sends it and then adds one, so after
	 * page 1 loads it holds 2. Switching category or pulling down sets it back to 1.
	 */
	private int currentPage = 1;
	/**
	 * True from the edit tap until cancel or resetEditMode. While it is true, tapping a row
	 * toggles its checkbox instead of opening the notice.
	 */
	private boolean editMode = false;
	/**
	 * Category code sent with every list request. onClick also uses it to choose the favorite
	 * type; it starts as SY, which matches the system tab that initView highlights.
	 */
	private String noticeType = "SY";
	SwipePullToRefreshListView listView;
	private TextView editButton;
	private TextView cancelButton;
	private FrameLayout frameSystem;
	private FrameLayout framePush;
	private FrameLayout frameTax;
	private ImageView tagSystem;
	private ImageView tagPush;
	private ImageView tagTax;
	private TextView titleView;
	/**
	 * The three unread counts are kept as strings from the latest successful list response and
	 * parsed to ints only when the badges are updated.
	 */
	private String pushUnreadCount;
	private String taxUnreadCount;
	private String sysUnreadCount;
	private BaseApplacation application;
	private TextView deleteButton;
	private CheckBox selectAllCheckBox;
	private TextView checkBoxText;
	NoticeAdapter adapter;
	private NoticeListModel noticeListModel;
	private ArrayList<Notice> notices;
	/**
	 * Total page count from the last successful list response. Pull-up stops requesting once
	 * currentPage is greater than this.
	 */
	private int pageCount;
	/**
	 * Adapter index of the last row tapped outside edit mode; openNoticeDetail reads the notice at
	 * this index.
	 */
	int selectedPosition = 0;
	private NoticeAdapter.ViewHolder currentHolder;
	private Handler handler = new NoticeHandler(this);
	private MessageDeletePapckage deleteModel;
	/**
	 * Comma-joined ids of the pending delete. It stays set until handleDeleteResponse passes it to
	 * removeNotices, and resetEditMode then clears it.
	 */
	private String selectedIds = "";
	/**
	 * Checked notices collected for deletion; resetEditMode empties it.
	 */
	private ArrayList<Notice> selectedNotices;
	/**
	 * The row currently slid open, so onSlideStateChanged can close it when a different row moves.
	 */
	private SlideView openSlideView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticel_list);
		// initView also starts the first page request, so the list loads as soon as the screen is
		// created.
		initView();
	}

	// 通知详情,如果是 SY qi qa 则跳到回答详情,co 则跳到 课程详情,fl 则跳到用户页,
	// 其他的统一跳到通知详情页
	private void openNoticeDetail() {
		// Only the SY type opens a specialised screen: subtypes QI or QA open the question screen,
		// CO opens the course screen and FL opens the user screen, each given the related source
		// id. Any other type, or SY with another subtype, opens the generic detail screen. For
		// example, SY/CO starts CourseDetailActivity with courseid set to the related source id.
		Intent intent = new Intent();
		Notice notice = adapter.getNotice(selectedPosition);
		String noticeType = notice.getNoticeType();
		String noticeSubType = notice.getNoticeSubType();
		// && binds tighter than ||, so this condition reads as (SY and QI) or (SY and QA).
		if (noticeType.equals("SY") && noticeSubType.equals("QI")
				|| noticeType.equals("SY") && noticeSubType.equals("QA")) {
			intent.putExtra("ques_id", notice.getNoticeRelatedSourceId());
			intent.setClass(getApplicationContext(),
					AnswerQuestionActivity.class);
		} else if (noticeType.equals("SY") && noticeSubType.equals("CO")) {
			intent.putExtra("courseid", notice.getNoticeRelatedSourceId());
			intent.setClass(getApplicationContext(), CourseDetailActivity.class);
		} else if (noticeType.equals("SY") && noticeSubType.equals("FL")) {
			intent.putExtra("userid", notice.getNoticeRelatedSourceId());
			intent.setClass(getApplicationContext(), MyFramentActivity.class);
		} else {
			// The generic detail screen gets the type text, the notice id, the notice's own type
			// as favoriteType and an empty collectOrNOtice.
			intent.putExtra("name", adapter.getNotice(selectedPosition)
					.getNoticeTypeText());
			intent.putExtra("noticeId", adapter.getNotice(selectedPosition)
					.getNoticeId());
			intent.putExtra("favoriteType", noticeType);
			intent.putExtra("collectOrNOtice", "");
			intent.setClass(getApplicationContext(),
					MessageDetailActivity.class);
		}
		startActivity(intent);
	}

	private void initView() {
		AppConfig.noticeFlag = "";
		selectedNotices = new ArrayList<Notice>();
		application = (BaseApplacation) getApplication();
		checkBoxText = (TextView) findViewById(R.id.noticecheboxtvId);
		// 系统
		frameSystem = (FrameLayout) findViewById(R.id.nocice_frame1Id);
		// 系统选择
		frameSystem.setBackgroundResource(R.drawable.notice_xt_down);
		// 推送
		framePush = (FrameLayout) findViewById(R.id.nocice_frame2Id);
		// 税监
		frameTax = (FrameLayout) findViewById(R.id.nocice_frame3Id);
		// 系统未读标记
		tagSystem = (ImageView) findViewById(R.id.tag1);
		// 推送未读标记
		tagPush = (ImageView) findViewById(R.id.tag2);
		// 税监未读标记
		tagTax = (ImageView) findViewById(R.id.tag3);
		editButton = (TextView) findViewById(R.id.tb_iv_back);
		cancelButton = (TextView) findViewById(R.id.tb_iv_qvxiao);
		listView = (SwipePullToRefreshListView) findViewById(R.id.noticel_fragment_swipeListId);
		titleView = (TextView) findViewById(R.id.tb_tv_mid);
		deleteButton = (TextView) findViewById(R.id.tb_iv_right);
		selectAllCheckBox = (CheckBox) findViewById(R.id.checkboxQuanxuanId);
		titleView.setText("通知");
		deleteButton.setVisibility(View.GONE);
		selectAllCheckBox.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		frameSystem.setOnClickListener(this);
		framePush.setOnClickListener(this);
		frameTax.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// BOTH turns on pull-down refresh and pull-up load-more. Entering edit mode sets DISABLED
		// so the list cannot reload while rows are being checked.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new PullRefreshListener(listView));
		// The first load shows a progress dialog; loads started by a refresh pass false and show
		// none.
		requestNoticeList(true);
	}

	// 请求通知列表,noticeType 系统 ="SY" 税监="TX" 推送="PS"
	private void requestNoticeList(boolean isProgress) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "EnquiryNoticePageOutput");
		params.put("tokenId", tokenId);
		// This is a post-increment: the current value is sent and the field then points at the
		// next page.
		params.put("currentPage", currentPage++ + "");
		params.put("pageSize", "10");
		params.put("noticeType", noticeType);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", application.getVersion());
		params.put("mode", "xml");
		// The tag "noticelist" is how onResponse sends this reply to handleNoticeListResponse.
		new NetworkAccessTask(params, "noticelist",
				"http://203.0.113.10:8080/ChinaeTax/webservice/notice/noticeWebServiceAction.do?",
				this, isProgress, "正在提交,请稍候...", this).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			// The edit button switches the toolbar to delete, cancel and select-all, and disables
			// pulling.
			if (adapter != null) {
				adapter.enterEditMode();
			}
			listView.setMode(Mode.DISABLED);
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			selectAllCheckBox.setVisibility(View.VISIBLE);
			checkBoxText.setVisibility(View.VISIBLE);
			editMode = true;
			break;
		case R.id.tb_iv_qvxiao:
			// Cancel always re-enables pulling and unchecks select-all, but it restores the
			// toolbar and editMode only when an adapter exists.
			listView.setMode(Mode.BOTH);
			selectAllCheckBox.setChecked(false);
			if (adapter != null) {
				adapter.exitEditMode();
				deleteButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
				selectAllCheckBox.setVisibility(View.GONE);
				checkBoxText.setVisibility(View.GONE);
				adapter.setAllChecked(false);
				editMode = false;
			}
			break;
		case R.id.tb_iv_right:
			// Both branches gather notices the same way: a notice is included only if isIscheck is
			// true, so the select-all box does not change the result. For example, checked notices
			// with ids 5 and 7 build "5,7,", which is trimmed to "5,7".
			StringBuffer selectedSB = new StringBuffer();
			// 获取选中项
			if (adapter != null && selectAllCheckBox.isChecked()) {
				for (Notice notice : adapter.getNotices()) {
					if (notice.isIscheck()) {
						selectedNotices.add(notice);
					}
				}
				if (selectedNotices != null && selectedNotices.size() > 0) {
					for (int i = 0; i < selectedNotices.size(); i++) {
						Notice no = selectedNotices.get(i);
						if (no.isIscheck()) {
							selectedSB.append(no.getNoticeId()).append(",");
						}
					}
				}
			} else if (adapter != null) {
				for (Notice notice : adapter.getNotices()) {
					if (notice.isIscheck()) {
						selectedNotices.add(notice);
					}
				}
				if (selectedNotices != null && selectedNotices.size() > 0) {
					for (int i = 0; i < selectedNotices.size(); i++) {
						Notice no = selectedNotices.get(i);
						if (no.isIscheck()) {
							selectedSB.append(no.getNoticeId()).append(",");
						}
					}
				}
			}
			selectedIds = selectedSB + "";
			// With nothing checked the user sees a toast and no request is sent. Otherwise the
			// trailing comma is removed.
			if (selectedIds.length() == 0) {
				Toast.makeText(this, "请选择删除项", Toast.LENGTH_LONG).show();
				return;
			} else {
				selectedIds = selectedIds.substring(0,
						selectedIds.length() - 1);
			}
			deleteNotices(selectedIds);
			break;
		// 点击全选
		case R.id.checkboxQuanxuanId:
			if (adapter != null) {
				if (selectAllCheckBox.isChecked()) {
					adapter.setAllChecked(true);
				} else {
					adapter.setAllChecked(false);
				}
			}
			break;
		// 点击item收藏按钮
		case R.id.notice_list_item_collectId:
			// The view's tag is read as the row index of the notice being favorited.
			Integer position = (Integer) v.getTag();
			String noticId = adapter.getNotice(position).getNoticeId();
			// PS maps to NPS, SY to NSY and TX to NTX; any other type would send an empty favorite
			// type.
			String favoriteType = "";
			if (noticeType.equals("PS")) {
				favoriteType = "NPS";
			} else if (noticeType.equals("SY")) {
				favoriteType = "NSY";
			} else if (noticeType.equals("TX")) {
				favoriteType = "NTX";
			}
			requestSaveFavorite(true, noticId, favoriteType);
			break;
		// 系统
		case R.id.nocice_frame1Id:
			// Switching category clears the list, leaves edit mode, resets paging to page 1, moves
			// the highlight drawable to this tab and loads the first page of the new type.
			selectAllCheckBox.setChecked(false);
			selectedIds = "";
			noticeType = "SY";
			if (adapter != null) {
				if (adapter.getCount() != 0) {
					adapter.clearNotices();
				}
			}
			if (adapter != null) {
				resetEditMode();
			}
			currentPage = 1;
			frameSystem.setBackgroundResource(R.drawable.notice_xt_down);
			framePush.setBackgroundResource(R.drawable.notice_ts_up);
			frameTax.setBackgroundResource(R.drawable.notice_sj_up);
			requestNoticeList(true);
			break;
		// 推送
		case R.id.nocice_frame2Id:
			selectAllCheckBox.setChecked(false);
			selectedIds = "";
			noticeType = "PS";
			if (adapter != null) {
				if (adapter.getCount() != 0) {
					adapter.clearNotices();
				}
			}
			if (adapter != null) {
				resetEditMode();
			}
			currentPage = 1;
			frameSystem.setBackgroundResource(R.drawable.notice_xt_up);
			framePush.setBackgroundResource(R.drawable.notice_ts_down);
			frameTax.setBackgroundResource(R.drawable.notice_sj_up);
			requestNoticeList(true);
			break;
		// 税监
		case R.id.nocice_frame3Id:
			selectAllCheckBox.setChecked(false);
			selectedIds = "";
			noticeType = "TX";
			if (adapter != null) {
				if (adapter.getCount() != 0) {
					adapter.clearNotices();
				}
			}
			if (adapter != null) {
				resetEditMode();
			}
			currentPage = 1;
			frameSystem.setBackgroundResource(R.drawable.notice_xt_up);
			framePush.setBackgroundResource(R.drawable.notice_ts_up);
			frameTax.setBackgroundResource(R.drawable.notice_sj_down);
			requestNoticeList(true);
			break;
		default:
			break;
		}
	}

	// 标记是否已读
	private void markNoticesRead(String ids) {
		// Runs without a progress dialog, so the detail screen opens while this request is still
		// in flight.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "ReadNotices");
		params.put("tokenId", tokenId);
		params.put("noticeIds", ids);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("deviceType", "Andriod");
		params.put("version", application.getVersion());
		params.put("mode", "xml");
		new NetworkAccessTask(params, "ReadNotices",
				"http://203.0.113.10:8080/ChinaeTax/webservice/notice/noticeWebServiceAction.do?",
				this, false, "正在提交,请稍候...", this).execute();
	}

	private void deleteNotices(String ids) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "DeleteNotices");
		params.put("tokenId", tokenId);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", application.getVersion());
		params.put("deviceType", "Andriod");
		params.put("noticeIds", ids);
		params.put("mode", "xml");
		// Sends the comma-joined ids. handleDeleteResponse updates the list only if the server
		// reports success.
		new NetworkAccessTask(params, "DeleteNotices",
				"http://203.0.113.10:8080/ChinaeTax/webservice/notice/noticeWebServiceAction.do?",
				this, true, "正在提交,请稍候...", this).execute();
	}
	
	private void requestSaveFavorite(boolean showProgress, String noticeId,
			String collectionType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "SaveFavorite");
		params.put("tokenId", tokenId);
		params.put("favoriteId", noticeId);
		params.put("favoriteType", collectionType);
		params.put("favoriteParentId", "");
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", application.getVersion());
		params.put("mode", "xml");
		// Favorites go to a different endpoint from the notice calls and come back under the tag
		// SaveFavorite.
		new NetworkAccessTask(params, "SaveFavorite",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do", this,
				showProgress, "正在提交,请稍候...", this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (editMode) {
			selectAllCheckBox.setChecked(false);
			// The row position is reduced by one to turn the list row into an adapter index; the
			// same shift is used for opening a notice below.
			toggleItemCheck(view, position - 1);
		} else if (!editMode) {
			selectedPosition = position - 1;
			// Only notices whose readed flag is "N" are reported as read. The detail screen then
			// opens without waiting for that reply.
			String readed = adapter.getNotice(position - 1).getReaded();
			if (readed.equals("N")) {
				markNoticesRead(adapter.getNotice(selectedPosition)
						.getNoticeId());
			}
			openNoticeDetail();
		}
	}

	private void toggleItemCheck(View view, int position) {
		// Flips the row's checkbox through its view holder and copies the new state onto the
		// Notice. Select-all is then checked only if every notice is checked. For example, with 3
		// notices and 2 checked, the list holds 2 entries, not 3, so the box stays unchecked.
		currentHolder = (NoticeAdapter.ViewHolder) view.getTag();
		currentHolder.checkBox.toggle();
		boolean isChecked = currentHolder.checkBox.isChecked();
		adapter.getNotice(position).setIscheck(isChecked);
		if (isChecked == true) {
			// Unchecking does not remove the notice from selectedNotices; the delete handler tests
			// isIscheck again before it builds the ids.
			selectedNotices.add(adapter.getNotice(position));
		}
		List<Boolean> ischeckList = new ArrayList<Boolean>();
		for (Notice no : adapter.getNotices()) {
			if (no.isIscheck()) {
				ischeckList.add(true);
			} else {
				selectAllCheckBox.setChecked(false);
			}
		}
		if (ischeckList.size() == adapter.getNotices().size()) {
			selectAllCheckBox.setChecked(true);
		}
	}

	@Override
	public void onResponse(String response, String tag) {
		// The tags matched here are the same strings passed to NetworkAccessTask by the four
		// request methods.
		if (tag.equals("noticelist")) {
			handleNoticeListResponse(response);
		} else if (tag.equals("DeleteNotices")) {
			handleDeleteResponse(response);
		} else if (tag.equals("ReadNotices")) {
			handleReadResponse(response);
		} else if ("SaveFavorite".equals(tag)) {
			handleFavoriteResponse(response);
		}
	}

	private void handleFavoriteResponse(String response) {
		XPathParser parser = new XPathParser(response);
		CollectionNoticeCodeModel model = (CollectionNoticeCodeModel) new XmlPaserJavaBean(parser,
				CollectionNoticeCodeModel.class).resolve();
		String message = model.getOutputHeader().getMessage();
		// The server's message is shown whatever the code, so success and failure look the same to
		// the user.
		if (model.getOutputHeader().getCode().equals("0")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(String error, String tag) {
		// Ending the refresh first keeps the pull spinner from staying on screen when a request
		// fails.
		listView.onRefreshComplete();
		AppHelper.showDialog(this, "连接服务器错误", error);
	}

	private void handleNoticeListResponse(String response) {
		XPathParser parser = new XPathParser(response);
		noticeListModel = (NoticeListModel) new XmlPaserJavaBean(parser, NoticeListModel.class)
				.resolve();
		// Code "0" means success. Any other code only stops the spinner and leaves the list and
		// badges as they were.
		if (noticeListModel.getOutputHeader().getCode().equals("0")) {
			pageCount = Integer.parseInt(noticeListModel.getPageInfo()
					.getPageCounts());
			notices = (ArrayList<Notice>) noticeListModel.getNotices();
			// The first page, or the first page after a pull-down has set adapter to null, builds
			// a new adapter; later pages are appended to the existing one.
			if (adapter == null) {
				adapter = new NoticeAdapter(this, notices, application);
				listView.setAdapter(adapter);
				listView.onRefreshComplete();
			} else {
				adapter.addNotices(notices);
				listView.onRefreshComplete();
			}
		} else {
			listView.onRefreshComplete();
			return;
		}
		// Badge counts are read only after a successful list; each must parse as an integer.
		pushUnreadCount = noticeListModel.getNoticeStatSession()
				.getPushNoticeUnReadCount();
		taxUnreadCount = noticeListModel.getNoticeStatSession()
				.getTaxNoticeUnReadCount();
		sysUnreadCount = noticeListModel.getNoticeStatSession()
				.getSysNoticeUnReadCount();
		// 显示未读个数
		updateUnreadBadges(Integer.parseInt(pushUnreadCount),
				Integer.parseInt(taxUnreadCount),
				Integer.parseInt(sysUnreadCount));
	}

	private void updateUnreadBadges(int pushUnread, int taxUnread,
			int systemUnread) {
		// Each badge is visible exactly when its count is not zero.
		if (systemUnread == 0) {
			tagSystem.setVisibility(View.GONE);
		} else {
			tagSystem.setVisibility(View.VISIBLE);
		}
		if (pushUnread == 0) {
			tagPush.setVisibility(View.GONE);
		} else {
			tagPush.setVisibility(View.VISIBLE);
		}
		if (taxUnread == 0) {
			tagTax.setVisibility(View.GONE);
		} else {
			tagTax.setVisibility(View.VISIBLE);
		}
	}

	private void handleDeleteResponse(String response) {
		XPathParser parser = new XPathParser(response);
		deleteModel = (MessageDeletePapckage) new XmlPaserJavaBean(parser,
				MessageDeletePapckage.class).resolve();
		// On success the notices matching selectedIds are removed before resetEditMode clears the
		// ids. On failure edit mode and the selection stay as they are.
		if (deleteModel.getOutputHeader().getCode().equals("0")) {
			String resultMesg = deleteModel.getOutputHeader().getMessage();
			adapter.removeNotices(selectedIds);
			// 删除后的处理
			resetEditMode();
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls adapter.exitEditMode, so it needs an adapter; every caller checks for one first or has
	 * just used one.
	 */
	private void resetEditMode() {
		selectedIds = "";
		editMode = false;
		adapter.exitEditMode();
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		selectAllCheckBox.setChecked(false);
		selectAllCheckBox.setVisibility(View.GONE);
		checkBoxText.setVisibility(View.GONE);
		// Emptying selectedNotices makes the next delete start from no selection.
		selectedNotices.clear();
		listView.setMode(Mode.BOTH);
	}

	private void handleReadResponse(String response) {
		XPathParser parser = new XPathParser(response);
		deleteModel = (MessageDeletePapckage) new XmlPaserJavaBean(parser,
				MessageDeletePapckage.class).resolve();
		// On success message 0 goes to the handler; nothing changes in the list here.
		if (deleteModel.getOutputHeader().getCode().equals("0")) {
			String resultMesg = deleteModel.getOutputHeader().getMessage();
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Handles both pull directions for the list. It reads and resets the activity's paging state.
	 */
	class PullRefreshListener implements OnRefreshListener2<ListViewCompat> {
		private SwipePullToRefreshListView listView;

		public PullRefreshListener(SwipePullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");

			// Do work to refresh the list here.
			String label = DateUtils.formatDateTime(
					NoticeListActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Setting the adapter to null makes handleNoticeListResponse build a fresh adapter for
			// page 1 instead of appending to the old rows.
			if (adapter != null) {
				adapter.clearNotices();
				currentPage = 1;
				adapter.notifyDataSetChanged();
				adapter = null;
				requestNoticeList(false);
			} else {
				currentPage = 1;
				requestNoticeList(false);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");

			// currentPage already points at the next page. With pageCount 3, once pages 1 to 3
			// have loaded it is 4, which is greater than 3, so message 1 goes to the handler
			// instead of a request.
			if (currentPage > pageCount) {
				handler.sendEmptyMessageAtTime(1, 1000);
			} else {
				requestNoticeList(false);
			}
		}
	};

	/**
	 * 滑动监听 动作
	 */
	@Override
	public void onSlideStateChanged(View slideview, int state) {
		// Only one row stays slid open: any other open row is reset, and when state equals 2 this
		// row is remembered as the open one.
		if (openSlideView != null && openSlideView != slideview) {
			openSlideView.reset();
		}
		if (state == 2) {
			openSlideView = (SlideView) slideview;
		}
	}
}
