/*
 * Shows the private-letter conversation with one other account. onCreate parses the
 * colon-separated "PrivateLetter" extra into currentLetter, builds the views, registers the chat
 * receiver and requests the letters starting from maxLetterId "0". Both the enquiry and the send
 * request post a parameter map through NetworkAccessTask, and onResponse tells the two replies
 * apart by method name and parses the XML into beans. A successful enquiry marks the user's own
 * letters, fills the adapter, records the newest letter id and starts LetterChatService once. A
 * successful send appends a locally built letter instead.
 */
package com.zalmerix.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.adapter.ChatAdapter;
import com.zalmerix.config.AppConfig;
import com.zalmerix.bean.PrivateLetter;
import com.zalmerix.model.MessageDeletePapckage;
import com.zalmerix.model.MyLettersModel;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.service.LetterChatService;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 与某人的私信列表
 */
public class MySomeOnesChatActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener,NetworkCallback {
	PullToRefreshListView listView;
	private PrivateLetter currentLetter;
	private MyLettersModel lettersModel;
	private EditText inputEditText;
	private TextView sendButton, emptyInputButton;
	ChatAdapter adapter;
	private Intent serviceIntent;
	/**
	 * Action that registerChatReceiver filters on; chatReceiver gets no broadcast with any other
	 * action.
	 */
	String chatBroadcastAction="letterChatBroadcast";
	/**
	 * Id of the last letter in the latest successful enquiry, which a pull-up sends as
	 * maxLetterId; "0" is used for a full reload.
	 */
	private String maxLetterId="0";
	
	private BroadcastReceiver chatReceiver =new ChatMessageReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_some_ones_chat_list);
		currentLetter = new PrivateLetter();
		// The extra must hold at least five colon-separated fields in this order: from account id,
		// letter id, source, to account id and to account name. For example "a:b:c:d:e" gives
		// toAccountName "e", and a name containing a colon keeps only its part before the colon.
		String temp=getIntent().getStringExtra("PrivateLetter");
		currentLetter.setFromAccountId(temp.split(":")[0]);
		currentLetter.setLetterId(temp.split(":")[1]);
		currentLetter.setLetterSource(temp.split(":")[2]);
		currentLetter.setToAccountId(temp.split(":")[3]);
		currentLetter.setToAccountName(temp.split(":")[4]);	
		// Runs after parsing because initViews puts currentLetter's name in the title.
		initViews();
		NetworkManager.init(this);

		// The receiver is registered before the first load is requested.
		registerChatReceiver();
		loadLetters(false,maxLetterId);
	}

	@Override
	public void onResume() {

		super.onResume();
	}
	public void registerChatReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(chatBroadcastAction);
		registerReceiver(chatReceiver, intentFilter);
	}
	private void initViews() {
		initTitleBar(this);
		emptyInputButton=(TextView)findViewById(R.id.sendId);
		sendButton = (TextView) findViewById(R.id.send_btnId);
		inputEditText = (EditText) findViewById(R.id.send_contentId);
		titleText
				.setText(currentLetter.getToAccountName());

		listView = (PullToRefreshListView) findViewById(R.id.someoneLettersListId);
		// 设置下拉刷新模式
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 设置刷新监听
		listView.setOnRefreshListener(new RefreshListener(listView));
		sendButton.setOnClickListener(this);
		inputEditText.addTextChangedListener(this);
		
	}

	@Override
	public void afterTextChanged(Editable e) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// After each edit exactly one of the two buttons is visible, so the send button is shown
		// only while there is text.
		if(s.length()==0)
		{
			sendButton.setVisibility(View.GONE);
			emptyInputButton.setVisibility(View.VISIBLE);
		}
		else
		{
			sendButton.setVisibility(View.VISIBLE);
			emptyInputButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 私信列表
	 */
	private void loadLetters(boolean vertify,String maxId) {
		// 调用数据请求方法
		HashMap<String, String> map = new HashMap<String, String>();
		// 请求参数
		map.put("method", "EnquiryPrivateLettersWithSomeone");
		map.put("tokenId", tokenId);
		// Pull-down passes "0" here, and pull-up passes the last id received.
		map.put("maxLetterId", maxId);
		map.put("toAccountId", currentLetter.getToAccountId());
		map.put("deviceType", "Andriod");
		map.put("applicationName", "ChinaeTaxApp");
		map.put("version", app.getVersion());
		map.put("mode","xml");

		// The second argument matches one of the method names that onResponse compares against.
		NetworkAccessTask task = new NetworkAccessTask(map,
				"EnquiryPrivateLettersWithSomeone",
				"http://203.0.113.10:8080/ChinaeTax/webservice/letter/privateLetterWebServiceAction.do?", this, vertify,
				"正在提交,请稍候...", this);
		task.execute();
		
	}
	@Override
	public void onResponse(String result,String method) {
		XPathParser parser=new XPathParser(result);
		// Any method other than "SendPrivateLetter" is handled as an enquiry reply.
		if(method.equals("SendPrivateLetter"))
		{
			MessageDeletePapckage bean=(MessageDeletePapckage) new XmlPaserJavaBean(parser, MessageDeletePapckage.class).resolve();
			// Code "0" is the only success; on any other code nothing is appended and the typed
			// text stays.
			if(bean.getOutputHeader().getCode().equals("0"))
			{
				// 轮询从刚发的这一封之后取（私信ID递增）
				AppConfig.maxLetterId=(Integer.parseInt(AppConfig.maxLetterId)+1)+"";
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
				// The pattern has no separator after the date, so "yyyy-MM-dd" fills characters 0
				// to 9 and substring(10, 15) gives "HH:mm", for example "14:05" from
				// "...14:05:33".
				String time=dateFormat.format(new Date()).substring(10, 15);
				PrivateLetter currentBean = new PrivateLetter();
				// true marks the letter as the user's own, as markOwnMessages does for letters
				// sent from the user's account.
				currentBean.setComMsg(true);
				currentBean.setFromAccountId(app.getAccountId());
				currentBean.setIscheck(false);
				currentBean.setLetterId(currentLetter.getLetterId()+1+"");;
				currentBean.setLetterSource("PH");
				// Read before the input is cleared a few lines below; the two steps can't be
				// swapped.
				currentBean.setMessage(inputEditText.getText().toString());
				currentBean.setSendDate(time);
				currentBean.setFormatSendDate(time);
				currentBean.setToAccountId(currentLetter.getToAccountId());
				currentBean.setToAccountName(currentLetter.getToAccountName());
				adapter.addLetter(currentBean);
				listView.getRefreshableView().setSelection(adapter.getCount()-1);
				inputEditText.setText("");
			}
		}else{
			lettersModel=(MyLettersModel) new XmlPaserJavaBean(parser, MyLettersModel.class).resolve();
			if(lettersModel.getOutputHeader().getCode().equals("0"))
			{
				// The returned list is the same list object, with comMsg set on each letter.
				List<PrivateLetter> letters=markOwnMessages(lettersModel.getPrivateLetters(),app.getAccountId());
				if(!letters.isEmpty())
				{
					// The last letter is taken as the newest; its id becomes the next maxLetterId
					// and is also stored in AppConfig.
					maxLetterId=letters.get(letters.size()-1).getLetterId();
					AppConfig.maxLetterId=maxLetterId;
					AppConfig.toAccountId=letters.get(letters.size()-1).getToAccountId();
				}
				// The first successful reply creates the adapter. Later replies append, either
				// after a pull-up or after clearLetters on a pull-down.
				if(null==adapter)
				{
					adapter=new ChatAdapter(this,letters,app);
					listView.setAdapter(adapter);
					listView.onRefreshComplete();
				}else{
					adapter.addLetters(letters);
					listView.onRefreshComplete();
				}
				listView.getRefreshableView().setSelection(letters.size()-1);
				// serviceIntent is set only here, so the service is started at most once for each
				// activity instance.
				if(serviceIntent==null)
				{
					serviceIntent = new Intent(this, LetterChatService.class);
					startService(serviceIntent);
				}
			}
			// Stops the refresh indicator even when the code is not "0".
			listView.onRefreshComplete();
		}
		
	}
	/**
	 * Sets comMsg to true when fromAccountId equals accountId and to false otherwise. accountId
	 * must be non-null because equals is called on it.
	 */
	public List<PrivateLetter> markOwnMessages(List<PrivateLetter> letters,String accountId)
	{
		PrivateLetter bean;
		for(int i=0;i<letters.size();i++)
		{
			if(accountId.equals(letters.get(i).getFromAccountId()))
			{
				bean=letters.get(i);
				bean.setComMsg(true);
				// Writes back the same object, so the list's contents are unchanged apart from the
				// flag.
				letters.set(i, bean);
			}else{
				bean=letters.get(i);
				bean.setComMsg(false);
				letters.set(i, bean);
			}
		}
		return letters;
	}
	@Override
	public void onFailure(String result,String method) {
		
	}
	/**
	 * 发送私信
	 */
	private void sendLetter(boolean vertify) {
		// 调用数据请求方法
		HashMap<String, String> map = new HashMap<String, String>();
		// 请求参数
		map.put("method", "SendPrivateLetter");
		// "PH" is the same source that onResponse gives to the locally appended letter.
		map.put("letterSource", "PH");
		map.put("tokenId", tokenId);
		map.put("toAccountId", currentLetter.getToAccountId());
		map.put("message", inputEditText.getText().toString());
		map.put("deviceType", "Andriod");
		map.put("applicationName", "ChinaeTaxApp");
		map.put("version", app.getVersion());
		map.put("mode","xml");

		NetworkAccessTask task = new NetworkAccessTask(map, "SendPrivateLetter",
				"http://203.0.113.10:8080/ChinaeTax/webservice/letter/privateLetterWebServiceAction.do?", this, vertify,
				"正在提交,请稍候...", this);
		task.execute();
	}

	@Override
	public void onClick(View v) {
		// Back closes the activity, and send posts the typed text with vertify set to true.
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.send_btnId:
			sendLetter(true);
			break;

		default:
			break;
		}

	}

	
	/**
	 * The list uses PULL_FROM_START mode, so only onPullDownToRefresh is fired under that mode.
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
	{

		private PullToRefreshListView listView;
		public RefreshListener(PullToRefreshListView listView){
			this.listView=listView;
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			String label=DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// With letters present, the list is cleared and reloaded from "0". With none, no
			// request is made, so the indicator is stopped here because no reply will stop it.
			if(null!=adapter&&adapter.getCount()!=0)
			{
			adapter.clearLetters();
			maxLetterId="0";
			loadLetters(false,maxLetterId);
			}else{
				MySomeOnesChatActivity.this.listView.onRefreshComplete();
			}
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			String label=DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Continues from the last received id without clearing the adapter.
			loadLetters(false,maxLetterId);
		}
		
	}
	@Override
	protected void onDestroy() {
		// 服务只在首次加载成功后才启动
		if(null!=serviceIntent)
		{
			// The check covers the case where the first enquiry never succeeded and no service was
			// started.
			stopService(serviceIntent);
		}
	
		super.onDestroy();
	}

}
