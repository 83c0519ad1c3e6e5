/*
 * Pages through the user's favorites in a pull-to-refresh list. An intent extra label selects the
 * favorite type code, and each request asks for one page of 20. currentPage always names the next
 * page to fetch. requestFavorites advances it, onFailure steps it back, and a pull-down resets it
 * to 1. The first successful reply creates the adapter, and later replies append to it. A pull-up
 * fetches the next page until currentPage passes totalPages. Tapping a row opens
 * AnswerQuestionActivity with that question's id.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.QuestionAdapter;
import com.zalmerix.bean.Question;
import com.zalmerix.model.PageoutputQestionColect;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		NetworkCallback {

	private LinearLayout returnLayout;

	private TextView titleView;

	private LinearLayout modifyingLayout;

	private ImageView modifyingImage;
	
	private PageoutputQestionColect pageOutput;

	/**
	 * Package-private. The refresh listener keeps its own reference to the same view.
	 */
	PullToRefreshListView listView;
	
	private QuestionAdapter adapter;
	private String favoriteType;
	/**
	 * Next page to request, starting at 1.
	 */
	private int currentPage=1;
	/**
	 * Page count from the last successful reply. It stays 0 until a reply succeeds.
	 */
	private int totalPages=0;
	private Handler handler=new FavoritesListHandler(FavoritesList.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriteqanda);

		initViews();
		String type = getIntent().getStringExtra("type");
		requestByType(type);
	}
	
	
	/**
	 * Maps the label to a type code: "资讯收藏" maps to NEW, "问题回答" to FQA and "知识收藏" to KNG. A null,
	 * empty or unmatched label sends nothing and leaves favoriteType null. The first request uses
	 * its argument, so it is unaffected by favoriteType being assigned afterwards. Later refreshes
	 * read the field.
	 */
	private void requestByType(String fagType){
		if(fagType==null||fagType.equals("")){
			return;
		}
		if(fagType.equals("资讯收藏")){
			// The first load passes true. Requests triggered by pull gestures pass false.
			requestFavorites("NEW",true);
			favoriteType="NEW";
		}else if(fagType.equals("问题回答")){
			requestFavorites("FQA",true);
			favoriteType="FQA";
		}else if(fagType.equals("知识收藏")){
			requestFavorites("KNG",true);
			favoriteType="KNG";
		}
	}

	private void initViews(){
		returnLayout = (LinearLayout) this.findViewById(R.id.ll_return);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		modifyingLayout = (LinearLayout) this.findViewById(R.id.ll_modifying_data);
		modifyingLayout.setVisibility(View.GONE);
		modifyingImage = (ImageView) this.findViewById(R.id.iv_modifying_data);
		listView = (PullToRefreshListView) this.findViewById(R.id.lv_favoriteqanda_list);

		returnLayout.setOnClickListener(this);

		titleView.setText("问答收藏");
		// BOTH enables pull-down and pull-up, and both gestures reach FavoritesRefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new FavoritesRefreshListener(listView));
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 收藏请求
	 */
	private void requestFavorites(String favoritesType,boolean flag) {
		// 组拼参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "GetFavoritePageOutput");
		params.put("tokenId", tokenId);
		params.put("favoriteType", favoritesType);
		params.put("pageSize", "20");
		// Post-increment sends the current value and then advances it. With currentPage at 1, page
		// 1 is requested and the field becomes 2.
		params.put("currentPage", currentPage++ +"");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersionName());
		params.put("mode", "xml");
		params.put("deviceType", "Andriod");

		String requestUrl = "http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do";
		// 启动异步任务
		new NetworkAccessTask(params, "GetFavoritePageOutput", requestUrl, FavoritesList.this, flag,
				"正在提交,请稍候...", this).execute();
	}
	
	@Override
	public void onResponse(String responseObject, String requestType) {
			XPathParser parser = new XPathParser(responseObject);
			XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(parser, PageoutputQestionColect.class);
			pageOutput = (PageoutputQestionColect) xmlPaserJavaBean.resolve();
			// On success, the page count must parse as a decimal integer, otherwise parseInt
			// throws NumberFormatException.
			if (pageOutput.getOutputHeader().getCode().equals("0")) {
				totalPages = Integer.parseInt(pageOutput.getPageInfo().getPageCounts());
				List<Question> list = pageOutput.getList();
				// The first successful reply creates and attaches the adapter and makes the list
				// visible. Every later reply appends its questions to that adapter.
				if(adapter==null){
					adapter=new QuestionAdapter(FavoritesList.this,list);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
				}else{
					adapter.addQuestions(list);
				}
				// Both branches end the refresh indicator.
				listView.onRefreshComplete();
			}else{
				// Only onFailure steps currentPage back, so after an error-code reply the field
				// stays advanced.
				Toast.makeText(FavoritesList.this, pageOutput.getOutputHeader().getMessage(), Toast.LENGTH_LONG).show();
				listView.onRefreshComplete();
			}
	}

	@Override
	public void onFailure(String message, String requestType) {
		// For example, requesting page 3 leaves currentPage at 4, and this step returns it to 3.
		currentPage--;// 失败的一页下次重新请求
		listView.onRefreshComplete();
		AppHelper.showDialog(FavoritesList.this, "登陆失败", message);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getApplicationContext(), AnswerQuestionActivity.class);
		 // The click position is shifted down by one before lookup, so position 1 reads the
		 // adapter's first question.
		 Question q=adapter.getQuestion(position-1);
		 i.putExtra("ques_id", q.getId());
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
	}

	 class FavoritesRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
			private PullToRefreshListView listView;
			
			public FavoritesRefreshListener(PullToRefreshListView listView){
				this.listView=listView;
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				Log.e("MyOnRefreshListener","onPullDownToRefresh");
				// Sets the pull header's last-updated label to the current date and time.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// With loaded entries, the list is emptied and redrawn before page 1 is requested
				// again. Both branches restart from page 1.
				if(adapter!=null&&adapter.getCount()!=0){
					adapter.clearQuestions();
					currentPage=1;
					adapter.notifyDataSetChanged();
					requestFavorites(favoriteType,false);
				}else{// 还没有收藏（如首次加载失败）：重新请求第一页
					currentPage=1;
					requestFavorites(favoriteType,false);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("MyOnRefreshListener","onPullUpToRefresh");
				// A pull-up stops once every page is fetched. With totalPages 3, fetching pages 1
				// to 3 leaves currentPage at 4, so the toast shows. Before any successful reply,
				// totalPages is 0, so this branch is always taken.
				if(currentPage>totalPages){
					handler.sendEmptyMessageAtTime(1, 1000);
					AppHelper.showToast(FavoritesList.this, "已经没有数据了！");
				}else{
					requestFavorites(favoriteType,false);
				}
				
			}
			
	}
	 
	
}
