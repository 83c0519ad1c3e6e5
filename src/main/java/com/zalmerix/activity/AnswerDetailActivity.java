/*
 * Displays one answer fetched from a web service, and lets the user favorite it, open its reviews,
 * open the answerer's profile or edit it. onCreate binds the views, reads the intent extras, then
 * requests the detail. The reply comes back through onResponse, which fills the views and stores
 * the parsed Answer that every click handler checks first. Both requests go through
 * NetworkAccessTask with this activity as callback, and the action tag ("answerdetail" or
 * "saveanswer") routes each reply. When isAnswer is set, the answer is looked up by question id
 * and the bottom bar is replaced by an edit link.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.Answer;
import com.zalmerix.model.XmlToAddCancle;
import com.zalmerix.model.XmlToAnswerDetail;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class AnswerDetailActivity extends BaseActivity
		implements
			android.view.View.OnClickListener, NetworkCallback {
	private TextView editAnswerView;
	private ImageView avatarView;
	private TextView nameView;
	private TextView answerView;
	private TextView timeView;
	private Button collectionButton;
	private Button reviewButton;
	private OutputHeader header,saveHeader;
	private String questionId;
	private String answerId;
	private String title;
	/**
	 * Set from every parsed detail reply, even when the header code is not "0"; it stays null
	 * until the first reply, which is why the click handlers test it.
	 */
	private Answer answer;
	private LinearLayout bottomLayout;
	/**
	 * Comes from the "isAnswer" extra. True switches the lookup key to questionId and shows the
	 * edit link instead of the bottom bar.
	 */
	private boolean isAnswer=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerdetail);
		// Views are bound before extras are read and content loaded, because initContent changes
		// their visibility and the title is written into the title bar.
		initViews();
		readIntentExtras();
		initContent();
		NetworkManager.checkNetwork(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches only when the shared app flag asks for it, then clears the flag so later
		// resumes do not refetch.
		if (app.needsRefresh()) {
			loadAnswerDetail();
			app.setNeedsRefresh(false);
		}
	}
	private void initContent() {
		if(isAnswer){
			bottomLayout.setVisibility(View.GONE);
			editAnswerView.setVisibility(View.VISIBLE);
		}
		loadAnswerDetail();
	}
	private void loadAnswerDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "QuestionAnswerDetail");
		params.put("tokenId", tokenId);
		// The request carries either questionId or answerId, never both, so the extra that matches
		// the mode must have been supplied.
		if(isAnswer){
			params.put("questionId", questionId);
		}else{
			params.put("answerId", answerId);
		}
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version",app.getVersion());
		params.put("mode", "xml");

		// The "answerdetail" tag is what onResponse matches. This activity is passed as both the
		// context and the callback.
		new NetworkAccessTask(params, "answerdetail",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, true, "正在提交,请稍候...",this).execute();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Each extra is read only if present, so missing ones leave the fields at null or false.
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
			titleText.setText(title);
		}
		if (intent.hasExtra("answer_id")) {
			answerId = intent.getStringExtra("answer_id");
		}
		if (intent.hasExtra("isAnswer")) {
			isAnswer = intent.getBooleanExtra("isAnswer",false);
		}
		if (intent.hasExtra("questionId")) {
			questionId = intent.getStringExtra("questionId");
		}
	}

	private void initViews() {
		initTitleBar(this);
		bottomLayout=(LinearLayout)findViewById(R.id.ad_bottom_ly);
		editAnswerView = (TextView) findViewById(R.id.ad_tv_xgda);
		avatarView = (ImageView) findViewById(R.id.ad_iv_icon);
		nameView = (TextView) findViewById(R.id.ad_tv_name);
		answerView = (TextView) findViewById(R.id.ad_tv_answer);
		timeView = (TextView) findViewById(R.id.ad_tv_time);
		collectionButton = (Button) findViewById(R.id.ad_bt_collection);
		reviewButton=(Button) findViewById(R.id.ad_bt_pinglun);

		editAnswerView.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		reviewButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no parsed answer yet, the favorite and review buttons show an error toast and close
		// the screen instead of sending anything.
		case R.id.ad_bt_collection:
			if(null!=answer){
				saveFavorite();
			}else{
				AppHelper.showToast(this, "收藏失败，请重试！");
				finish();
			}
			break;
		case R.id.ad_bt_pinglun:
			if(null!=answer){
				Intent pinglun = new Intent(this, AnswerReviewActivity.class);
				pinglun.putExtra("answerId", answer.getId());
				pinglun.putExtra("answer",answer.getAnswer());
				startActivity(pinglun);
			}else{
				AppHelper.showToast(this, "评论失败，请重试！");
				finish();
			}
			break;
		case R.id.ad_iv_icon:
			if(null==answer){
				break;
			}
			// An anonymous flag of "1" blocks the profile; any other value opens MyFramentActivity
			// with the answerer's id and name.
			if(answer.getAnonymous().equals("1")){
				AppHelper.showToast(this, "此用户为匿名用户！");
			}else{
				Intent myframent=new Intent(this,MyFramentActivity.class);
				myframent.putExtra("userid", answer.getUid());
				myframent.putExtra("username", answer.getUidName());
				startActivity(myframent);	
			}
			break;
		case R.id.ad_tv_xgda://修改答案
			if(null==answer){
				break;
			}
			// Hands over the question id, title, answer id, current text and anonymous flag so
			// WriteAnswerActivity can edit this answer.
			Intent writeAnswer = new Intent(this, WriteAnswerActivity.class);
			writeAnswer.putExtra("ques_id", questionId);
			writeAnswer.putExtra("title", title);
			writeAnswer.putExtra("id", answer.getId());//答案id
			writeAnswer.putExtra("answer", answer.getAnswer());
			writeAnswer.putExtra("anonymous", answer.getAnonymous());
			writeAnswer.putExtra("from",3);
			startActivity(writeAnswer);
			break;

		case R.id.tb_iv_back:
			finish();
			break;
		}
	}
	private void saveFavorite() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "SaveFavorite");
		params.put("tokenId", tokenId);
		// Favorites the answer as type "ASW", with the answer id as the item and its question id
		// as the parent.
		params.put("favoriteType", "ASW");
		params.put("favoriteId", answer.getId());
		params.put("favoriteParentId", answer.getQsid());
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version",app.getVersion());
		params.put("mode", "xml");

		new NetworkAccessTask(params, "saveanswer",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do",
				this, true, "正在提交,请稍候...",this).execute();
	}
	@Override
	public void onResponse(String resp, String action) {
		if (action.equals("answerdetail")) {
			XmlPaserJavaBean tojavabean;
			try {
				// The reply string is turned into a UTF-8 stream and mapped by XmlPaserJavaBean
				// onto XmlToAnswerDetail, which carries both the header and the answer.
				XPathParser xmlpaser = new XPathParser(StringHelper.toUtf8Stream(resp), "utf-8");
				tojavabean = new XmlPaserJavaBean(xmlpaser,
						XmlToAnswerDetail.class);
				XmlToAnswerDetail result = (XmlToAnswerDetail) tojavabean.resolve();

				header = result.getOutputHeader();
				answer=result.getAnswer();

				// Views are filled only when the header code is "0". Any other code is just
				// logged, and the views keep their previous content.
				if ("0".equals(header.getCode())) {
					// Turns HTML breaks into CRLF so the TextView shows real lines; for example,
					// "a<br />b" is shown as "a" and "b" on two lines.
					answerView.setText(answer.getAnswer()
							.replaceAll("<br />", "\r\n"));
					timeView.setText(answer.getCreateDate());
					reviewButton.setText("评论（"+answer.getCommentNum()+"）");
					// Anonymous answers show a fixed name and build the avatar URL from an empty
					// user id; otherwise the answerer's name and uid are used.
					if("1".equals(answer.getAnonymous())){
						nameView.setText("匿名用户");//昵称
						AppHelper.imageLoader.displayImage(
								AppHelper.buildFacePhotoUrl(this, "", app),
								avatarView, AppHelper.peopleImageOptions,
								new AppHelper.FadeInImageListener());	
					}else{
						nameView.setText(answer.getUidName());	
						AppHelper.imageLoader.displayImage(
								AppHelper.buildFacePhotoUrl(this, answer.getUid(), app),
								avatarView, AppHelper.peopleImageOptions,
								new AppHelper.FadeInImageListener());								
					}					
				}else {
					Log.e("resturned,error：" + action, header.getMessage());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}		
		}else if (action.equals("saveanswer")) {
			XmlPaserJavaBean tojavabean;
			try {
				XPathParser xmlpaser = new XPathParser(StringHelper.toUtf8Stream(resp), "utf-8");
				tojavabean = new XmlPaserJavaBean(xmlpaser,
						XmlToAddCancle.class);
				XmlToAddCancle result = (XmlToAddCancle) tojavabean.resolve();

				saveHeader = result.getOutputHeader();
				// On success the server's own message is shown in a dialog; failures are only
				// logged.
				if ("0".equals(saveHeader.getCode())) {
					AppHelper.showDialog(this, "提示", saveHeader.getMessage());
				}else {
					Log.e("resturned,error：" + action, saveHeader.getMessage());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onFailure(String ex, String action) {
		// Any network failure, whatever the action, shows the same toast and nothing is retried.
		AppHelper.showToast(this, "请检查网络！");
	}
}
