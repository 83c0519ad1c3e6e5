/*
 * Shows a user's courses, page by page, in a pull-to-refresh list, titled and filtered by the
 * "favoriteType" extra. loadCourses sends pageIndex and then advances it, so pageIndex always
 * holds the next page to request. onResponse stores pageCount, then either creates the adapter or
 * appends the rows to it. Pulling down clears the list and restarts at page 1. Pulling up loads
 * the next page unless pageIndex is past pageCount.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.CourseListAdapter;
import com.zalmerix.model.XmlToGetCourse;
import com.zalmerix.net.NetworkAccessTask;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshBase.Mode;
import com.framework.custom.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心课程
 */
public class MyPersonInfoCourseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
com.zalmerix.net.NetworkCallback{

    PullToRefreshListView listView;
    
    private CourseListAdapter courseAdapter;

    /* 页码 */
    private int pageIndex = 1;

    /**
     * Total pages from the last successful reply. It is 0 until then, so an early pull-up
     * (pageIndex 2 > 0) reports that there is no more data.
     */
    private int pageCount = 0;

    /* 查看的用户id */
    private String userId = "";
    
    private String favoriteType = "";
    
    private Handler handler = new MyPersonInfoCourseHandler(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mypresoninfocourse);
		
		initViews();
		
		loadCourses(true);
		
	}

	private void initViews() {
		
		 // 初始化标题栏
        initTitleBar(this);

        userId = this.getIntent().getStringExtra("userID");
        
        favoriteType = this.getIntent().getStringExtra("favoriteType");

        // "favoriteType" must be supplied, since equals is called on it. "已开课" sets that title;
        // any other value shows "已报名".
        if(favoriteType.equals("已开课")){
        	titleText.setText("已开课");
        }else{
        	titleText.setText("已报名");
        }
        
        
        listView = (PullToRefreshListView) findViewById(R.id.mypresoininfolistId);
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new RefreshListener(listView));
        listView.setOnItemClickListener(this);
        
		
	}

	class RefreshListener implements OnRefreshListener2<ListView> {

        private PullToRefreshListView listView;

        public RefreshListener(PullToRefreshListView listView) {
            this.listView = listView;
        }

        /**
         * 下拉刷新
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Log.e("MyOnRefreshListener", "onPullDownToRefresh");
            String label = DateUtils.formatDateTime(MyPersonInfoCourseActivity.this.getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            
            // A null adapter means no page has loaded yet, so the refresh is only ended.
            if (MyPersonInfoCourseActivity.this.courseAdapter != null) {

            	// pageIndex is reset before loadCourses reads it; otherwise the refresh would
            	// fetch the next page rather than page 1.
            	MyPersonInfoCourseActivity.this.courseAdapter.clearCourses();
            	MyPersonInfoCourseActivity.this.pageIndex = 1;
            	MyPersonInfoCourseActivity.this.courseAdapter.notifyDataSetChanged();

            	loadCourses(false);
                
                
            } else {
                MyPersonInfoCourseActivity.this.listView.onRefreshComplete();
            }

        }

        /**
         * 上拉加载更多
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Log.e("MyOnRefreshListener", "onPullUpToRefresh");

            // Example: with pageCount 3 and pages 1 to 3 loaded, pageIndex is 4, which is greater
            // than 3, so the toast shows and nothing is requested.
            if (MyPersonInfoCourseActivity.this.pageIndex > MyPersonInfoCourseActivity.this.pageCount) {
                // 发送消息到UI线程
            	MyPersonInfoCourseActivity.this.handler.sendEmptyMessageAtTime(1, 1000);
                Toast.makeText(MyPersonInfoCourseActivity.this, "已经没有数据了！", Toast.LENGTH_LONG).show();
            } else {
                loadCourses(false);
            }
        }

    }

	private void loadCourses(Boolean isShow){
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "EnquiryCoursePageOutput");

        if (userId != null && !userId.equals("")) {
            params.put("userId", userId);
        }else{
            params.put("userId", app.getAccountId());
        }

        // "已报名" sends an empty courseStart; every other type sends "Y".
        if (favoriteType.equals("已报名")) {
        	params.put("courseStart", "");
		}else{
			params.put("courseStart", "Y");
		}
        
        
        params.put("siteId", "");
        params.put("tokenId", this.tokenId);
        params.put("type", "UNDERACCOUNT");
        params.put("deviceType", "Andriod");
        // Post-increment sends the current page and then advances the counter at request time,
        // whatever the outcome of the request.
        params.put("currentPage", "" + this.pageIndex++);
        params.put("pageSize", "20");

        params.put("applicationName", "ChinaeTaxApp");
        params.put("version", app.getVersion());
        params.put("mode", "xml");

        // 普通访问
        new NetworkAccessTask(params, "mypersoninfocours", "http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do", this, isShow, "正在获取,请稍候...", MyPersonInfoCourseActivity.this).execute();
	}
	
	
	
		
		
	
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
        case R.id.tb_iv_back: MyPersonInfoCourseActivity.this.finish(); break;
		
        }
        		
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Intent intent = new Intent(MyPersonInfoCourseActivity.this, CourseDetailActivity.class);
		 // One is subtracted from the list position before indexing the adapter, so the first
		 // course sits at list position 1.
		 intent.putExtra("courseid", courseAdapter.getCourse(position-1).getId());
		 startActivity(intent);
		
	}

	@Override
	public void onFailure(String msg, String flag) {
		
	}

	@Override
	public void onResponse(String response, String flag) {
		// Code "0" stores the page count and shows the rows; "98" only shows a toast; any other
		// code does nothing.
		XPathParser parser = new XPathParser(response);
        XmlToGetCourse resultCourse = (XmlToGetCourse) new XmlPaserJavaBean(parser, XmlToGetCourse.class).resolve();
	    String resultStatus =resultCourse.getOutputHeader().getCode();
   	    if(resultStatus.equals("0") ) {
   	        pageCount = Integer.parseInt(resultCourse.getPageInfo().getPageCounts());
   	        // The first successful reply creates the adapter, and later replies append to it. A
   	        // pull-down therefore depends on clearCourses having emptied it beforehand.
   	        if(courseAdapter == null){
   				courseAdapter = new CourseListAdapter(this, resultCourse.getCourselist(), app);
   				listView.setAdapter(courseAdapter);
   	      }else{
   	    	  courseAdapter.addCourses(resultCourse.getCourselist());
   	      }
   	      
   	    	  listView.onRefreshComplete();
   	     
   	    }
   	    else if(resultStatus.equals("98")){
   	    	Toast.makeText(this,"后台",Toast.LENGTH_LONG).show();
   	    }

	}

	
	

	
}
