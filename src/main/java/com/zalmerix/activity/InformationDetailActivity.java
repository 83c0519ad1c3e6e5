/*
 * Shows one news article and lets the user comment on it. The article id comes from the "aid"
 * intent extra and is loaded by loadDetail as soon as the views are set up. Every server reply
 * arrives in onResponse, which routes it by tag: parseDetail fills the title, time, comment count
 * and WebView, and parseRemarkResult handles the result of submitRemark. The news field is set
 * only after a successful detail reply. The comments button and the local remark insert both
 * depend on it, so each checks it for null first.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.bean.News;
import com.zalmerix.bean.Remark;
import com.zalmerix.bean.composite.zixun.InformationDetailBean;
import com.zalmerix.bean.composite.zixun.ResponseBean;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The same instance is passed to every NetworkAccessTask both as the context and as the
 * NetworkCallback, so replies come back to onResponse and onFailure here.
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener, NetworkCallback {
	private WebView contentWebView;
	private TextView titleView;
	private TextView titleTimeView;
	private EditText reviewInput;
	private Button commitButton;
	private TextView remarkButton;
	TextView remarkCountView;
	private String newsId;

	/**
	 * Stays null until a detail reply with code "0" arrives; it also stays null if that reply
	 * failed.
	 */
	News news;

	/**
	 * Created when the field is initialised, with this activity passed in; parseRemarkResult sends
	 * it message 1 after adding a remark locally.
	 */
	private Handler handler = new InformationDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infordetail);
		// Initialises the shared preferences before parseRemarkResult reads the "name" key from
		// them.
		AppPreferences.getInstance().init(this);
		initViews();
	}

	private void initViews() {
		// initTitleBar is called before backButton and titleText are touched.
		initTitleBar(this);
		Intent intent = getIntent();
		// May be null if the extra is missing; it is still sent as the "aid" parameter of both
		// requests.
		newsId = intent.getStringExtra("aid");
		backButton.setBackgroundResource(R.drawable.back_news);
		backButton.setOnClickListener(this);
		titleText.setText("最新资讯");

		remarkCountView = (TextView) findViewById(R.id.pingluNumId);
		titleView = (TextView) findViewById(R.id.inford_tv_title);
		titleTimeView = (TextView) findViewById(R.id.inford_tv_title_time);
		reviewInput = (EditText) findViewById(R.id.inford_et_review);
		commitButton = (Button) findViewById(R.id.inford_bt_commit);
		remarkButton = (TextView) findViewById(R.id.pinglun);
		contentWebView = (WebView) findViewById(R.id.webview);
		contentWebView.getSettings().setSupportZoom(true);
		commitButton.setOnClickListener(this);
		remarkButton.setVisibility(View.VISIBLE);
		remarkButton.setOnClickListener(this);
		// Starts the detail request at once; true is passed as the task flag that comes with the
		// progress text.
		loadDetail(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.pinglun:
			// Opening the comments screen needs the loaded article, so it is refused with a toast
			// until a detail reply has succeeded.
			if (news == null) {
				Toast.makeText(this, "暂无评论", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, CommentsActivity.class);
			// Uses the aid of the loaded News object rather than the intent's newsId.
			intent.putExtra("aid", news.getAid());
			startActivity(intent);
			break;
		case R.id.inford_bt_commit:
			String remarkContent = reviewInput.getText().toString();
			// Only an empty field is rejected; text made only of spaces is still submitted.
			if (remarkContent == null || remarkContent.equals("")) {
				Toast.makeText(this, "评论不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			submitRemark(remarkContent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the comment under the tag "Remark_Method", which onResponse uses to hand the reply to
	 * parseRemarkResult.
	 */
	private void submitRemark(String remarkContent) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "AddNewsRemark");
		params.put("aid", newsId);
		params.put("content", remarkContent);
		params.put("tokenId", tokenId);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask xmlTask = new NetworkAccessTask(params, "Remark_Method",
				"http://203.0.113.10:8080/ChinaeTax/webservice/news/newsWebServiceAction.do",
				this, true, "正在提交,请稍候...", this);
		xmlTask.execute();
	}

	/**
	 * The flag is passed straight through to NetworkAccessTask along with the progress message;
	 * the reply is tagged "InformationDetail_Method".
	 */
	private void loadDetail(boolean flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "GetNewDetailById");
		params.put("aid", newsId);
		params.put("tokenId", tokenId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask xmlTask = new NetworkAccessTask(params, "InformationDetail_Method",
				"http://203.0.113.10:8080/ChinaeTax/webservice/news/newsWebServiceAction.do", this, flag,
				"正在获取,请稍候...", this);
		xmlTask.execute();
	}

	@Override
	public void onResponse(String response, String tag) {
		// The raw response is parsed once here, and the same parser is handed to whichever handler
		// matches the tag; replies with any other tag are ignored.
		XPathParser parser = new XPathParser(response);
		if ("InformationDetail_Method".equals(tag)) {
			parseDetail(parser,response);
		} else if ("Remark_Method".equals(tag)) {
			parseRemarkResult(parser,response);
		}
	}

	private void parseDetail(XPathParser parser,String response) {
		XmlPaserJavaBean xmlBean = new XmlPaserJavaBean(parser, InformationDetailBean.class);
		InformationDetailBean bean = (InformationDetailBean) xmlBean.resolve();
		// Code "0" marks success. The remarks list is attached to the News object so later local
		// inserts change the same list; for example, 3 remarks set the count text to "3评论".
		if (bean.getOutputHeader().getCode().equals("0")) {
			news = bean.getNews();
			news.setRemarks(bean.getRemarks());
			remarkCountView.setText(bean.getRemarks().size() + "评论");
			titleView.setText(news.getTitle());
			titleTimeView.setText(news.getAddTime());
			// The article body is loaded as HTML text with no base URL.
			contentWebView.loadDataWithBaseURL(null, news.getContent(), "text/html", "utf-8", null);
		} else {
			Toast.makeText(this, "没有咨询内容", Toast.LENGTH_SHORT).show();
		}
	}

	private void parseRemarkResult(XPathParser parser,String response) {
		XmlPaserJavaBean xmlBean = new XmlPaserJavaBean(parser, ResponseBean.class);
		ResponseBean bean = (ResponseBean) xmlBean.resolve();
		if (bean.getOutputHeader().getCode().equals("0")) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the window token of the decor view.
			imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
			Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
			Remark remark = new Remark();
			remark.setUid(app.getAccountId());
			remark.setAid(newsId);
			// Reads the comment text before the field is cleared further down; swapping those
			// steps would store an empty comment.
			remark.setContent(reviewInput.getText().toString());
			remark.setUidName(AppPreferences.getInstance().getString("name", ""));
			if (news != null) {
				// Inserting at index 0 puts the new remark at the front of the loaded article's
				// remarks.
				news.getRemarks().add(0, remark);
				handler.sendEmptyMessage(1);
			}
			reviewInput.setText("");
		} else {
			Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(String response, String tag) {
		// The same toast is shown whether the detail request or the comment request failed.
		Toast.makeText(this, "获取评论详情失败!", Toast.LENGTH_SHORT).show();
	}
}
