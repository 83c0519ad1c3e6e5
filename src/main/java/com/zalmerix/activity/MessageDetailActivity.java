/*
 * Shows a notice in a web view with JavaScript enabled. The URL is built by
 * AppHelper.buildNoticeUrl from the "noticeId" extra, and links open inside the same view. The
 * "name", "favoriteType" and "collectOrNOtice" extras set the title, pick the favorite type and
 * decide whether the favorite button is shown. The favorite button posts SaveFavorite, and the
 * reply's message is shown as a toast.
 */
package com.zalmerix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.model.CollectionNoticeCodeModel;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.titleprogress.ProgressWebView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {
	private ProgressWebView webView;
	private TextView titleView;
	private Button favoriteButton;
	private ImageView backIcon;
	private TextView midTitleView;
	/**
	 * Set in onCreate: PS becomes NPS, SY becomes NSY, TX becomes NTX; any other input leaves it
	 * "".
	 */
	private String favoriteType = "";
	private String noticeId = "";
	private String itemName;
	private String collectSource = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetail);

		Intent intent = getIntent();
		// favoriteType and collectOrNOtice are read without null checks, so both extras must be
		// present or the equals calls below throw NullPointerException.
		noticeId = intent.getStringExtra("noticeId");
		String url = AppHelper.buildNoticeUrl(this, noticeId, app);

		webView = (ProgressWebView) this.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// 链接在当前WebView中打开
		webView.setWebViewClient(new LinkWebViewClient());
		webView.loadUrl(url);
		titleView = (TextView) this.findViewById(R.id.title);
		itemName = intent.getStringExtra("name");
		String favorite = intent.getStringExtra("favoriteType");
		collectSource = intent.getStringExtra("collectOrNOtice");
		// For example, an intent with favoriteType "SY" saves the favorite with type "NSY".
		if (favorite.equals("PS")) {
			favoriteType = "NPS";
		} else if (favorite.equals("SY")) {
			favoriteType = "NSY";
		} else if (favorite.equals("TX")) {
			favoriteType = "NTX";
		}
		initViews();

	}

	// 从收藏进入时隐藏收藏按钮
	private void initViews() {
		favoriteButton = (Button) this.findViewById(R.id.messagebutSCId);
		backIcon = (ImageView) this.findViewById(R.id.tb_iv_back); // back
		midTitleView = (TextView) this.findViewById(R.id.tb_tv_mid); // title
		midTitleView.setText(itemName);
		midTitleView.setTextSize(20);
		// Opened from the collection ("collect"), the favorite button is hidden, so the item
		// cannot be saved again from here.
		if (collectSource.equals("collect")) {
			favoriteButton.setVisibility(View.GONE);
		}
		backIcon.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			this.finish();
			break;
		case R.id.messagebutSCId:
			saveFavorite(true);
			break;
		default:
			break;
		}
	}

	private void saveFavorite(boolean showProgressBar) {
		String url = "http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "SaveFavorite");
		// tokenId is not declared in this class.
		params.put("tokenId", tokenId);
		params.put("favoriteId", noticeId);
		params.put("favoriteType", favoriteType);
		params.put("favoriteParentId", "");
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		// The "SaveFavorite" tag selects the branch in onResponse.
		new NetworkAccessTask(params, "SaveFavorite", url, this, showProgressBar,
				"正在提交,请稍候...", this).execute();

	}

	@Override
	public void onResponse(String result, String Tag) {
		if ("SaveFavorite".equals(Tag)) {
			XPathParser xPathParser = new XPathParser(result);

			XmlPaserJavaBean parser = new XmlPaserJavaBean(xPathParser,
					CollectionNoticeCodeModel.class);
			// 返回值
			CollectionNoticeCodeModel model = (CollectionNoticeCodeModel) parser
					.resolve();

			String message = model.getOutputHeader().getMessage();
			// Both branches show the same long toast with the server message, so success and
			// failure differ only in the text.
			if (model.getOutputHeader().getCode().equals("0")) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Failed requests are ignored, with no message to the user.
	 */
	@Override
	public void onFailure(String strDtails, String Tag) {

	}

	class LinkWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same view; returning true tells the WebView that the load
			// has been handled here.
			view.loadUrl(url);
			return true;

		}

	}

}
