/*
 * Screen for writing and sending one private message. The window title comes from the "title"
 * intent extra, and the recipient comes from the "toAccountId" extra. Pressing send posts a
 * SendPrivateLetter request. When the reply has code "0", the screen shows a toast and closes; any
 * other code leaves it open with no message.
 */
package com.zalmerix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.model.MessageDeletePapckage;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkManager;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.Map;

public class InputChatLetterActivity extends BaseActivity implements View.OnClickListener, NetworkCallback{
	private EditText messageInput;//短信输入框
	private TextView sendButton;//发送按钮
	private String letterTitle = "";
	private String toAccountId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checks the network before the layout is set.
		NetworkManager.checkNetwork(this);
		setContentView(R.layout.input_chat_letter);
		// Both extras overwrite the empty-string defaults and become null if they are absent.
		letterTitle = getIntent().getStringExtra("title");
		toAccountId = getIntent().getStringExtra("toAccountId");
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		initTitleBar(this);
		messageInput = (EditText)findViewById(R.id.inputchatTextId);
		sendButton = (TextView)findViewById(R.id.inputchatSendId);
		sendButton.setOnClickListener(this);
		titleText.setText(letterTitle);
	}

	/**
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.inputchatSendId:
			// Only an exactly empty message is refused; spaces alone count as content.
			if(messageInput.getText().toString().equals(""))
				Toast.makeText(this, "请输入留言内容", Toast.LENGTH_LONG).show();
			else
				sendLetter(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The flag goes to NetworkAccessTask with the progress text, and the reply comes back under
	 * the tag "SendPrivateLetter".
	 */
	private void sendLetter(boolean flag){
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "SendPrivateLetter");// 函数名称
		params.put("letterSource", "PH");
		params.put("tokenId", tokenId);// 客户端令牌
		params.put("toAccountId", toAccountId);// 所发送帐户的编号
		params.put("message", messageInput.getText().toString());// 短信内容
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		
		NetworkAccessTask xmlTask = new NetworkAccessTask(params, "SendPrivateLetter",
				"http://203.0.113.10:8080/ChinaeTax/webservice/letter/privateLetterWebServiceAction.do?",
				this, flag, "正在提交,请稍候...", this);
		xmlTask.execute();
	}
	
	@Override
	public void onResponse(String response, String tag) {
		// Only the send reply is handled. It is parsed into MessageDeletePapckage just to read its
		// output header code.
		if(tag.equals("SendPrivateLetter")){
			XPathParser parser = new XPathParser(response);
			XmlPaserJavaBean pathParser = new XmlPaserJavaBean(parser, MessageDeletePapckage.class);
			MessageDeletePapckage message = (MessageDeletePapckage)pathParser.resolve();
			String code = message.getOutputHeader().getCode();
			if(code.equals("0")){
				Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public void onFailure(String response, String tag) {
		
	}
}
