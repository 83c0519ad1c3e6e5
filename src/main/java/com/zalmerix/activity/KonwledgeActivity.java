/*
 * Pages through the knowledge base, filtered by the title typed in the search box, in a
 * pull-to-refresh list that works in both directions. loadPage requests currentPage. onResponse
 * appends the results to knowledgeList, the list the adapter shows, reads totalPages from the page
 * info and moves currentPage on. A new search or a pull-down clears the list and starts again from
 * page 1. A pull-up loads the next page unless every page has been read or a request is already
 * running.
 */
package com.zalmerix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalmerix.R;
import com.zalmerix.adapter.KnowledgeAdapter;
import com.zalmerix.bean.KnowledgeBase;
import com.zalmerix.model.XmlToKL;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KonwledgeActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {
	private KnowledgeAdapter adapter;
	private EditText searchInput;
	private Button searchButton;

	private OutputHeader header;
	private PageInfo pageInfo;
	/**
	 * Shared with KnowledgeAdapter, so clearing or appending here changes what the list shows once
	 * notifyDataSetChanged runs.
	 */
	List<KnowledgeBase> knowledgeList = new ArrayList<KnowledgeBase>();
	// 下拉刷新列表
	PullToRefreshListView listView;
	/**
	 * The next page to request, starting at 1; it rises past totalPages once the last page has
	 * been loaded.
	 */
	private int currentPage = 1;
	private int pageSize = 20;

	private int totalPages = 0;
	/**
	 * Set while a page request is outstanding, so pull-up does not start another request on top of
	 * it.
	 */
	private boolean loading = false;
	private Handler handler = new KnowledgeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge);
		initViews();
		loadPage(true);
		NetworkManager.checkNetwork(this);
	}

	private void loadPage(boolean flag) {
		// Marked before the request starts and cleared in onResponse.
		loading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "EnquiryKnowledgeBasePageOutput");

		params.put("tokenId", tokenId);
		// The first load sends the box's current text as the title filter, which is empty at
		// startup.
		params.put("title", searchInput.getText().toString());
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");

		NetworkAccessTask xmlTask = new NetworkAccessTask(params, "KonwledgeActivity",
				"http://203.0.113.10:8080/ChinaeTax/webservice/knowledgebase/knowledgeBaseWebServiceAction.do", this,
				flag, "正在提交,请稍候...", this);
		xmlTask.execute();
	}

	private void initViews() {
		initTitleBar(this);
		titleText.setText("知识库");
		searchInput = (EditText) findViewById(R.id.kl_search_et);
		searchButton = (Button) findViewById(R.id.kl_bt_quxiao);
		searchButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.kl_lv);
		// BOTH lets the list be pulled down to reload and pulled up to load more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(listView));
		listView.setOnItemClickListener(new KnowledgeItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.kl_bt_quxiao:
			if ("".equals(searchInput.getText().toString())) {
				AppHelper.showDialog(this, "提示", "请输入关键字！");
			} else {
				// The list is cleared and the page reset before the new request, so results are
				// not appended to the old ones.
				knowledgeList.clear();
				currentPage = 1;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadPage(true);
			}
			break;
		}
	}

	@Override
	public void onResponse(String response, String tag) {
		if (KonwledgeActivity.class.getSimpleName().equals(tag)) {
			try {
				XPathParser parser = new XPathParser(StringHelper.toUtf8Stream(response), "utf-8");
				XmlPaserJavaBean pathParser = new XmlPaserJavaBean(parser,
						XmlToKL.class);
				XmlToKL xmlKL = (XmlToKL) pathParser.resolve();
				header = xmlKL.getOutputHeader();
				pageInfo = xmlKL.getPageInfo();
				// The items are appended before the code is checked.
				knowledgeList.addAll(xmlKL.getKnowledgeBase());
				String code = header.getCode();
				if ("0".equals(code)) {// 成功
					// Example: pageCounts "3". After page 1 loads, currentPage becomes 2. After
					// page 3 loads, it becomes 4, which is greater than 3, so a pull-up then shows
					// the no-more-data toast.
					totalPages = Integer.valueOf(pageInfo.getPageCounts());
					Log.e("pageCount", totalPages + "");
					if (adapter == null) {
						adapter = new KnowledgeAdapter(this, knowledgeList);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
					if (currentPage <= totalPages) {
						currentPage++;
					}
				} else {
					Log.e("resturned,error：" + tag, header.getMessage());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Cleared after every parse attempt, whatever the code, so a later pull-up can request
			// again.
			loading = false;
		}else
			onResponse(response,tag);
	}

	@Override
	public void onFailure(String response, String tag) {
		
	}
	
	/**
	 * 下拉刷新监听器
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView listView;

		public RefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// ListView下拉刷新监听
			Log.e("MyOnRefreshListener", "onPullDownToRefresh");
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// With nothing loaded yet, a pull-down only ends the refresh indicator and sends no
			// request.
			if ((adapter == null) || (adapter.getCount() == 0)) {
				KonwledgeActivity.this.listView.onRefreshComplete();
				return;
			}
			knowledgeList.clear();
			currentPage = 1;
			adapter.notifyDataSetChanged();
			loadPage(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener", "onPullUpToRefresh");
			// Once currentPage has passed totalPages, a pull-up shows a toast and posts message 1
			// to the handler one second later instead of loading.
			if (currentPage > totalPages) {
				AppHelper.showToast(KonwledgeActivity.this,
						"已经没有数据了！");
				handler.sendEmptyMessageDelayed(1, 1000L);
				return;
			}
			// Skips the request while another page is still loading.
			if (!loading) {
				loadPage(false);
			}
		}
	}

}
