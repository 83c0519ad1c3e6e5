/*
 * Shows the comments on one answer. The answer id and text come from the intent, and the text
 * becomes the title. Every onResume requests the comment list through NetworkAccessTask.
 * onResponse parses each reply into XmlToComments and, on result code "0", binds a new
 * CommentAdapter. The right title-bar button opens WriteAnswerActivity to write a comment.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zalmerix.R;
import com.zalmerix.adapter.CommentAdapter;
import com.zalmerix.bean.Comment;
import com.zalmerix.model.XmlToComments;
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
import java.util.HashMap;
import java.util.List;

/**
 * 答案回复列表
 * 
 *
 */
public class AnswerReviewActivity extends BaseActivity implements View.OnClickListener, NetworkCallback {
	
	private RefreshListView listView;
	/**
	 * Null if the intent had no "answerId" extra; it is sent as is in the comment request.
	 */
	private String answerId;
	private String answer; //答案
	
	private OutputHeader outputHeader;
	
	
	/**
	 * Replaced as a whole by each reply rather than appended to.
	 */
	private List<Comment> comments;
	
	private CommentAdapter commentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerreview);
		
		initViews();
		readIntent();
		NetworkManager.checkNetwork(this);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloads whenever the activity resumes, including after returning from
		// WriteAnswerActivity.
		requestComments();
	}
	/**
	 * 请求评论列表
	 */
	private void requestComments(){
		// The request tag is not checked in onResponse, which parses every reply as a comment
		// list.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetAnswerCommentsByAnswerId");
		params.put("tokenId", tokenId);
		params.put("answerId", answerId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		// 发出请求
		new NetworkAccessTask(params, "GetAnswerComments", "http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, true, "正在提交,请稍候...", this).execute();
	
	}
	
	/**
	 * 读取前一个页面传递过来的数据
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("answerId")){
			answerId = intent.getStringExtra("answerId");
			Log.e("answerId", answerId);
		}
		if (intent.hasExtra("answer")){
			answer = intent.getStringExtra("answer");
			titleText.setText(answer);
		}
	}
	
	/**
	 * 初始化
	 */
	private void initViews(){
		initTitleBar(this);
		
		listView = (RefreshListView) findViewById(R.id.ar_listview);
		
		// The right title-bar button shows the review icon, and its clicks reach the tb_iv_right
		// case in onClick.
		rightButton.setBackgroundResource(R.drawable.nav_review);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.tb_iv_right:
			Intent intent = new Intent(this, WriteAnswerActivity.class);
			intent.putExtra("answerId", answerId);
			// The "from" extra is an int here, while AnswerQuestionActivity puts it as the String
			// "0".
			intent.putExtra("from", 1);
			intent.putExtra("title", "写评论");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String response, String methodName) {
		// methodName is ignored because this activity sends only one kind of request.
		try {
			XPathParser mParser = new XPathParser(StringHelper.toUtf8Stream(response), "utf-8");
			
			XmlPaserJavaBean paser = new XmlPaserJavaBean(mParser, XmlToComments.class);

			XmlToComments bean = (XmlToComments) paser.resolve();
			outputHeader = bean.getOutputHeader();
			
			comments = bean.getmComments();
			// Each success binds a fresh adapter over the new list; on a non-zero code the
			// previous adapter stays and a toast is shown.
			if ("0".equals(outputHeader.getCode())) {
				commentAdapter = new CommentAdapter(this, comments, app);
				listView.setAdapter(commentAdapter);
				
			} else {
				AppHelper.showToast(this, "暂时没有评论！");
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFailure(String response, String methodName) {
		
	}
}
