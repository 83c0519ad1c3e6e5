/*
 * Shows a paged list of favourited notices, for the signed-in account or for the user named by a
 * "userID" extra, and lets the owner delete them. requestFavorites fetches a page, and onResponse
 * routes the reply by request type to onFavoritesLoaded, which creates the adapter on first load
 * and appends later pages. Pull-down drops the adapter and starts again from page 1. In edit mode,
 * row taps toggle check boxes and one DeleteFavorites request sends the checked ids. Back, by
 * button or key, finishes with result code 2.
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
import com.zalmerix.adapter.FavoriteNoticeAdapter;
import com.zalmerix.bean.Notice;
import com.zalmerix.model.CollectPackageModel;
import com.zalmerix.model.MessageDeletePapckage;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.SwipePullToRefreshListView;
import com.framework.custom.pulltorefresh.swipepullrefresh.ListViewCompat;
import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏公告
 *
 */
public class CollectNoticeListInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback,
		SlideView.OnSlideListener {
	private TextView backText;// 返回
	private TextView topBackText;// 返回
	private TextView cancelText;// 取消
	private TextView rightText;// 右边文字
	private TextView titleView;// 标题
	private TextView checkBoxText;// CheckBox文字
	SwipePullToRefreshListView listView;
	private CollectPackageModel collectModel;
	/**
	 * Page count from the last successful list response. Pull-up stops requesting once currentPage
	 * equals it.
	 */
	private int totalPages;
	private FavoriteNoticeAdapter adapter;
	/**
	 * Comma-joined ids of the pending delete. They are kept until the delete succeeds, so the
	 * adapter removes exactly those items.
	 */
	private String selectedIds = "";
	private FavoriteNoticeAdapter.NoticeViewHolder selectedHolder;
	private boolean editMode = false;// 是否处于编辑状态
	private ArrayList<Notice> notices;
	/**
	 * Notices collected as checked by row taps and by the select-all delete. It is cleared only
	 * after a successful delete.
	 */
	private ArrayList<Notice> checkedNotices;
	private int selectedPosition = 0;
	private String favoriteUserId = "";// 传递过来的userId
	private CheckBox selectAllBox;
	private Handler handler = new CollectNoticeHandler(this);
	/**
	 * Page sent with the next list request. Pull-up increments it before requesting, and onFailure
	 * steps it back.
	 */
	private int currentPage = 1;
	/** 删除成功后返回实体类 **/
	private MessageDeletePapckage deleteModel;
	/**
	 * The row whose slide-out is open, so that opening another row can close it.
	 */
	private SlideView openedSlide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list_info);
		initViews();
	}

	private void initViews() {
		// A non-empty userID extra means another user's favourites: the edit entry is hidden and
		// the adapter is later built with false as its last argument.
		favoriteUserId = getIntent().getStringExtra("userID");
		checkedNotices = new ArrayList<Notice>();
		checkBoxText = (TextView) findViewById(R.id.noticecheboxtvId);
		topBackText = (TextView) findViewById(R.id.top_back);
		backText = (TextView) findViewById(R.id.tb_iv_back);
		cancelText = (TextView) findViewById(R.id.tb_iv_qvxiao);
		listView = (SwipePullToRefreshListView) findViewById(R.id.noticel_fragment_swipeListId);
		titleView = (TextView) findViewById(R.id.tb_tv_mid);
		rightText = (TextView) findViewById(R.id.tb_iv_right);
		selectAllBox = (CheckBox) findViewById(R.id.checkboxQuanxuanId);
		titleView.setText("收藏－通知");
		rightText.setVisibility(View.GONE);
		selectAllBox.setOnClickListener(this);
		if (favoriteUserId != null && !favoriteUserId.equals("")) {// 传递了userId时不显示编辑入口
			backText.setVisibility(View.GONE);
		}
		topBackText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		backText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// 默认设置刷新模式为Both
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new NoticeRefreshListener(listView));
		// The first page is requested as soon as the views are ready, with flag true; later pulls
		// pass false.
		requestFavorites(true);
	}

	/**
	 * 请求收藏列表
	 */
	private void requestFavorites(boolean flag) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("method", "GetFavoritePageOutput");
		dataMap.put("tokenId", tokenId);
		dataMap.put("favoriteType", "FNTC");
		dataMap.put("currentPage", String.valueOf(currentPage));
		if (favoriteUserId != null && !favoriteUserId.equals("")) {// 传递了userId时请求该用户的收藏
			dataMap.put("favoriteUserId", favoriteUserId);
		} else {
			// Without a passed user id the request is made for the account id held on the
			// application object.
			dataMap.put("favoriteUserId", app.getAccountId());
		}
		dataMap.put("applicationName", "ChinaeTaxApp");
		dataMap.put("deviceType", "Andriod");
		dataMap.put("version", app.getVersion());
		dataMap.put("mode", "xml");
		new NetworkAccessTask(dataMap, "GetFavoritePageOutput",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do",
				this, flag, "正在提交,请稍候...", this).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:// 总头部返回上一页
			// Returns result code 2, the same as the back key.
			setResult(2, new Intent());
			finish();
			break;
		case R.id.tb_iv_back:// 进入CheckBox状态
			if (adapter != null) {
				adapter.enterEditMode();
			}
			// Pull gestures are disabled while editing. They are restored on cancel or after a
			// successful delete.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			rightText.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
			backText.setVisibility(View.GONE);
			selectAllBox.setVisibility(View.VISIBLE);
			checkBoxText.setVisibility(View.VISIBLE);
			editMode = true;
			break;
		case R.id.tb_iv_qvxiao:
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			// The select-all box is unchecked even when there is no adapter, but the rest of the
			// edit UI is reset only when one exists.
			selectAllBox.setChecked(false);
			if (adapter != null) {
				adapter.exitEditMode();
				rightText.setVisibility(View.GONE);
				cancelText.setVisibility(View.GONE);
				backText.setVisibility(View.VISIBLE);
				selectAllBox.setVisibility(View.GONE);
				checkBoxText.setVisibility(View.GONE);
				adapter.selectAll(false);
				editMode = false;
			}
			break;
		case R.id.tb_iv_right:// 删除功能
			StringBuffer sb = new StringBuffer();
			// With select-all checked, each checked notice is added to checkedNotices and the
			// checked ones found there are appended. Otherwise the ids come straight from the
			// adapter's checked notices.
			if (selectAllBox.isChecked()) {// 全选功能获取id
				for (Notice no : adapter.getNotices()) {
					if (no.isIscheck()) {
						checkedNotices.add(no);
					}
				}
				if (checkedNotices != null && checkedNotices.size() > 0) {
					for (int i = 0; i < checkedNotices.size(); i++) {
						Notice notice = checkedNotices.get(i);
						if (notice.isIscheck()) {
							sb.append(notice.getFavoriteTypeAndId() + ",");
						}
					}
				}
			} else {// 单选与多选功能获取id（含全选后留下的选中项）
				if (adapter.getNotices() != null && adapter.getNotices().size() > 0) {
					for (int i = 0; i < adapter.getNotices().size(); i++) {
						Notice notice = adapter.getNotices().get(i);
						if (notice.isIscheck()) {
							sb.append(notice.getFavoriteTypeAndId() + ",");
						}
					}
				}
			}
			selectedIds = sb + "";
			// 去掉末尾的逗号
			if (selectedIds.length() > 0) {
				// Example: "A,B," becomes "A,B". With nothing checked the string stays empty and
				// no request is sent.
				selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
				deleteFavorites(selectedIds);
			}
			break;
		case R.id.checkboxQuanxuanId:
			if (adapter != null) {
				// Checking select-all shows the delete button and checks every row. Unchecking it
				// clears every row and shows cancel instead.
				if (selectAllBox.isChecked()) {
					rightText.setVisibility(View.VISIBLE);
					cancelText.setVisibility(View.GONE);
					backText.setVisibility(View.GONE);
					adapter.selectAll(true);
				} else {
					rightText.setVisibility(View.GONE);
					cancelText.setVisibility(View.VISIBLE);
					backText.setVisibility(View.GONE);
					adapter.selectAll(false);
				}
			}
			break;
		}
	}

	/**
	 * 添加对滑动删除的监听
	 * 
	 * @param view
	 * @param status
	 */
	@Override
	public void onSlideStateChanged(View view, int status) {
		// A different row changing state closes the previously opened one. Status 2 marks the row
		// that is now open.
		if (openedSlide != null && openedSlide != view) {
			openedSlide.reset();
		}
		if (status == 2) {
			openedSlide = (SlideView) view;
		}
	}

	/**
	 * 删除收藏夹
	 */
	private void deleteFavorites(String favoriteIds) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("method", "DeleteFavorites");
		dataMap.put("tokenId", tokenId);
		dataMap.put("applicationName", "ChinaeTaxApp");
		dataMap.put("favoriteIds", favoriteIds);
		dataMap.put("version", app.getVersion());
		dataMap.put("deviceType", "Andriod");
		dataMap.put("mode", "xml");
		// Deletes pass flag false, and the reply comes back tagged DeleteFavorites.
		new NetworkAccessTask(dataMap, "DeleteFavorites",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do?",
				this, false, "正在提交,请稍候...", this).execute();
	}

	/**
	 * 切换CheckBox的选中状态
	 */
	private void toggleItemCheck(View view, int position) {
		// The row's tag is the adapter's view holder. Its check box is toggled and the new state
		// is copied into the notice at that index, which is what the delete reads.
		selectedHolder = (FavoriteNoticeAdapter.NoticeViewHolder) view.getTag();
		// 数据模型中记录选中状态
		selectedHolder.checkBox.toggle();
		boolean isChecked = selectedHolder.checkBox.isChecked();
		adapter.getNotice(position).setIscheck(isChecked);

		if (isChecked) {
			Notice notice = new Notice();
			notice = adapter.getNotice(position);
			checkedNotices.add(notice);
		}

		// Counts the checked notices; any unchecked one clears select-all. The buttons are set on
		// each pass, so the last pass leaves delete visible if at least one notice is checked, and
		// cancel otherwise. Example: with 3 notices and 2 checked, select-all ends unchecked and
		// delete is shown; with all 3 checked, select-all is checked below.
		List<Boolean> checkboxList = new ArrayList<Boolean>();
		for (Notice no : adapter.getNotices()) {
			if (!no.isIscheck()) {
				selectAllBox.setChecked(false);
			} else {
				checkboxList.add(true);
			}
			if (checkboxList.size() == 0) {
				rightText.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				backText.setVisibility(View.GONE);
			} else {
				rightText.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.GONE);
				backText.setVisibility(View.GONE);
			}
		}
		if (checkboxList.size() == adapter.getNotices().size()) {
			selectAllBox.setChecked(true);
		}
	}

	@Override
	public void onResponse(String content, String requestType) {
		// Routes by the request type given to NetworkAccessTask; other types are ignored.
		if (requestType.equals("GetFavoritePageOutput")) {
			onFavoritesLoaded(content);
		} else if (requestType.equals("DeleteFavorites")) {
			onDeleteResult(content);
		}
	}

	@Override
	public void onFailure(String error, String requestType) {
		// A failed pull-up page is stepped back so the next pull-up asks for it again. Example:
		// failing on page 3 leaves currentPage at 2.
		if (requestType.equals("GetFavoritePageOutput") && currentPage > 1) {
			currentPage--;// 上拉失败的一页下次重新请求
		}
		listView.onRefreshComplete();
		AppHelper.showError(this, "连接服务器错误", error);
	}

	/**
	 * 收藏列表加载
	 */
	private void onFavoritesLoaded(String content) {
		XPathParser xPathParser = new XPathParser(content);
		XmlPaserJavaBean paserJavaBean = new XmlPaserJavaBean(xPathParser,
				CollectPackageModel.class);
		collectModel = (CollectPackageModel) paserJavaBean.resolve();
		// Code "0" is success, and totalPages and the notices come from the response. Any other
		// code only ends the refresh animation.
		if (collectModel.getOutputHeader().getCode().equals("0")) {
			totalPages = Integer.parseInt(collectModel.getPageInfo()
					.getPageCounts());
			notices = (ArrayList<Notice>) collectModel.getNotices();
			// A null adapter means a first load or a pull-down reset. In that case a new adapter
			// is made and set on the list, with false as its last argument when another user's
			// favourites are shown. Otherwise the page is appended.
			if (adapter == null) {
				if (favoriteUserId != null && !favoriteUserId.equals("")) {
					adapter = new FavoriteNoticeAdapter(this, notices, app, false);
				} else {
					adapter = new FavoriteNoticeAdapter(this, notices, app, true);
				}
				listView.setAdapter(adapter);
				listView.onRefreshComplete();
			} else {
				adapter.addNotices(notices);
				listView.onRefreshComplete();
			}
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * 删除返回
	 */
	private void onDeleteResult(String content) {
		XPathParser xPathParser = new XPathParser(content);
		XmlPaserJavaBean paserJavaBean = new XmlPaserJavaBean(xPathParser,
				MessageDeletePapckage.class);
		deleteModel = (MessageDeletePapckage) paserJavaBean.resolve();
		// On a failure code nothing changes and selectedIds is kept. On success the same ids are
		// removed from the adapter, edit mode ends, checked state is cleared, pull refresh is
		// restored and the server message is shown.
		if (deleteModel.getOutputHeader().getCode().equals("0")) {
			adapter.removeFavorites(selectedIds);
			selectedIds = "";
			editMode = false;
			adapter.exitEditMode();
			rightText.setVisibility(View.GONE);
			cancelText.setVisibility(View.GONE);
			backText.setVisibility(View.VISIBLE);
			selectAllBox.setVisibility(View.GONE);
			checkBoxText.setVisibility(View.GONE);
			checkedNotices.clear();
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			Toast.makeText(CollectNoticeListInfoActivity.this,
					deleteModel.getOutputHeader().getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is intercepted, returning result 2 like the top back
		// button. Repeats and other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(2, new Intent());
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// In edit mode a tap toggles the row's check box; otherwise it opens the notice. The
		// position is reduced by one before the adapter is indexed, so list position 1 is adapter
		// item 0.
		if (editMode) {
			rightText.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.GONE);
			backText.setVisibility(View.GONE);
			toggleItemCheck(view, position - 1);
		} else if (!editMode) {
			selectedPosition = position - 1;
			openNoticeDetail();
		}
	}

	/**
	 * 打开通知详情
	 */
	private void openNoticeDetail() {
		Intent intent = new Intent();
		Notice n = adapter.getNotice(selectedPosition);
		String type = n.getNoticeType();
		String subType = n.getNoticeSubType();
		// Type SY with subtype QI or QA opens the related question, and SY with CO opens the
		// related course. Every other notice opens the message detail screen marked as a
		// favourite.
		if (type.equals("SY") && subType.equals("QI")
				|| type.equals("SY") && subType.equals("QA")) {
			intent.putExtra("ques_id", n.getNoticeRelatedSourceId());
			intent.setClass(getApplicationContext(),
					AnswerQuestionActivity.class);
		} else if (type.equals("SY") && subType.equals("CO")) {
			intent.putExtra("courseid", n.getNoticeRelatedSourceId());
			intent.setClass(getApplicationContext(),
					CourseDetailActivity.class);
		} else {
			intent.putExtra("name",
					adapter.getNotice(selectedPosition).getNoticeTypeText());
			intent.putExtra("noticeId",
					adapter.getNotice(selectedPosition).getNoticeId());
			intent.putExtra("favoriteType",
					adapter.getNotice(selectedPosition).getNoticeType());
			intent.putExtra("collectOrNOtice", "collect");
			intent.setClass(getApplicationContext(),
					MessageDetailActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * 上下拉增加刷新状态
	 */
	class NoticeRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListViewCompat> {
		private SwipePullToRefreshListView listView;

		public NoticeRefreshListener(SwipePullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(
					CollectNoticeListInfoActivity.this,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Pull-down empties the adapter and drops it, so onFavoritesLoaded builds a fresh
			// adapter for page 1 instead of appending to the old rows.
			if (adapter != null) {
				adapter.clearNotices();
				currentPage = 1;
				adapter.notifyDataSetChanged();
				adapter = null;
				requestFavorites(false);
			} else {// 还没有列表（如首次加载失败）：重新请求第一页
				currentPage = 1;
				requestFavorites(false);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// Example: with totalPages 3, pulls fetch pages 2 and 3. At page 3 a further pull only
			// posts message 1 to the handler.
			if (currentPage == totalPages) {
				handler.sendEmptyMessageAtTime(1, 1000);
			} else {
				currentPage++;
				requestFavorites(false);
			}
		}
	}

}
