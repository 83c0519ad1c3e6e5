/*
 * Shows the user's private letters in a pull-to-refresh list and loads them from a web service on
 * resume, when the fragment is shown again, and on pull-down. Replies come back through
 * onResponse, which routes them by web method name to parsers that turn the XML into model
 * objects. A successful list reply builds a new adapter. The back button switches the toolbar and
 * adapter into an edit mode, where taps toggle row checkboxes. The delete button then joins the
 * checked letters' recipient account ids into one string, sends it, and keeps it until the delete
 * reply says which rows to drop.
 */
package com.zalmerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.activity.MainActivity;
import com.zalmerix.activity.MySomeOnesChatActivity;
import com.zalmerix.adapter.PrivateLetterAdapter;
import com.zalmerix.bean.PrivateLetter;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.model.Message;
import com.zalmerix.model.MessageDeletePapckage;
import com.zalmerix.model.MyLettersModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.swipepullrefresh.ListViewCompat;
import com.zalmerix.view.MyLetersSlideView;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.SwipePullToRefreshListView2;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLettersFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		NetworkCallback, MyLetersSlideView.OnSlideListener {
	private Handler handler;
	private int currentPage = 1;
	/**
	 * Decides in onItemClick whether a tap toggles a checkbox or opens the chat screen. It is set
	 * true when the edit toolbar is shown, and false on cancel or on a successful delete.
	 */
	private boolean editMode = false;
	private MainActivity activity;
	private View contentView;
	private TextView backButton, cancelButton, titleView, deleteButton;
	private CheckBox selectAllBox;
	/**
	 * The row whose slide panel was last opened with reason 2. It is closed when a different row
	 * reports an opening.
	 */
	private MyLetersSlideView openedSlideView;
	/**
	 * Read from preferences in onCreateView and sent with every request. It is an empty string
	 * when no token is stored.
	 */
	private String tokenId = "";
	private ArrayList<PrivateLetter> letters, selectedLetters;
	PrivateLetterAdapter adapter;
	SwipePullToRefreshListView2 listView;
	private MyLettersModel lettersModel;
	private BaseApplacation application;
	private MessageDeletePapckage deletePackage;
	private ArrayList<Message> messages;
	private PrivateLetterAdapter.ViewHolder holder;
	private View rootView;

	/**
	 * The comma-joined recipient ids of the pending delete. It survives until handleDeleteResponse
	 * so the adapter removes exactly the rows that were sent, and it is reset to empty on success.
	 */
	String selectedIds = "";

	public MyLettersFragment() {
		super();
		handler = new MyLettersRefreshHandler(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The preference store is initialised with this activity before the token is read from it.
		AppPreferences.getInstance().init(getActivity());
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		activity = (MainActivity) getActivity();
		// Views are looked up later in onActivityCreated through getView(), which returns this
		// inflated view, so this must run first.
		contentView = inflater.inflate(R.layout.myletters_fragment_list, null);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LayoutInflater.from(getActivity());
		selectedLetters = new ArrayList<PrivateLetter>();
		application = (BaseApplacation) getActivity().getApplication();
		rootView = getView();
		backButton = (TextView) rootView.findViewById(R.id.tb_iv_back);
		cancelButton = (TextView) rootView.findViewById(R.id.tb_iv_qvxiao);
		listView = (SwipePullToRefreshListView2) rootView
				.findViewById(R.id.noticel_fragment_swipeListId);
		titleView = (TextView) rootView.findViewById(R.id.tb_tv_mid);
		deleteButton = (TextView) rootView.findViewById(R.id.tb_iv_right);
		selectAllBox = (CheckBox) rootView
				.findViewById(R.id.checkboxQuanxuanId);
		titleView.setText("我的私信");
		// The delete button stays hidden until edit mode is entered.
		deleteButton.setVisibility(View.GONE);
		selectAllBox.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Only pull-down is enabled, so the empty onPullUpToRefresh is never needed.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new RefreshListener(listView));

	}

	/**
	 * On pull-down, stamps the header's last-updated label with the current date and time and
	 * reloads without a progress dialog. handleLettersResponse or onFailure ends the refresh
	 * animation.
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListViewCompat> {
		private SwipePullToRefreshListView2 listView;

		public RefreshListener(SwipePullToRefreshListView2 listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			String label = DateUtils.formatDateTime(MyLettersFragment.this.getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			loadLetters(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
		}

	}

	/**
	 * 加载私信列表
	 */
	private void loadLetters(boolean showProgress) {
		// The method value placed here is also passed separately to NetworkAccessTask, and
		// onResponse compares webMethod against that same string to route the reply.
		Map<String, String> letters = new HashMap<String, String>();
		letters.put("method", "EnquiryPrivateAccountLetterList");
		letters.put("tokenId", tokenId);
		letters.put("deviceType", "Andriod");
		letters.put("applicationName", "ChinaeTaxApp");
		letters.put("version", application.getVersion());
		letters.put("mode", "xml");

		NetworkAccessTask get_letters = new NetworkAccessTask(letters,
				"EnquiryPrivateAccountLetterList",
				"http://203.0.113.10:8080/ChinaeTax/webservice/letter/privateLetterWebServiceAction.do?", this,
				showProgress, "正在提交,请稍候...", getActivity());
		get_letters.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reloads on every resume, so returning from the chat screen shows fresh read state.
		loadLetters(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible triggers a reload, this time with a progress dialog. Hiding sends
		// nothing.
		if (!hidden) {
			loadLetters(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			// Edit mode needs an adapter, which exists only after a successful list reply;
			// otherwise a toast is shown. Pull-to-refresh is disabled so a reload cannot replace
			// the adapter while rows are being checked.
			if (adapter != null) {
				adapter.enterEditMode();// 状态改变
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				TextView view = (TextView) rootView.findViewById(R.id.tb_iv_right);
				view.setVisibility(View.VISIBLE);
				view = (TextView) rootView.findViewById(R.id.tb_iv_qvxiao);
				view.setVisibility(View.VISIBLE);
				view = (TextView) rootView.findViewById(R.id.tb_iv_back);
				view.setVisibility(View.GONE);
				CheckBox box = (CheckBox) rootView
						.findViewById(R.id.checkboxQuanxuanId);
				box.setVisibility(View.VISIBLE);
				editMode = true;
			} else {
				Toast.makeText(getActivity(), "暂时没有私信哦", Toast.LENGTH_LONG).show();
			}
			break;
		// This button is visible only after the edit branch above ran, so the adapter is set here.
		// It restores the normal toolbar, clears select-all and unchecks every letter.
		case R.id.tb_iv_qvxiao:
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			selectAllBox.setChecked(false);
			adapter.exitEditMode();
			TextView view = (TextView) rootView.findViewById(R.id.tb_iv_right);
			view.setVisibility(View.GONE);
			view = (TextView) rootView.findViewById(R.id.tb_iv_qvxiao);
			view.setVisibility(View.GONE);
			view = (TextView) rootView.findViewById(R.id.tb_iv_back);
			view.setVisibility(View.VISIBLE);
			CheckBox box = (CheckBox) rootView
					.findViewById(R.id.checkboxQuanxuanId);
			box.setVisibility(View.GONE);
			editMode = false;
			adapter.setAllChecked(false);
			break;
		case R.id.tb_iv_right:
			// Both branches do the same work: every checked letter in the adapter is added to
			// selectedLetters, and each checked letter's toAccountId is appended with a trailing
			// comma. For example, checked ids 7 and 9 give "7,9,".
			StringBuffer allSelectedString = new StringBuffer();
			if (!selectAllBox.isChecked()) {
				for (PrivateLetter letter : adapter.getLetters()) {
					if (letter.isIscheck()) {
						selectedLetters.add(letter);
					}
				}
				if (selectedLetters != null && selectedLetters.size() > 0) {
					for (int i = 0; i < selectedLetters.size(); i++) {
						PrivateLetter letter1 = selectedLetters
								.get(i);
						if (letter1.isIscheck()) {
							String toaccountId = letter1.getToAccountId();
							allSelectedString.append(toaccountId).append(",");
							messages.remove(letter1);
						}
					}
				}
			} else {
				for (PrivateLetter letter : adapter.getLetters()) {
					if (letter.isIscheck()) {
						selectedLetters.add(letter);
					}
				}
				if (selectedLetters != null && selectedLetters.size() > 0) {
					for (int i = 0; i < selectedLetters.size(); i++) {
						PrivateLetter m = selectedLetters.get(i);
						if (m.isIscheck()) {
							String id = m.getToAccountId();
							allSelectedString.append(id).append(",");
							messages.remove(m);
						}
					}
				}
			}
			selectedIds = allSelectedString + "";

			// If nothing was checked, a toast is shown and no request is sent. Otherwise the
			// trailing comma is cut, so "7,9," becomes "7,9" before the delete call.
			if (selectedIds.length() == 0) {
				Toast.makeText(getActivity(), "请选择删除项", Toast.LENGTH_LONG).show();
			} else {
				selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
				deleteLetters(selectedIds);
			}
			break;
		// Applies the select-all box's new state to every letter in the adapter.
		case R.id.checkboxQuanxuanId:
			if (selectAllBox.isChecked()) {
				adapter.setAllChecked(true);
			} else {
				adapter.setAllChecked(false);
			}
			break;
		}
	}

	/**
	 * Uses the same endpoint as the list request, with the joined ids in toAccountIds and no
	 * progress dialog.
	 */
	private void deleteLetters(String ids) {
		Map<String, String> delete_letters = new HashMap<String, String>();
		delete_letters.put("method", "DeletePrivateAccountLetters");
		delete_letters.put("tokenId", tokenId);
		delete_letters.put("applicationName", "ChinaeTaxApp");
		delete_letters.put("version", application.getVersion());
		delete_letters.put("deviceType", "Andriod");
		delete_letters.put("toAccountIds", ids);
		delete_letters.put("mode", "xml");
		NetworkAccessTask deleteLetters = new NetworkAccessTask(
				delete_letters, "DeletePrivateAccountLetters",
				"http://203.0.113.10:8080/ChinaeTax/webservice/letter/privateLetterWebServiceAction.do?", this,
				false, "正在提交,请稍候...", getActivity());
		deleteLetters.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are shifted down by one before indexing the adapter, so list position 1
		// maps to letter 0.
		if (editMode) {
			selectAllBox.setChecked(false);
			toggleItemSelection(view, position - 1);
		} else if (!editMode) {
			PrivateLetter letter = adapter.getLetter(position - 1);
			adapter.markAsRead(letter.getToAccountId());
			Intent i = new Intent();
			i.setClass(getActivity(), MySomeOnesChatActivity.class);
			// Five fields are joined with colons in a fixed order: from account id, letter id,
			// source, to account id, to account name. The chat screen must split them in this
			// order.
			String str = letter.getFromAccountId() + ":" + letter.getLetterId()
					+ ":" + letter.getLetterSource() + ":"
					+ letter.getToAccountId() + ":"
					+ letter.getToAccountName();
			i.putExtra("PrivateLetter", str);

			startActivity(i);
		}

	}

	/**
	 * Flips the row's checkbox through the ViewHolder stored in the row's tag and writes the new
	 * state into the letter. It then recomputes select-all: any unchecked letter clears the box,
	 * and the box is checked only when the count of checked letters equals the letter count. For
	 * example, 2 of 3 checked gives 2 ≠ 3, so the box stays unchecked.
	 */
	private void toggleItemSelection(View view, int position) {
		holder = (PrivateLetterAdapter.ViewHolder) view.getTag();
		holder.checkBox.toggle();
		boolean checked = holder.checkBox.isChecked();
		adapter.getLetter(position).setIscheck(checked);
		if (checked) {
			PrivateLetter pp = new PrivateLetter();
			pp = adapter.getLetter(position);
			selectedLetters.add(pp);
		}
		List<Boolean> flags = new ArrayList<Boolean>();
		for (PrivateLetter letter : adapter.getLetters()) {
			boolean flag = letter.isIscheck();
			if (!flag) {
				selectAllBox.setChecked(false);
			} else {
				flags.add(true);
			}
		}
		if (flags.size() == adapter.getLetters().size()) {
			selectAllBox.setChecked(true);
		}

	}

	@Override
	public void onResponse(String result, String webMethod) {
		// Two independent checks route the reply by web method name, and replies with any other
		// name are ignored.
		if (webMethod.equals("EnquiryPrivateAccountLetterList")) {
			handleLettersResponse(result);
		}
		if (webMethod.equals("DeletePrivateAccountLetters")) {
			handleDeleteResponse(result);
		}
	}

	@Override
	public void onFailure(String error, String webMethod) {
		// A failed request of either kind stops the refresh animation and shows an error. The list
		// and edit state are left as they were.
		listView.onRefreshComplete();
		AppHelper.showError(getActivity(), "连接服务器错误", error);
	}

	private void handleLettersResponse(String result) {
		// 服务器返回成功，这里解析服务器返回的数据result
		XPathParser xpathParser = new XPathParser(result);
		XmlPaserJavaBean xmlParser = new XmlPaserJavaBean(xpathParser,
				MyLettersModel.class);
		lettersModel = (MyLettersModel) xmlParser.resolve();
		// Only code "0" replaces the list. Each success builds a new adapter, so earlier checkbox
		// state is dropped. Any other code keeps the old list, and the refresh animation is ended
		// in both cases.
		if (lettersModel.getOutputHeader().getCode().equals("0")) {
			letters = (ArrayList<PrivateLetter>) lettersModel.getPrivateLetters();
			messages = new ArrayList<Message>();
			adapter = new PrivateLetterAdapter(this, letters, application);
			listView.setAdapter(adapter);
		}
		listView.onRefreshComplete();
	}

	private void handleDeleteResponse(String result) {
		XPathParser xpathParser = new XPathParser(result);
		XmlPaserJavaBean xmlParser = new XmlPaserJavaBean(xpathParser,
				MessageDeletePapckage.class);
		deletePackage = (MessageDeletePapckage) xmlParser.resolve();
		// On code "0", removes the rows named by selectedIds, leaves edit mode, restores the
		// toolbar and pull-down, and clears the selection. Any other code leaves edit mode, the
		// checks and selectedIds unchanged.
		if (deletePackage.getOutputHeader().getCode().equals("0")) {
			String info = deletePackage.getOutputHeader().getMessage();
			adapter.removeLetters(selectedIds);
			editMode = false;
			adapter.exitEditMode();// 状态改变
			TextView view = (TextView) rootView.findViewById(R.id.tb_iv_right);
			view.setVisibility(View.GONE);
			view = (TextView) rootView.findViewById(R.id.tb_iv_qvxiao);
			view.setVisibility(View.GONE);
			view = (TextView) rootView.findViewById(R.id.tb_iv_back);
			view.setVisibility(View.VISIBLE);
			CheckBox box = (CheckBox) rootView
					.findViewById(R.id.checkboxQuanxuanId);
			box.setVisibility(View.GONE);
			selectedLetters.clear();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			selectedIds = "";
			Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSlideOpened(View view, int reason) {
		// close the previously opened item when another one slides
		if (null != openedSlideView && openedSlideView != view) {
			openedSlideView.close();
		}
		// Any opening closes the previously recorded row, but only reason 2 records the new view
		// as the open one.
		if (reason == 2) {
			openedSlideView = (MyLetersSlideView) view;
		}
	}

}
