/*
 * Lists the user's favorites of one kind chosen by the caller. onCreate wires the views first,
 * because showFavoritesByType sets the title, and then reads the "userID" and "favoriteType"
 * extras. The type picks both the title and the request that loadFavorites sends. The reply comes
 * back through onResponse, which parses the XML into a FavoriteStatBean and shows it in a
 * FavoriteAdapter; a tapped row opens FavoritesList with the type read from that row's tag.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.adapter.FavoriteAdapter;
import com.zalmerix.bean.FavoriteStat;
import com.zalmerix.bean.composite.zixun.FavoriteStatBean;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.view.RefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		NetworkCallback {

	private LinearLayout returnLayout;
	private TextView titleView;
	private LinearLayout modifyingLayout;
	private RefreshListView listView;
	private FavoriteAdapter adapter;

	private String favoriteType = "";

	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite);
		initViews();
		userId = getIntent().getStringExtra("userID");
		favoriteType = getIntent().getStringExtra("favoriteType");
		showFavoritesByType();

	}

	private void initViews() {
		returnLayout = (LinearLayout) findViewById(R.id.ll_return);
		returnLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		modifyingLayout = (LinearLayout) findViewById(R.id.ll_modifying_data);
		modifyingLayout.setVisibility(View.GONE);
		listView = (RefreshListView) findViewById(R.id.lv_myfavorite_list);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载收藏列表数据
	 */
	private void loadFavorites(String type) {
		Map map = new HashMap();
		map.put("method", "GetFavoritePageOutput");
		// If no user id is passed in, the request asks for the favorites of the account held by
		// the app.
		if ((userId == null) || (userId.equals(""))) {
			map.put("favoriteUserId", app.getAccountId());
		} else {
			map.put("favoriteUserId", userId);
		}
		map.put("favoriteType", type);
		map.put("tokenId", this.tokenId);
		map.put("applicationName", "ChinaeTaxApp");
		map.put("deviceType", "Andriod");
		map.put("version", app.getVersion());
		map.put("mode", "xml");
		// The tag "GetFavoritePageOutput" given here is the one onResponse checks before parsing.
		NetworkAccessTask userNetWorkAccessTask = new NetworkAccessTask(map, "GetFavoritePageOutput",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do", this, true,
				"正在获取,请稍候...", this);
		userNetWorkAccessTask.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_return:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示type类型收藏列表
	 */
	private void showFavoritesByType() {
		// Only "NEW", "FQA" and "KNG" set a title and send a request, each sending the same code
		// it matched; any other value does neither.
		if (favoriteType.equals("NEW")) {
			titleView.setText("收藏-资讯");
			loadFavorites("NEW");
		} else if (favoriteType.equals("FQA")) {
			titleView.setText("问答");
			loadFavorites("FQA");
		} else if (favoriteType.equals("KNG")) {
			titleView.setText("问题");
			loadFavorites("KNG");
		}
	}

	@Override
	public void onResponse(String response, String tag) {
		// Replies with any other tag are ignored.
		if ("GetFavoritePageOutput".equals(tag)) {
			XPathParser xpath = new XPathParser(response);
			XmlPaserJavaBean javaBean = new XmlPaserJavaBean(xpath, FavoriteStatBean.class);
			FavoriteStatBean favoriteStatBean = (FavoriteStatBean) javaBean.resolve();
			if (favoriteStatBean.getOutputHeader().getCode().equals("0")) {
				// The adapter is built from the first successful reply only; if a later reply
				// arrives, its list is not used and the existing adapter is attached again.
				if (adapter == null) {
					List<FavoriteStat> list = favoriteStatBean.getFavoriteStat();
					adapter = new FavoriteAdapter(this, list);
				}

				listView.setAdapter(adapter);
				// The list is made visible only after a reply with code "0".
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFailure(String message, String tag) {
		// A failure shows the message in a dialog and changes nothing else, so the list stays as
		// it was.
		AppHelper.showDialog(this, "网络请求失败", message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The type comes from a tag keyed by R.id.tv_favorite_type on the clicked row view, not
		// from the adapter's data at that position.
		String type = view.getTag(R.id.tv_favorite_type).toString();

		Intent intent = new Intent(this, FavoritesList.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
