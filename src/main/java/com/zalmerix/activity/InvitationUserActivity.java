/*
 * Lets the user search users by keyword and invite them to answer the question whose id comes from
 * the "ques_id" extra. Both the search icon and the button call searchUsers. Its reply, tagged
 * "search", replaces webUsers and builds a new InvitationUserAdapter for the list. inviteUsers is
 * public and takes a ready-made id string. The item click listener receives this activity. The
 * invite reply, tagged "inviteuser", shows an alert on code "0", sends the user to the login
 * screen on code "20", and only logs other codes.
 */
package com.zalmerix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalmerix.R;
import com.zalmerix.adapter.InvitationUserAdapter;
import com.zalmerix.bean.webUser;
import com.zalmerix.model.XmlToAddCancle;
import com.zalmerix.model.XmlToSearchUser;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.view.RefreshListView;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationUserActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {
	private Button cancelButton;
	private ImageView searchIcon;
	private EditText searchInput;
	private String questionId;
	private OutputHeader searchHeader;
	private OutputHeader inviteHeader;
	private InvitationUserAdapter userAdapter;
	private RefreshListView userListView;

	/**
	 * Upper limit on search results, sent as the string "100" in the "maxCount" parameter.
	 */
	private int maxCount = 100;

	/**
	 * Replaced wholesale by each successful search rather than appended to.
	 */
	List<webUser> webUsers = new ArrayList<webUser>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationuser);
		// initViews must run before bindListeners, which uses the userListView found there.
		initViews();
		readIntentExtras();
		bindListeners();
		NetworkManager.checkNetwork(this);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("ques_id")) {
			// questionId stays null when the extra is absent, and null is then sent as the
			// "questionId" parameter.
			questionId = intent.getStringExtra("ques_id");
		}

	}

	private void bindListeners() {
		userListView.setOnItemClickListener(new InvitationUserItemClickListener(this));
	}

	/**
	 * Sends the invitation for questionId. The id string is passed through unchanged, and the
	 * reply is handled under the tag "inviteuser".
	 */
	public void inviteUsers(String inviteUserIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "InviteWebUsersAskQuestion");
		params.put("tokenId", tokenId);
		params.put("questionId", questionId);
		params.put("inviteUserIds", inviteUserIds);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask xmlTask = new NetworkAccessTask(params, "inviteuser",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do", this, true,
				"正在提交,请稍候...", this);
		xmlTask.execute();
	}

	private void initViews() {
		initTitleBar(this);
		titleText.setText("邀请回答");
		cancelButton = (Button) findViewById(R.id.aq_tv_cancle);
		searchIcon = (ImageView) findViewById(R.id.iu_im_search);
		searchInput = (EditText) findViewById(R.id.iu_et);
		userListView = (RefreshListView) findViewById(R.id.iu_listview);
		searchIcon.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * The keyword goes into the "accountInfo" parameter; callers have already checked that it is
	 * not empty.
	 */
	public void searchUsers(String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "GetLoginWebUserLimitList");
		params.put("tokenId", tokenId);
		params.put("accountInfo", keyword);
		params.put("maxCount", String.valueOf(maxCount));
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask xmlTask = new NetworkAccessTask(params, "search",
				"http://203.0.113.10:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?", this, true,
				"正在提交,请稍候...", this);
		xmlTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.aq_tv_cancle:
			// The cancel button runs the same keyword search as the search icon below.
			if (!searchInput.getText().toString().equals("")) {
				searchUsers(searchInput.getText().toString());
			} else {
				AppHelper.showToast(this, "请输入关键字！");
			}
			break;
		case R.id.iu_im_search:
			if (!searchInput.getText().toString().equals("")) {
				searchUsers(searchInput.getText().toString());
			} else {
				AppHelper.showToast(this, "请输入关键字！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String response, String tag) {

		if (tag.equals("search")) {
			try {
				// The response is turned back into a UTF-8 byte stream for the parser. An
				// UnsupportedEncodingException is only printed, and the screen is left as it was.
				XPathParser parser = new XPathParser(StringHelper.toUtf8Stream(response), "utf-8");
				XmlPaserJavaBean pathParser = new XmlPaserJavaBean(parser,
						XmlToSearchUser.class);
				XmlToSearchUser xmlSearch = (XmlToSearchUser) pathParser
						.resolve();

				searchHeader = xmlSearch.getOutputHeader();
				String code = searchHeader.getCode();
				if ("0".equals(code)) {// 成功
					webUsers = xmlSearch.getWebUsers();
					// Builds a fresh adapter for each search, so the list shows only the latest
					// results.
					userAdapter = new InvitationUserAdapter(
							InvitationUserActivity.this, webUsers, app);
					userListView.setAdapter(userAdapter);
				} else {
					Log.e("resturned,error：" + tag, searchHeader.getMessage());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (tag.equals("inviteuser")) {
			try {
				XPathParser parser = new XPathParser(StringHelper.toUtf8Stream(response), "utf-8");
				XmlPaserJavaBean pathParser = new XmlPaserJavaBean(parser,
						XmlToAddCancle.class);
				XmlToAddCancle xmlAddOrCancel = (XmlToAddCancle) pathParser
						.resolve();

				inviteHeader = xmlAddOrCancel.getOutputHeader();

				String code = inviteHeader.getCode();
				if ("0".equals(code)) {// 成功
					showAlert(InvitationUserActivity.this, "提示",
							inviteHeader.getMessage());
				} else if ("20".equals(code)) {// 需要重新登录
					Intent intent = new Intent(InvitationUserActivity.this,
							LoginActivity.class);
					AppHelper.showToast(this, inviteHeader.getMessage());
					startActivity(intent);
					finish();
				} else {
					Log.e("resturned,error：" + tag, inviteHeader.getMessage());

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onFailure(String response, String tag) {

	}

	/**
	 * The back key does not cancel the dialog, but a touch outside it does, and a cancelled dialog
	 * skips the positive button's InvitationExitDialogListener.
	 */
	public void showAlert(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new InvitationExitDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
