/*
 * Shows one question with its paged list of answers, and lets the user follow it, invite
 * answerers, write or open their own answer, and share through the Weibo SDK. Each onResume resets
 * paging to page 1 and sends two NetworkAccessTask requests: the question detail tagged "question"
 * and the answers tagged "answer". onResponse routes each reply by its tag, parses the XML into a
 * bean and updates the views. The answers list is shared with AnswerAdapter, so it is changed in
 * place and followed by notifyDataSetChanged. currentPage, pageCount and isLoading together drive
 * the pull-to-refresh paging.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.AnswerAdapter;
import com.zalmerix.bean.Answer;
import com.zalmerix.bean.Question;
import com.zalmerix.model.XmlToAddCancle;
import com.zalmerix.model.XmlToAnswer;
import com.zalmerix.model.XmlToQuestionDetail;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答案列表
 * 
 */
public class AnswerQuestionActivity extends BaseActivity implements View.OnClickListener, NetworkCallback, RequestListener {

	private TextView titleView;
	private TextView contentView;
	private TextView answerView;// 回答::
	TextView followCountView;
	private CheckBox followCheckBox;
	private Button inviteButton;

	PullToRefreshListView listView;

	private String questionId;
	/**
	 * Total answer pages from the last successful "answer" reply; it stays 0 until then, and
	 * onPullUpToRefresh compares currentPage against it.
	 */
	private int pageCount;
	private OutputHeader answerHeader, followHeader, questionHeader;
	private PageInfo pageInfo;

	private AnswerAdapter answerAdapter;
	/**更多关注者**/
	private ImageView followImage; 
	/**
	 * Stays null until a successful "question" reply, which is why the click handlers check it
	 * before building their intents.
	 */
	Question question;
	
	/**
	 * 当前页码
	 */
	private int currentPage = 1;
	/**
	 * 每页条数
	 */
	private int pageSize = 10;
	/**
	 * 答案列表
	 */
	List<Answer> answers = new ArrayList<Answer>();

	private Handler handler = new AnswerQuestionHandler(this);
	int followNum = 0;

	/** 是否正在加载数据 **/
	private boolean isLoading = false;

	/**
	 * Set to true when the question reports SupportAnswer "Y"; it switches the comment button from
	 * WriteAnswerActivity to AnswerDetailActivity.
	 */
	private boolean hasOwnAnswer = false;
	/**
	 * Stays empty until the question loads, so a tap on the title does nothing before then.
	 */
	private String questionUid="";
	private String questionUidName="";

	/**
	 * 分享微博
	 */
	private Weibo weibo;
	/**
	 * Created once in initViews and shown from the right title-bar button; its item clicks are
	 * routed back to onClick.
	 */
	private PopupWindow sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerquestion);
		initViews();
		readIntentExtras();
		bindListeners();
		NetworkManager.checkNetwork(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Restarts from the first page each time the activity comes to the foreground, so the old
		// rows are cleared first; appended results would otherwise be duplicated.
		currentPage=1;
		if(answers.size()>0){
			answers.clear();
			// The adapter exists only after the first successful answer reply.
			if(answerAdapter!=null){
				answerAdapter.notifyDataSetChanged();
			}
		}
		// Sends two independent requests whose replies may arrive in either order; onResponse
		// tells them apart by tag. Only the answer request shows a progress dialog.
		requestQuestionDetail(false);
		requestAnswers(true);

	}

	private void bindListeners() {
		// 列表项点击事件
		listView.setOnItemClickListener(new AnswerQuestionItemClickListener(this));
	}

	/**
	 * 请求答案列表
	 */
	private void requestAnswers(boolean showProgressDialog) {
		// Set before sending and cleared in the "answer" branch of onResponse; while it is true,
		// pull-up does not request the same page again. The reply comes back tagged "answer".
		isLoading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetAnswerPageOutput");
		params.put("tokenId", tokenId);
		params.put("questionId", questionId);
		params.put("type", "ForeginKey");
		params.put("userId", "");
		// currentPage is the next page to fetch. For example, after two successful loads it is 3,
		// so page 3 is requested.
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		
		// 发出请求
		new NetworkAccessTask(params, "answer", "http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, showProgressDialog, "正在提交,请稍候...", this).execute();
	}

	/**
	 * 取消关注问题
	 * @param type
	 */
	void requestFollowAction(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "AddOrCancelQuestionFollow");
		params.put("tokenId", tokenId);
		params.put("questionId", questionId);
		// The operation type is passed through exactly as the caller gives it; the reply is tagged
		// "addcancel" and always shows a progress dialog.
		params.put("operationType", type);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		new NetworkAccessTask(params, "addcancel", "http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, true, "正在提交,请稍候...", this).execute();

	}

	/**
	 * 请求问题的具体内容
	 * @param  showProgressDialog
	 * 
	 */

	private void requestQuestionDetail(boolean showProgressDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetQuestionById");
		params.put("tokenId", tokenId);
		params.put("questionId", questionId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		new NetworkAccessTask(params, "question", "http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do",
				this, showProgressDialog, "正在提交,请稍候...", this).execute();

	}

	/**
	 * 读取前一个页面传递过来的数据
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// Without this extra, questionId stays null and is sent that way in every request.
		if (intent.hasExtra("ques_id")) {
			questionId = intent.getStringExtra("ques_id");
		}
	}



	/**
	 * 初始化
	 */
	private void initViews() {

		initTitleBar(this);
		// This Weibo instance is used by the share popup's Weibo item in onClick.
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"http://www.platform.example/");
		createSharePopup();

		// The shared commentButton from BaseActivity serves as the "add answer" button; its text
		// changes once the question shows the user already answered.
		commentButton.setVisibility(View.VISIBLE);
		commentButton.setText("添加答案");

		titleView = (TextView) findViewById(R.id.aq_tv_titie);
		contentView = (TextView) findViewById(R.id.aq_tv_contentId);
		answerView = (TextView) findViewById(R.id.aq_tv_answer);
		followCountView = (TextView) findViewById(R.id.aq_tv_gz_count);
		followCheckBox = (CheckBox) findViewById(R.id.aq_bt_add_attention);
		inviteButton = (Button) findViewById(R.id.aq_bt_invited_answer);

		listView = (PullToRefreshListView) findViewById(R.id.aq_listview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// both are handled by RefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(listView));

		followImage=(ImageView) findViewById(R.id.imageView1);

		followImage.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}

	/**
	 * 分享弹出框
	 */
	private void createSharePopup() {
		// This local contentView is the popup's layout, not the field of the same name.
		View contentView = getLayoutInflater().inflate(R.layout.sharedialog, null, false);
		sharePopup = new PopupWindow(contentView, AppHelper.getScreenWidth(this),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharePopup.setAnimationStyle(R.style.sharPop);
		sharePopup.setOutsideTouchable(true);
		// The background drawable is set together with outside-touchable so that a tap outside the
		// popup can dismiss it.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		contentView.findViewById(R.id.ly_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.ly_weibo).setOnClickListener(this);
		contentView.findViewById(R.id.sd_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.pinglun: {
			// A user who already answered opens AnswerDetailActivity. Everyone else goes to
			// WriteAnswerActivity with from "0", but only once the question has loaded.
			if (hasOwnAnswer) {
				Intent intent = new Intent(this, AnswerDetailActivity.class);
				intent.putExtra("isAnswer", hasOwnAnswer);
				intent.putExtra("questionId", question.getId());
				intent.putExtra("title", question.getContent());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, WriteAnswerActivity.class);
				
				if(question != null){
					intent.putExtra("ques_id", question.getId());
					intent.putExtra("title", question.getContent());
					intent.putExtra("from", "0");
					startActivity(intent);
				}
				
			}
			break;
		}
		case R.id.aq_bt_invited_answer: {
			Intent intent = new Intent(this, InvitationUserActivity.class);
			
			if(question != null){
				intent.putExtra("ques_id", question.getId());
				startActivity(intent);
			}
			
			break;
		}
		case R.id.aq_tv_titie:
			
			// Opens the asker's page only when both the uid and the name are non-empty, which
			// first happens after a successful question reply.
			if(questionUid!=null&&!questionUid.equals("")&&questionUidName!=null&&!questionUidName.equals("")){
			Intent intent = new Intent(this, MyFramentActivity.class);
			intent.putExtra("userid", questionUid);
			intent.putExtra("username", questionUidName);
			startActivity(intent);
			}
			break;
		case R.id.tb_iv_right:
			sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ly_weixin:
			sharePopup.dismiss();
			break;
		case R.id.ly_weibo:
			// Starts Weibo authorization and closes the popup at once; on success,
			// ShareAuthListener posts the status.
			weibo.authorize(this, new ShareAuthListener());
			sharePopup.dismiss();
			break;
		case R.id.sd_bt:
			sharePopup.dismiss();
			break;
		case R.id.imageView1:
			Intent intent=new Intent(this, QuestionFollowActivity.class);
			
			if(question!=null){
				intent.putExtra("questionid", question.getId());
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String response, String tags) {
		// The tag is the one given when the request was sent, and it picks the bean type to parse
		// into.
		if (tags.equals("answer")) {
			try {
				XPathParser mParser = new XPathParser(StringHelper.toUtf8Stream(response), "utf-8");
				
				XmlPaserJavaBean paser = new XmlPaserJavaBean(mParser, XmlToAnswer.class);

				XmlToAnswer bean = (XmlToAnswer) paser.resolve();
				answerHeader = bean.getOutputHeader();
				pageInfo = bean.getPageInfo();

				// Answers are appended before the result code is checked, and to whatever the list
				// already holds, so every path that restarts at page 1 clears the list first.
				answers.addAll(bean.getAnswer());
				Log.e("mAnswers", answers.size() + "");
				// A code of "0" means success. pageCount and the "N answers" title both come from
				// PageInfo.
				if ("0".equals(answerHeader.getCode())) {

					// 回答总页数
					pageCount = Integer.valueOf(pageInfo.getPageCounts());
					
					titleText.setText(pageInfo.getTotalCounts() + "个回答");
					Log.e("pageCount", pageCount + "");
					// The adapter is created on the first success and holds the same answers list;
					// later pages only need a notify.
					if (answerAdapter == null) {
						answerAdapter = new AnswerAdapter(this, answers, app);
						listView.setAdapter(answerAdapter);
					} else {
						answerAdapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
					// Paging example with pageCount 3: after page 1 currentPage becomes 2, and
					// after page 3 it becomes 4. Since 4 is greater than pageCount, the next
					// pull-up reports that no data is left.
					if (currentPage <= pageCount) {
						currentPage++;
					}
				} else {
					titleText.setText("0个回答");
					AppHelper.showToast(this, "暂时无答案！");
				}

			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			// Cleared after the try block, so it is reset even when the encoding exception is
			// caught.
			isLoading = false;
		} else if (tags.equals("addcancel")) {
			try {
				XPathParser mParser = new XPathParser(
						StringHelper.toUtf8Stream(response), "utf-8");
				
				XmlPaserJavaBean paser = new XmlPaserJavaBean(mParser, XmlToAddCancle.class);
				XmlToAddCancle bean = (XmlToAddCancle) paser.resolve();

				followHeader = bean.getOutputHeader();
				
				// On success the server's message is shown as a toast; otherwise the message is
				// only logged.
				if ("0".equals(followHeader.getCode())) {
					AppHelper.showToast(this, followHeader.getMessage());
				} else {
					
					Log.e("resturned,error：" + tags, followHeader.getMessage());
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		
		} else if (tags.equals("question")) {
				try {
					XPathParser mParser = new XPathParser(
							StringHelper.toUtf8Stream(response), "utf-8");
					
					XmlPaserJavaBean paser = new XmlPaserJavaBean(mParser, XmlToQuestionDetail.class);
					XmlToQuestionDetail bean = (XmlToQuestionDetail) paser.resolve();

					questionHeader = bean.getOutputHeader();
					if ("0".equals(questionHeader.getCode())) {
						// Storing the question here enables the invite, follower-list and
						// write-answer clicks.
						question = bean.getQuestion();
						questionUid=question.getUid();
						questionUidName=question.getUidName();
						titleView.setText(question.getUidName() + " : ");
						contentView.setText(question.getContent());
						answerView.setText(question.getPostscript());
						
						// FollowNum arrives as a string; a non-numeric value makes Integer.valueOf
						// throw NumberFormatException, which this branch does not catch.
						followNum = Integer.valueOf(question.getFollowNum());
						followCountView.setText("关注人数:"+followNum);
						
						// The box is checked only for "Y"; null or any other value leaves it
						// unchecked.
						if(question.getFollowQuestion()!=null){
							if(question.getFollowQuestion().equals("Y"))	
								followCheckBox.setChecked(true);
						    else
								followCheckBox.setChecked(false);
						
						}else{
							followCheckBox.setChecked(false);
						}
						
						// SupportAnswer "Y" marks that this user has their own answer, so the
						// button reads "my answer" and opens the detail view instead.
						if (question.getSupportAnswer().equals("Y")) {
							commentButton.setText("我的答案");
							hasOwnAnswer = true;
						}
						//点击关注按钮
						followCheckBox.setOnCheckedChangeListener(new FollowCheckListener( this));
					} else {
						AppHelper.showToast(this, "暂时没有答案！");
						Log.e("resturned,error：" + tags, questionHeader.getMessage());
					}
					
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
		}
	}

	@Override
	public void onFailure(String response, String methodName) {
		
	}


	class ShareAuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token and its expiry are read from the authorization result bundle to build the
			// access token for the upload.
			String token = values.getString("access_token");

			String expires_in = values.getString("expires_in");
		
			System.out.println("expires_in" + expires_in);

			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			// Posts a fixed status text with an image taken from the root of external storage;
			// this activity's RequestListener methods receive the result.
			StatusesAPI api = new StatusesAPI(accessToken);
			api.upload("欢迎使用示例APP软件！！！！", Environment.getExternalStorageDirectory().toString() + "/icon.png", "o", "o",
					AnswerQuestionActivity.this);
			
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(AnswerQuestionActivity.this.getApplicationContext(), "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(AnswerQuestionActivity.this.getApplicationContext(), "Auth error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(AnswerQuestionActivity.this.getApplicationContext(), "Auth cancel : ",
					Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * 分享回调用
	 */
	@Override
	public void onComplete(String arg0) {
		// runOnUiThread makes sure the runnable runs on the main thread, whichever thread the SDK
		// calls back on.
		runOnUiThread(new ShareSuccessRunnable(this));
	}

	@Override
	public void onError(WeiboException arg0) {
		runOnUiThread(new ShareFailureRunnable(this));
	}

	@Override
	public void onIOException(IOException arg0) {
	}
	/**
	 * Pull-down drops the loaded answers and reloads from page 1; pull-up fetches the page that
	 * currentPage points to.
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView listView;

		public RefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");

			// Do work to refresh the list here.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// 表示listview当前没有一条数据
			if (answerAdapter == null || answerAdapter.getCount() == 0) {
				// With nothing loaded yet, this only ends the refresh animation and sends no
				// request.
				AnswerQuestionActivity.this.listView.onRefreshComplete();
				return;
			}
			// 清除原有数据
			answers.clear();
			// 重置当前页码
			currentPage = 1;
			// 通知数据更新
			answerAdapter.notifyDataSetChanged();

			// 产生对服务器的请求
			requestAnswers(false);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// Past the last page, for example currentPage 3 with pageCount 2, so no request is
			// sent.
			if (currentPage > pageCount) {
				AppHelper.showToast(AnswerQuestionActivity.this, "已经没有数据了！");
				handler.sendEmptyMessageAtTime(1, 1000L);
				return;

			}
			// Skipped while a page is still in flight, so the same currentPage is not requested
			// twice.
			if (!isLoading)
				requestAnswers(false);

		}

	}
}
