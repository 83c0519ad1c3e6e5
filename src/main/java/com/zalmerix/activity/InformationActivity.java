package com.zalmerix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.NewsAdapter;
import com.zalmerix.bean.News;
import com.zalmerix.bean.composite.zixun.InformationBean;
import com.zalmerix.model.PageoutputPapckage;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.view.RefreshListView;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Latest news list, 20 items per page, with pull-down to reload and pull-up or load-more to
 * append. It also shows the unread message count badge.
 */
public class InformationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		NetworkCallback, RefreshListView.LoadMoreListener {
	PullToRefreshListView listView;
	List<News> newsList;
	private NewsAdapter adapter;
    private PageoutputPapckage pageOutput;
    /**
     * Holds the next page to request; requestNews sends it and then advances it, and onFailure
     * steps it back.
     */
    private int currentPage=1;
	private int totalPages=0;
	
	private Handler handler=new InformationHandler(InformationActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		setupViews();//初始化
		initBackAndNews();
	}

	private void initBackAndNews(){
		backButton=(ImageView)findViewById(R.id.tb_iv_back);
		backButton.setOnClickListener(InformationActivity.this);
		// Only the first load passes true; later requests pass false.
		requestNews(true);
	}
	
	private void setupViews(){
		initTitleBar(this);
		listView = (PullToRefreshListView) findViewById(R.id.information_list);
		titleText.setText("最新资讯");
		listView.setOnItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new InformationRefreshListener(listView));
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.tb_iv_back:
			finish();
		default:
			break;
		}
	}
	
	/**
	 * 请求资讯列表信息
	 */
	private void requestNews(boolean flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "EnquiryNewsPageOutput");
		params.put("pageSize", "20");
		params.put("currentPage", currentPage++ +"");
		params.put("tokenId", tokenId);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("deviceType", "Andriod");
		params.put("version", app.getVersionName());
		params.put("mode", "xml");

		String requestUrl = "http://203.0.113.10:8080/ChinaeTax/webservice/news/newsWebServiceAction.do";
		// 启动异步任务
		new NetworkAccessTask(params, "EnquiryNewsPageOutput", requestUrl, InformationActivity.this,flag,
				"正在获取,请稍候...", this).execute();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResponse(String responseObject, String requestType) {
		// requestType selects the parser; any other type is ignored.
		if (requestType.equals("EnquiryNewsPageOutput")) {
			parseNews(responseObject);
		}else if(requestType.equals("EnquiryMessagePageOutput")){
			parseMessageCount(responseObject);
		}
	}
	
	private void parseNews(String responseObject){
		XPathParser parser = new XPathParser(responseObject);
		XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(parser, InformationBean.class);
		// The filter must be attached before resolve so it applies while the bean is built.
		addBeanFilter(xmlPaserJavaBean);
		InformationBean informationBean = (InformationBean) xmlPaserJavaBean.resolve();
		if (informationBean.getOutputHeader().getCode().equals("0")) {
			newsList = informationBean.getNews1();
			PageInfo pageInfo = informationBean.getPageInfo();
			// The page count is converted to a String before parsing.
			totalPages = Integer.parseInt(pageInfo.getPageCounts() + "");
			News hotTop=informationBean.getNews();
			// The adapter is created once, from the first successful page, with a flag telling
			// whether a top item with an aid came back.
			if (adapter == null) {
				if(hotTop!=null&&hotTop.getAid()!=null){
					adapter = new NewsAdapter(this,true);
				}else{
					adapter = new NewsAdapter(this,false);
				}
				listView.setAdapter(adapter);
			}
			// The top item is put first only on page 1 and only when its title is non-empty, so it
			// appears once per reload.
			if(pageInfo.getCurrentPage().equals("1")&&!(hotTop==null)&&hotTop.getTitle()!=null&&!"".equals(hotTop.getTitle())){
				this.newsList.add(0, hotTop);
			}
			// Pages numbered above the page count are not appended.
			if(Integer.parseInt(pageInfo.getCurrentPage())<=totalPages){
				adapter.addNews(newsList);
			}
			// Called on both branches so the pull indicator stops even when the server reports an
			// error.
			listView.onRefreshComplete();
		} else {
			Toast.makeText(this, informationBean.getOutputHeader().getMessage(), Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
		}
	}
	
	private void parseMessageCount(String responseObject){
		XPathParser parser = new XPathParser(responseObject);
		XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(parser, PageoutputPapckage.class);
		pageOutput = (PageoutputPapckage) xmlPaserJavaBean.resolve();
		String outCode = pageOutput.getOutputHeader().getCode();
		if (outCode.equals("0")) {
			// 应了解返回结果，有数据需要读取
			String count=pageOutput.getMessagePageOutputPackage().getMessageUnreadCount();
			// Badge rule: over 99 shows "99+", zero hides it, and anything else shows the number.
			// For example, 150 shows "99+" and 5 shows "5".
			if(Integer.parseInt(count)>99){
				this.rightTitleText.setVisibility(View.VISIBLE);
				this.rightTitleText.setText("99+");
			}else if(Integer.parseInt(count)==0){
				this.rightTitleText.setVisibility(View.GONE);
			}else{
				this.rightTitleText.setVisibility(View.VISIBLE);
				this.rightTitleText.setText(count+"");
			}
		}
	}
	
	/**
	 * 绑定解析过滤器
	 * 
	 * @param xmlPaserJavaBean
	 */
	private void addBeanFilter(XmlPaserJavaBean xmlPaserJavaBean) {
		InformationNewsFilter filter = new InformationNewsFilter(this);
		xmlPaserJavaBean.addXmlPaserJavaBeanFilter(filter);
	}

	@Override
	public void onFailure(String message, String requestType) {
		currentPage--;// 失败的一页下次重新请求
		listView.onRefreshComplete();
		Toast.makeText(this, "获取最新资讯列表失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(InformationActivity.this,InformationDetailActivity.class);
		// Positions here are one higher than the adapter index, so position 1 is the first item.
		News news = adapter.getNews(position-1);
		intent.putExtra("aid", news.getAid());
		startActivity(intent);		
	}

	/**
	 * Appends the next page without the progress message.
	 */
	@Override
	public void onLoadMore(RefreshListView listView) {
		requestNews(false);
	}
	
	
	class InformationRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		private PullToRefreshListView listView;
		
		public InformationRefreshListener(PullToRefreshListView listView){
			this.listView=listView;
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener","onPullDownToRefresh");
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if(adapter!=null){
				adapter.clear();
				// The page is reset before requesting, because requestNews sends and then advances
				// currentPage.
				currentPage=1;
				adapter.notifyDataSetChanged();
				InformationActivity.this.requestNews(false);
			}else{// 还没有列表（如首次加载失败）：重新请求第一页
				currentPage=1;
				InformationActivity.this.requestNews(false);
			}
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("MyOnRefreshListener","onPullUpToRefresh");
			// For example, with totalPages 3, requesting page 3 leaves currentPage at 4, so
			// pull-up stops here.
			if(currentPage>totalPages){
				handler.sendEmptyMessageAtTime(1, 1000);
				AppHelper.showToast(InformationActivity.this, "已经没有数据了！");
			}else{
				InformationActivity.this.requestNews(false);
			}
		}
		
	}
}
