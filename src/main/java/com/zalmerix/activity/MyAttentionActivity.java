/*
 * Shows a paged list of users linked by a follow relation: either the people a user follows, or
 * the people who follow that user. The list is fetched as XML from a web service. onCreate reads
 * the relation type and an optional user id from the intent, sets the title and requests page 1.
 * Each request goes out through NetworkAccessTask, with this activity passed as the callback for
 * onResponse or onFailure. The currentPage and pageCount fields are shared by the request builder,
 * the callbacks and the pull-to-refresh listener: each request advances currentPage, each
 * successful response sets pageCount, pull-down reloads from page 1, and pull-up fetches the next
 * page until pageCount is passed. Tapping a row opens MyFramentActivity with the tapped user.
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
import com.zalmerix.adapter.AttentionAdapter;
import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.model.WatchOtherPapckage;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.view.RefreshListView;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, item-click, network and load-more listener, so every callback works on
 * the same paging fields below.
 */
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,NetworkCallback,RefreshListView.LoadMoreListener{
    //返回按钮
    private LinearLayout returnButton;
    private TextView titleView;
    private LinearLayout modifyingLayout;
    private ImageView modifyingImage;
    PullToRefreshListView attentionListView;
    private AttentionAdapter listAdapter;
    private  BaseApplacation app;
    /**
     * Relation type from the intent. "WatchOther" selects the followed list and any other value
     * selects the followers list; the value is also sent to the server as the type parameter.
     */
    private String watchType;
    private WatchOtherPapckage watchPackage;
    private List<LoginWebUser> messages;
    /**
     * Total pages reported by the last successful response. It stays 0 until one arrives, so a
     * pull-up before that is treated as the end of the data.
     */
    private int pageCount=0;
    /**
     * Number of the next page to request, not the last page shown; loadData sends it and then
     * increments it.
     */
    private int currentPage = 1;
    /**
     * Id of the user whose relations are shown; getStringExtra gives null when the extra is
     * absent, which selects the signed-in account.
     */
    private String userId="";
    Boolean firstLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myattention);
        app = (BaseApplacation) getApplication();
        // The intent must be read before initViews, because the title depends on watchType and
        // userId.
        readIntent();
        initViews();
       // Only the first request asks the task to show a progress message; later refreshes pass
       // false and rely on the pull-to-refresh indicator.
       loadData(true);
    }

    private void readIntent() {
        watchType = getIntent().getStringExtra("WatchOtherAndBeWatchOther");
        userId = getIntent().getStringExtra("userID");
    }

    private void initViews() {

        returnButton=(LinearLayout) findViewById(R.id.ll_return);
        titleView=(TextView) findViewById(R.id.tv_title);
        modifyingLayout=(LinearLayout) findViewById(R.id.ll_modifying_data);
        modifyingLayout.setVisibility(View.GONE);
        modifyingImage=(ImageView) findViewById(R.id.iv_modifying_data);

        attentionListView=(PullToRefreshListView)findViewById(R.id.lv_myattention_list);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), both handled by
        // RefreshListener.
        attentionListView.setMode(PullToRefreshBase.Mode.BOTH);
        attentionListView.setOnRefreshListener(new RefreshListener(attentionListView));
        returnButton.setOnClickListener(this);

        // Only a null userId picks the own-list titles here; any non-null id, even an empty one,
        // picks the Ta titles.
        if(userId==null){
            if(watchType.equals("WatchOther")){
                titleView.setText("我关注的人");
            }else{
                titleView.setText("关注我的");
            }
        }else{
            if(watchType.equals("WatchOther")){
                titleView.setText("Ta关注的人");
            }else{
                titleView.setText("关注Ta的");
            }
        }

        modifyingLayout.setVisibility(View.GONE);

        attentionListView.setOnItemClickListener(this);

    }

    private void loadData(Boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "GetWebUserForWatchPageOutput");
        // Falls back to the signed-in account when no user id was passed, so the same screen
        // serves both the user's own lists and another user's lists.
        if (userId == null || userId.equals("")) {
            params.put("userId", app.getAccountId());
        } else {
            params.put("userId", userId);
        }
        params.put("tokenId",tokenId);
        params.put("type", watchType);
        params.put("applicationName", "ChinaeTaxApp");
        params.put("deviceType", "Andriod");
        params.put("pageSize", "20");
        // Post-increment sends the current page and then advances it. For example, the first call
        // sends 1 and leaves currentPage at 2; onFailure reverses this step.
        params.put("currentPage", ""+currentPage++);
        params.put("version", app.getVersion());
        params.put("mode", "xml");
        String url = "http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do";
        String methodName="GetWebUserProfileByUserId";
        NetworkAccessTask task = new NetworkAccessTask(params, methodName, url, MyAttentionActivity.this,
                showProgress, "正在提交,请稍候...", MyAttentionActivity.this);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                Intent intent=new Intent();
                // Hands result code 2 with an empty intent back to the caller before closing.
                setResult(2,intent);
                finish();
                break;

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String responseStr, String methods) {
        try {
            // The response text is turned into bytes for the XPath parser, which reads them as
            // UTF-8.
            ByteArrayInputStream bais = new ByteArrayInputStream(responseStr.getBytes());
            XPathParser xpath = new XPathParser(bais, "utf-8");
                 watchPackage = (WatchOtherPapckage) new XmlPaserJavaBean(xpath, WatchOtherPapckage.class).resolve();
                 // A header code of "0" marks success; any other code leaves the list and
                 // pageCount untouched.
                 if(watchPackage.getOutputHeader().getCode().equals("0")){
                   pageCount =  Integer.parseInt(watchPackage.getPageInfo().getPageCounts());
                     messages=watchPackage.getMessages();
                     // The first successful page creates the adapter and attaches it; later pages
                     // are appended through addUsers, and pull-down empties the adapter first.
                     if(listAdapter==null){
                         listAdapter=new AttentionAdapter(this,messages);
                         attentionListView.setAdapter(listAdapter);
                     }else{
                         listAdapter.addUsers(messages);
                     }
                 }
        } catch (Exception e) {
            e.printStackTrace();
        }
        attentionListView.onRefreshComplete();
    }

    @Override
    public void onFailure(String failureMessage, String methods) {
        // Reverses the increment from loadData. For example, a failed request for page 3 leaves
        // currentPage at 3 again, so the next pull-up asks for page 3 once more.
        currentPage--;// 失败的一页下次重新请求
        attentionListView.onRefreshComplete();
        Toast.makeText(this, "服务器连接错误", Toast.LENGTH_LONG).show();
    }


    class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private PullToRefreshListView listView;
        private Handler handler;
        final MyAttentionActivity activity = MyAttentionActivity.this;
        public RefreshListener(PullToRefreshListView listView) {
            this.listView = listView;
            handler = new MyAttentionHandler(this);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Log.e("MyOnRefreshListener", "onPullDownToRefresh");
            String label = DateUtils.formatDateTime(MyAttentionActivity.this.getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Clearing the adapter and resetting currentPage to 1 before loadData makes the new
            // first page replace the old rows instead of being appended to them.
            if(listAdapter!=null){
                listAdapter.clear();
                currentPage=1;
                listAdapter.notifyDataSetChanged();
                loadData(false);
            }  else{// 还没有列表（如首次加载失败）：重新请求第一页
                // With no adapter yet, only the counter is reset and page 1 is requested; the
                // response then creates the adapter.
                currentPage=1;
                loadData(false);
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Log.e("MyOnRefreshListener", "onPullUpToRefresh");
            // currentPage already points one past the last loaded page. After page 3 of 3 it is 4,
            // which is greater than pageCount, so no request is sent; before any success pageCount
            // is 0, so this branch is always taken.
            if (currentPage > pageCount) {
                handler.sendEmptyMessageAtTime(1, 1000);
                AppHelper.showToast(MyAttentionActivity.this, "已经没有数据了！");
            } else {
                loadData(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
      // The click position treats the list's first row as a header, so one is subtracted before
      // indexing the adapter.
      LoginWebUser user =   (LoginWebUser) listAdapter.getItem(position-1);
        Intent intent=new Intent(MyAttentionActivity.this, MyFramentActivity.class);
        intent.putExtra("webUser", user);
        intent.putExtra("userid", user.getId());
        startActivity(intent);
    }

    /**
     * Load-more callback from RefreshListView. It requests the next page without a progress
     * message and without the pageCount check that pull-up makes.
     */
    @Override
    public void onLoadMore(RefreshListView listView) {
         loadData(false);
    }
}
