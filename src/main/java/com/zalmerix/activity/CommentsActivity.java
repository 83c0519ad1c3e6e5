/*
 * Loads a news item and its remarks, identified by the aid extra, and lets the user post a new
 * remark on it. loadNewsDetail and submitRemark both send form parameters through
 * NetworkAccessTask. onResponse builds one XML parser and dispatches by tag to parseDetail or
 * parseRemarkResult. After a remark is accepted, the detail is fetched again and parseDetail
 * rebinds the list from the new reply.
 */
package com.zalmerix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.RemarkAdapter;
import com.zalmerix.bean.News;
import com.zalmerix.bean.Remark;
import com.zalmerix.bean.composite.zixun.InformationDetailBean;
import com.zalmerix.bean.composite.zixun.ResponseBean;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 评论 Activity
 * 
 * */
public class CommentsActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {
	/**
	 * 
	 * 评论列表
	 * 
	 * */
	private ListView commentsList;

	/**
	 * 
	 * 资讯详情
	 * 
	 * */
	private News news;

	/**
	 * 
	 * 评论
	 * 
	 * */
	private EditText commentInput;

	/**
	 * 
	 * 咨询ID
	 * 
	 * */
	private String newsId;

	/**
	 * Remarks from the last successful detail reply; parseRemarkResult binds this same list.
	 */
	private ArrayList<Remark> remarks;

	/**
	 * 
	 * 评论ListView Adapter
	 * 
	 * */
	private RemarkAdapter remarkAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		initViews();
	}

	/**
	 * 
	 * 初始化
	 * 
	 * */
	private void initViews() {
		initTitleBar(this);
		/**
		 * 
		 * Intent Start
		 * 
		 * */
		newsId = this.getIntent().getStringExtra("aid");
		backButton.setBackgroundResource(R.drawable.back_news);
		titleText.setText("评  论");
		commentsList = (ListView) findViewById(R.id.comments_listview);
		commentInput = (EditText) findViewById(R.id.comments_et_review);
		findViewById(R.id.comments_bt_commit).setOnClickListener(this);
		// The first load shows a progress dialog.
		loadNewsDetail(true);
	}

	/**
	 * 
	 * 提交评论
	 * 
	 * 
	 * */
	private void submitRemark(String remark) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "AddNewsRemark");
		params.put("aid", newsId);
		// The text is sent exactly as typed.
		params.put("content", remark);
		params.put("tokenId", tokenId);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		// The tag Remark_Method routes the reply to parseRemarkResult.
		new NetworkAccessTask(
				params,
				"Remark_Method",
				"http://203.0.113.10:8080/ChinaeTax/webservice/news/newsWebServiceAction.do",
				this, true, "正在提交,请稍候...", this).execute();
	}

	/**
	 * showDialog is passed on to the task; it is false for the reload after a remark.
	 */
	private void loadNewsDetail(boolean showDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetNewDetailById");
		params.put("aid", newsId);
		params.put("tokenId", tokenId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		new NetworkAccessTask(
				params,
				"InformationDetail_Method",
				"http://203.0.113.10:8080/ChinaeTax/webservice/news/newsWebServiceAction.do",
				this, showDialog, "正在获取,请稍候...", this).execute();
	}

	@Override
	public void onClick(View v) {
		// The title bar's back button closes the screen.
		if (v.getId() == R.id.tb_iv_back) {
			finish();
		} else if (v.getId() == R.id.comments_bt_commit) {
			String content = commentInput.getText().toString();
			// Only empty text is rejected; text made only of spaces is still submitted.
			if (content != null && !content.equals("")) {
				submitRemark(content);
			} else {
				Toast.makeText(CommentsActivity.this, "评论不能为空!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResponse(String resp, String requestType) {
		// The parser is built once and shared by both branches.
		XPathParser xPathParser = new XPathParser(resp);
		if ("InformationDetail_Method".equals(requestType)) {
			parseDetail(xPathParser);
		} else if ("Remark_Method".equals(requestType)) {
			parseRemarkResult(xPathParser, resp);
		}
	}

	/**
	 * 
	 * 解析评论
	 */
	private void parseRemarkResult(XPathParser xPathParser, String resp) {
		ResponseBean remarkResponse = (ResponseBean) new XmlPaserJavaBean(
				xPathParser, ResponseBean.class).resolve();
		if (remarkResponse.getOutputHeader().getCode().equals("0")) {
			// The reload runs without a dialog. The adapter bound right after it still holds the
			// previous remarks until parseDetail handles the new reply.
			loadNewsDetail(false);
			/** 刷新评论 */
			remarkAdapter = new RemarkAdapter(CommentsActivity.this, remarks);
			commentsList.setAdapter(remarkAdapter);
			Toast.makeText(CommentsActivity.this, "评论成功", Toast.LENGTH_SHORT)
					.show();

		} else {
			Toast.makeText(CommentsActivity.this, "评论失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 
	 * 解析详情
	 * 
	 * */
	private void parseDetail(XPathParser xPathParser) {
		InformationDetailBean response = (InformationDetailBean) new XmlPaserJavaBean(
				xPathParser, InformationDetailBean.class).resolve();
		// On code "0", news and remarks are replaced and the list is rebound; any other code only
		// shows a toast.
		if (response.getOutputHeader().getCode().equals("0")) {
			news = response.getNews();
			/** 评论列表 */
			remarks = response.getRemarks();
			remarkAdapter = new RemarkAdapter(CommentsActivity.this, remarks);
			commentsList.setAdapter(remarkAdapter);
		} else {
			Toast.makeText(CommentsActivity.this, "没有咨询内容", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onFailure(String error, String method) {
		AppHelper.showDialog(CommentsActivity.this, "加载失败!", error);
	}

}
