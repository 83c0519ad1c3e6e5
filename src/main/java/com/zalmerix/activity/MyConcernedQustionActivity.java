/*
 * Shows a paged list of a user's questions, either the ones they follow or the ones they asked,
 * chosen by the boolean "flag" extra. initViews reads the mode and an optional user id, binds the
 * views, requests page 1 through setTitleAndLoad, and then wires up pull-to-refresh and item
 * clicks. Requests go out through NetworkAccessTask with this activity as the callback: onResponse
 * appends the parsed questions to a QuestionAdapter and records the page count, while onFailure
 * rolls the page counter back. The inner RefreshListener shares page and pageCount; it reloads
 * from page 1 on pull-down and fetches the next page on pull-up until the count is passed. Tapping
 * a question opens AnswerQuestionActivity for it.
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
import com.zalmerix.model.ConcernedQustionPapckage;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

public class MyConcernedQustionActivity  extends BaseActivity implements  View.OnClickListener,AdapterView.OnItemClickListener,NetworkCallback{

    private LinearLayout backButton;
    private TextView titleView;
    private LinearLayout modifyingLayout;
    private ImageView modifyingImage;


    //这里是关注问题列表
    private BaseApplacation app;
    PullToRefreshListView listView;
    private QuestionAdapter listAdapter;
    /**
     * Also chooses the request type: "FollowAccount" when true, "UnderAccountQues" when false.
     */
    private boolean followMode;//true:关注的问题  false:自己的问题
    private ConcernedQustionPapckage questionPackage;
    private List<Question> questions;
    /**
     * Next page to request; loadQuestions sends it and then increments it.
     */
    private int page = 1;
    /**
     * Total pages from the last successful response; it stays 0 until one arrives.
     */
    private int pageCount = 0;
    /**
     * A null or empty id means the signed-in user's own questions; any other id selects that user.
     */
    private String userId = "";
    private Handler handler = new MyConcernedHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myconcernedqustion);
        app = (BaseApplacation) getApplication();
        initViews();
    }

    private void initViews() {
        // Defaults to false, so a missing extra shows the questions the user asked.
        followMode=getIntent().getBooleanExtra("flag", false);
        //获取用户id，当不为空是，表示查看其他用户的问题，若为空，表示查看自己的问题
        userId = getIntent().getStringExtra("userID");

        backButton=(LinearLayout) findViewById(R.id.ll_return);
        titleView=(TextView) findViewById(R.id.tv_title);
        modifyingLayout=(LinearLayout) findViewById(R.id.ll_modifying_data);
        modifyingImage=(ImageView) findViewById(R.id.iv_modifying_data);
        //这里是需要加载数据的列表
        listView=(PullToRefreshListView) findViewById(R.id.lv_myconcernedquestion_list);
        backButton.setOnClickListener(this);
        // Sends the first request before the refresh and item-click listeners are attached; the
        // answer is handled in onResponse, not by those listeners.
        setTitleAndLoad();
        modifyingLayout.setVisibility(View.GONE);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new RefreshListener(listView));
        listView.setOnItemClickListener(this);
    }

    private void setTitleAndLoad(){
        if (this.followMode){//关注问题
            // Both null and empty ids count as the signed-in user here, matching the check in
            // loadQuestions.
            if (userId != null && !userId.equals("")) {
                titleView.setText("Ta关注的问题");
            }else{
                titleView.setText("我关注的问题");
            }
            this.loadQuestions("FollowAccount",true);

        }else{
            //我提的问题
            if (userId != null && !userId.equals("")) {
                titleView.setText("Ta的提问");
            }else{
                titleView.setText("我的提问");
            }

            this.loadQuestions("UnderAccountQues",true);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;

        }
    }

    /**
     * 加载问题列表
     * @param type
     */
    private void loadQuestions(String type, Boolean show){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "EnquiryQuestionPageOutput");

        // Without a passed id, the signed-in account's id is sent.
        if (userId == null || userId.equals("")) {
            params.put("userId", app.getAccountId());
        } else {
            params.put("userId", userId);
        }
        params.put("tokenId", tokenId);
        params.put("applicationName", "ChinaeTaxApp");
        params.put("type", type);
        // tPage is always sent as 1; the page actually wanted travels in currentPage.
        params.put("tPage", "1");
        params.put("pageSize", "20");
        // Post-increment sends the current page and then advances it; for example, page 1 is sent
        // and page becomes 2.
        params.put("currentPage", "" + page++);
        params.put("deviceType", "Andriod");
        // A HashMap keeps one value per key, so this later put replaces the earlier pageSize and
        // 10 is the value sent.
        params.put("pageSize", "10");
        params.put("version", app.getVersion());
        params.put("mode", "xml");
        String url = "http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do?";
        String methodName = "GetWebUserProfileByUserId";
        NetworkAccessTask task = new NetworkAccessTask(params, methodName, url,
                MyConcernedQustionActivity.this, show, "正在提交,请稍候...", MyConcernedQustionActivity.this);
        task.execute();
    }

    @Override
    public void onResponse(String responseStr, String methods) {

        ByteArrayInputStream bais = new ByteArrayInputStream(responseStr
                .getBytes());
        XPathParser xpath;
        try {
            xpath = new XPathParser(bais, "utf-8");
            questionPackage = (ConcernedQustionPapckage) new XmlPaserJavaBean(xpath, ConcernedQustionPapckage.class).resolve();
            // Header code "0" marks success. The first success creates and attaches the adapter,
            // and later successes append through addQuestions.
            if (questionPackage.getOutputHeader().getCode().equals("0")) {

                pageCount = Integer.parseInt(questionPackage.getPageInfo()
                        .getPageCounts());
                questions = questionPackage.getQuestion();
                if (listAdapter == null) {
                    listAdapter = new QuestionAdapter(this, questions);
                    listView.setAdapter(listAdapter);
                } else {
                    listAdapter.addQuestions(questions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Call onRefreshComplete when the list has been refreshed.
        listView.onRefreshComplete();

    }

    @Override
    public void onFailure(String failureMessage, String methods) {
        // Reverses the increment from loadQuestions so the failed page is asked for again. For
        // example, a failed page 2 leaves page at 2.
        page--;// 失败的一页下次重新请求
        listView.onRefreshComplete();
        Toast.makeText(this, "服务器连接出错", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position treats the list's first row as a header, so one is subtracted before
        // indexing the adapter.
        Question curQuestion = listAdapter.getQuestion(position - 1);

        Intent intent = new Intent(getApplicationContext(),
                AnswerQuestionActivity.class);
        intent.putExtra("ques_id", curQuestion
                .getId());
        this.startActivity(intent);
    }

    class RefreshListener implements
            PullToRefreshBase.OnRefreshListener2<ListView> {
        private PullToRefreshListView listView;

        public RefreshListener(PullToRefreshListView listView) {
            this.listView = listView;
        }

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            Log.e("MyOnRefreshListener", "onPullDownToRefresh");
            String label = DateUtils.formatDateTime(
                    MyConcernedQustionActivity.this.getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
           // Emptying the adapter and resetting page to 1 makes the reloaded first page replace
           // the list instead of being appended to it.
           if (listAdapter != null) {
               listAdapter.clearQuestions();
               page = 1;
               listAdapter.notifyDataSetChanged();

               if(MyConcernedQustionActivity.this.followMode){//关注的问题
                   MyConcernedQustionActivity.this.loadQuestions("FollowAccount",false);
               }else{
                   MyConcernedQustionActivity.this.loadQuestions("UnderAccountQues",false);

               }
            } else {// 还没有列表（如首次加载失败）：重新请求第一页
                // With no adapter yet, only the counter is reset and page 1 is requested in the
                // current mode; the response then creates the adapter.
                page = 1;
                loadQuestions(followMode ? "FollowAccount" : "UnderAccountQues", false);
            }

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            Log.e("MyOnRefreshListener", "onPullUpToRefresh");
            // page points one past the last loaded page. After page 2 of 2 it is 3, which is
            // greater than 2, so nothing is requested; before any success pageCount is 0, so every
            // pull-up takes this branch.
            if (page > pageCount) {
                handler.sendEmptyMessageAtTime(1, 1000);
                AppHelper.showToast(MyConcernedQustionActivity.this,
                        "已经没有数据了！");
            } else {
                if(MyConcernedQustionActivity.this.followMode){//关注的问题
                    MyConcernedQustionActivity.this.loadQuestions("FollowAccount",false);
                }else{
                    MyConcernedQustionActivity.this.loadQuestions("UnderAccountQues",false);

                }
            }
        }
    }

}
