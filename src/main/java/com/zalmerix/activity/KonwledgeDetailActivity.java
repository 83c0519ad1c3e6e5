/*
 * Shows a single knowledge-base entry: its title goes in the title bar and its HTML content in a
 * WebView with JavaScript turned on. onCreate must read the "kl_id" extra before calling
 * loadKnowledge, because that request sends knowledgeId as the "id" parameter. onResponse handles
 * whatever reply arrives without checking the tag, since this screen sends only the one request.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalmerix.R;
import com.zalmerix.bean.KnowledgeBase;
import com.zalmerix.model.XmlToKLD;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class KonwledgeDetailActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {
	private WebView contentWebView;
	/**
	 * Null if the intent has no "kl_id" extra.
	 */
	private String knowledgeId;
	private OutputHeader header;
	private KnowledgeBase knowledge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledgedetail);
		initViews();
		readIntentExtras();
		loadKnowledge();
		NetworkManager.checkNetwork(this);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("kl_id")) {
			knowledgeId = intent.getStringExtra("kl_id");
		}

	}

	private void loadKnowledge() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "GetKnowledgeBaseById");
		params.put("tokenId", tokenId);
		params.put("id", knowledgeId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		// The tag is the simple class name, though onResponse does not compare it.
		NetworkAccessTask xmlTask = new NetworkAccessTask(params,
				KonwledgeDetailActivity.class.getSimpleName(),
				"http://203.0.113.10:8080/ChinaeTax/webservice/knowledgebase/knowledgeBaseWebServiceAction.do", this, true,
				"正在提交,请稍候...", this);
		xmlTask.execute();
	}

	private void initViews() {
		initTitleBar(this);
		contentWebView = (WebView) findViewById(R.id.kld_wb);
		contentWebView.getSettings().setJavaScriptEnabled(true);//支持js
		// Looks up the back button in this layout and attaches this screen's click handler to it.
		backButton = (ImageView) findViewById(R.id.tb_iv_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onResponse(String response, String tag) {
		try {
			XPathParser parser = new XPathParser(StringHelper.toUtf8Stream(response), "utf-8");
			XmlPaserJavaBean pathParser = new XmlPaserJavaBean(parser,
					XmlToKLD.class);
			XmlToKLD xmlKLD = (XmlToKLD) pathParser.resolve();
			header = xmlKLD.getOutputHeader();
			knowledge = xmlKLD.getKnowledgeBase();
			String code = header.getCode();
			if ("0".equals(code)) {// 成功
				// On code "0" the entry's title goes in the title bar and its content loads as
				// HTML with no base URL; other codes are only logged.
				titleText.setText(knowledge.getTitle());
				contentWebView.loadDataWithBaseURL(null,knowledge.getContent(),"text/html","utf-8",null);
			} else {
				Log.e("resturned,error：" + tag, header.getMessage());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String response, String tag) {
		
	}

	
}
