/*
 * A single text-entry screen that sends one of four requests to the question web service, chosen
 * by the intent int "from". Mode 0 saves an answer for ques_id, 1 adds a comment to answerId, 2
 * saves a question with an optional postscript, and 3 resends an answer together with its id.
 * readIntent copies the extras into fields, initViews then sets the length limit and visible
 * controls for the mode, and the title bar's right button validates the text and starts a
 * NetworkAccessTask. onResponse parses the XML reply into XmlToAddCancle and closes the screen on
 * code "0". The activity stays registered with NetworkManager from onCreate until onDestroy.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.model.XmlToAddCancle;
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

public class WriteAnswerActivity extends BaseActivity implements View.OnClickListener, NetworkCallback{

	private TextView checkBoxText;
	private EditText answerEdit;
	private String id = "";
	private String inviteUserId = "";
	private CheckBox anonymousCheck;
	private Button submitButton;
	private String quesId;
	private String title = "";
	private String answerId;
	private RelativeLayout bottomLayout;
	private View lineView;
	private int from = 0;
	/**
	 * Sent as "0" or "1". In mode 3 the box is checked when this reads "1" from the intent.
	 */
	String anonymous = "0";
	private String answer = "";
	/**
	 * Filled from WritePCActivity's result and sent only with new questions.
	 */
	private String postscript = "";
	private OutputHeader outputHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeanswer);
		// Order matters: findViews sets up the title bar, readIntent fills the fields, and
		// initViews then reads from, title, answer and anonymous.
		findViews();
		readIntent();
		initViews();
		NetworkManager.register(this);
	}

	@Override
	protected void onDestroy() {
		NetworkManager.unregister(this);
		super.onDestroy();
	}

	private void initViews() {
		// The mode checks are separate ifs, but from holds a single value, so at most one applies.
		// A value outside 0 to 3 leaves the layout as inflated and the text length unlimited.
		if (from == 0) {
			submitButton.setVisibility(View.INVISIBLE);
			rightButton.setBackgroundResource(R.drawable.commit_s);
			checkBoxText.setText("匿名回答");
			answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
		} if (from == 1) {
			// Comments hide the bottom bar, which holds the anonymous box and the postscript
			// button, and allow only 80 characters.
			lineView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.drawable.commit_s);
			answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
		}if (from == 2) {
			// This runs after readIntent, so this title replaces the one set there.
			titleText.setText("添加问题");
			answerEdit.setText(title);
			rightButton.setBackgroundResource(R.drawable.commit_s);
			checkBoxText.setText("匿名提问");
			answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(350) });
		}if (from == 3) {
			answerEdit.setText(answer);
			submitButton.setVisibility(View.INVISIBLE);
			rightButton.setBackgroundResource(R.drawable.commit_s);
			checkBoxText.setText("匿名回答");
			answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
			if(anonymous.equals("1")){
				// The listener is attached afterwards, so this initial check does not fire it.
				anonymousCheck.setChecked(true);
			}
		}
		anonymousCheck.setOnCheckedChangeListener(new AnswerAnonymousCheckListener(this));
		
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Each extra is read only when present. Absent ones keep their field defaults, so from
		// stays 0.
		if (intent.hasExtra("from")) {
			from = intent.getIntExtra("from", 0);
			Log.e("from", from+"");
		}if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
		}if (intent.hasExtra("ques_id")) {
			quesId = intent.getStringExtra("ques_id");
		}if (intent.hasExtra("answerId")) {
			answerId = intent.getStringExtra("answerId");
		}if (intent.hasExtra("answer")) {
			answer = intent.getStringExtra("answer");
		}if (intent.hasExtra("anonymous")) {
			anonymous = intent.getStringExtra("anonymous");
		}if (intent.hasExtra("id")) {
			id = intent.getStringExtra("id");
		}if (intent.hasExtra("inviteUserId")) {
			inviteUserId = intent.getStringExtra("inviteUserId");
		}
		
		titleText.setText(title);
		
	}

	private void findViews() {
		initTitleBar(this);
		checkBoxText = (TextView) findViewById(R.id.cb_txt);
		answerEdit = (EditText) findViewById(R.id.wa_et);
		anonymousCheck = (CheckBox) findViewById(R.id.wa_cb_nmcb);
		submitButton = (Button) findViewById(R.id.wa_bt_xgms);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		lineView = findViewById(R.id.line);
		submitButton.setOnClickListener(this);
		answerEdit.setFocusable(true);
		answerEdit.setFocusableInTouchMode(true);
		answerEdit.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.tb_iv_right:
			// Rejects text that is shorter than 6 characters or blank, with a different toast for
			// each case. "abc" has length 3 and is not blank, so it gets the minimum-length
			// message.
			if (answerEdit.getText().toString().length()<6 || StringHelper.isBlank(answerEdit.getText().toString())) {
				if(StringHelper.isBlank(answerEdit.getText().toString())){
					AppHelper.showToast(this, "请输入提问内容");
				}else {
					AppHelper.showToast(this, "注意：提问内容不少于6个字符");
				}
				return;
			}
			// The change flags on app are set as soon as the request starts, before any reply
			// arrives, so they are set even if the request fails.
			if (from == 0) {
				saveAnswer(answerEdit.getText().toString(), anonymous);
				
				app.setQuestionsChanged(true);
				app.setAnswersChanged(true);
			} else if (from == 1) {
				submitComment(answerEdit.getText().toString());
				app.setCommentsChanged(true);
			} else if (from == 2) {
				submitQuestion(answerEdit.getText().toString(),postscript);
				app.setQuestionsChanged(true);
				app.setAnswersChanged(true);
			}else if (from == 3){
				updateAnswer(answerEdit.getText().toString(), anonymous);
				app.setQuestionsChanged(true);
				app.setAnswersChanged(true);
				app.setCommentsChanged(true);
			}
			break;
		case R.id.wa_bt_xgms:
			Intent in = new Intent(this,WritePCActivity.class);
			// An existing postscript is passed on for editing. There is no break, so control falls
			// into default, which only breaks.
			if (!postscript.equals("")) {
				in.putExtra("miaoshu", postscript);
			}
			startActivityForResult(in, 0);
		default:
			break;
		}
	}
	
	
	
	private void submitComment(String comment){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "AddAnswerCommentForAnswerId");
		params.put("tokenId", tokenId);
		params.put("answerId", answerId);
		params.put("comment", comment);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		// The tag names the request, and onResponse logs it when the server reports an error.
		NetworkAccessTask task = new NetworkAccessTask(params , "commitcomment",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do", this,
				true, "正在提交,请稍候...", this);
		task.execute();
		
	}
	
	/**
	 * Sends no id, unlike updateAnswer, which adds the id taken from the intent.
	 */
	public void saveAnswer(String answer,String anonymous){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "SaveOrUpdateQuestionAnswer");
		params.put("tokenId", tokenId);
		params.put("qsid", quesId);
		params.put("answer", answer);
		params.put("anonymous", anonymous);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(params , "commitanswer",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do", this,
				true, "正在提交,请稍候...", this);
		task.execute();
	}
	
	public void updateAnswer(String answer, String anonymous){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "SaveOrUpdateQuestionAnswer");
		params.put("tokenId", tokenId);
		params.put("qsid", quesId);
		params.put("id", id);
		params.put("answer", answer);
		params.put("anonymous", anonymous);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(params , "commitanswer",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do", this,
				true, "正在提交,请稍候...", this);
		task.execute();
	}
	
	public void submitQuestion(String content ,String postscript){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "SaveQuestion");
		params.put("tokenId", tokenId);
		params.put("content", content);
		params.put("postscript", postscript);
		// anonymous comes from the field, not from a parameter.
		params.put("anonymous", anonymous);
		params.put("inviteUserId", inviteUserId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(params , "commitquestion",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do", this,
				true, "正在提交,请稍候...", this);
		task.execute();
	}
	
	@Override
	public void onResponse(String response, String tag) {
		try {
			XPathParser parser = new XPathParser(StringHelper.toInputStream(response), "utf-8");
			XmlPaserJavaBean paserBean = new XmlPaserJavaBean(parser,XmlToAddCancle.class);
			XmlToAddCancle data = (XmlToAddCancle) paserBean.resolve();
			outputHeader = data.getOutputHeader();
			// Code "0" shows the server message and closes the screen. Any other code is only
			// logged with the tag, and the text stays for another try.
			if ("0".equals(outputHeader.getCode())) {
				AppHelper.showToast(this, outputHeader.getMessage());
				finish();
			}else {
				Log.e("resturned,error：" + tag, outputHeader.getMessage());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFailure(String error, String tag) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 carries the postscript in the "data" extra and relabels the button. Any
		// other code, including a cancel, is ignored.
		if(20==resultCode){
			postscript = data.getExtras().getString("data");
			submitButton.setText("修改描述");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
