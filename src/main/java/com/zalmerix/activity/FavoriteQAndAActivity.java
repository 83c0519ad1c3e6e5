/*
 * Shows the followed-questions list, filled with ten locally built sample entries, and sends one
 * favorites-page request when the screen opens. onCreate calls initViews, which builds the sample
 * list and adapter and wires the views, and then loadFavorites, which starts a NetworkAccessTask
 * with this activity as its callback. The task reports back through onResponse or onFailure with
 * the request tag given at launch. onResponse parses the XML reply into pageOutput and shows a
 * toast when the reply header code is not "0".
 */
package com.zalmerix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.bean.MyConcernedQuestion;
import com.zalmerix.model.PageoutputQestionColect;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.view.RefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteQAndAActivity extends BaseActivity implements NetworkCallback {

	/**
	 * Holds the most recent parsed reply; it is assigned only in onResponse.
	 */
	private PageoutputQestionColect pageOutput;

	/**
	 * Reads the outer questions field on every call, so the rows show whatever list that field
	 * refers to when the list view asks for them.
	 */
	class ConcernedQuestionAdapter extends BaseAdapter {
		/**
		 * Caches a row's three text views so findViewById runs only when a row is first inflated,
		 * not each time the row is recycled.
		 */
		class ViewHolder {
			TextView questionText;
			TextView concernedCount;
			TextView answeredCount;
		}

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no row can be recycled, so a new row is inflated and its
			// holder is stored as the view tag. Otherwise the holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FavoriteQAndAActivity.this).inflate(R.layout.item_question_list, null);
				holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
				holder.concernedCount = (TextView) convertView.findViewById(R.id.tv_concerned_count);
				holder.answeredCount = (TextView) convertView.findViewById(R.id.tv_answered_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyConcernedQuestion question = questions.get(position);
			holder.questionText.setText(question.getQuestion());
			// Each count is shown as a number followed by a fixed suffix, so a count of 3 renders
			// as "3人关注".
			holder.concernedCount.setText(question.getConcernCount() + "人关注");
			holder.answeredCount.setText(question.getAnswerCount() + "人回答");
			return convertView;
		}

	}

	// ======================================
	// Private fields
	// ======================================

	private LinearLayout returnLayout;

	private TextView titleView;

	private LinearLayout modifyingLayout;

	private ImageView modifyingImage;

	private RefreshListView listView;

	/**
	 * Package-private, so the inner adapter can read them directly.
	 */
	ConcernedQuestionAdapter adapter;
	List<MyConcernedQuestion> questions;

	// ======================================
	// Protected methods
	// ======================================

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriteqanda_old);

		// Must run first, because it creates the list view and the questions list that the adapter
		// reads.
		initViews();
		String type = getIntent().getStringExtra("type");
		loadFavorites(type);
	}

	// ======================================
	// Private methods
	// ======================================

	private void initViews() {
		questions = new ArrayList<MyConcernedQuestion>();
		// After this line, questions refers to the ten sample entries from createQuestions.
		questions = createQuestions();
		adapter = new ConcernedQuestionAdapter();

		returnLayout = (LinearLayout) this.findViewById(R.id.ll_return);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		modifyingLayout = (LinearLayout) this.findViewById(R.id.ll_modifying_data);
		modifyingImage = (ImageView) this.findViewById(R.id.iv_modifying_data);
		listView = (RefreshListView) this.findViewById(R.id.lv_favoriteqanda_list);

		// Each listener object receives this activity, and its behaviour lives in that listener's
		// own class.
		returnLayout.setOnClickListener(new FavoriteQAndABackListener(FavoriteQAndAActivity.this));

		titleView.setText("问答收藏");
		modifyingLayout.setVisibility(View.GONE);
		// Turns on load-more at the list's end and then attaches the adapter and the load-more and
		// item-click listeners.
		listView.setLoadMoreEnabled(true);
		listView.setAdapter(adapter);
		listView.setLoadMoreListener(new FavoriteQAndARefreshListener(FavoriteQAndAActivity.this));
		listView.setOnItemClickListener(new FavoriteQAndAItemClickListener(FavoriteQAndAActivity.this));

	}

	/**
	 * Builds ten entries, one for each index from 0 to 9. The index is appended to the question
	 * text and used as both counts, so index 3 gives text ending in "3", 3 followers and 3
	 * answers.
	 */
	final List<MyConcernedQuestion> createQuestions() {
		List<MyConcernedQuestion> questions = new ArrayList<MyConcernedQuestion>();
		for (int i = 0; i < 10; i++) {
			MyConcernedQuestion question = new MyConcernedQuestion();
			question.setQuestion("上海的生产制造业类型公司，哪些开支可以算作企业的科技活动经费支出" + i);
			question.setConcernCount(i);
			question.setAnswerCount(i);
			questions.add(question);
		}
		return questions;
	}

	/**
	 * The form parameters use the fixed favorite type "FQA". tokenId and app come from the base
	 * activity. The "GetFavoritePageOutput" tag passed to the task is echoed back as requestType
	 * in the callbacks.
	 */
	private void loadFavorites(String type) {

		// 组拼参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "GetFavoritePageOutput");
		params.put("tokenId", tokenId);
		params.put("favoriteType", "FQA");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersionName());
		params.put("deviceType", "Andriod");
		params.put("mode", "xml");

		String requestUrl = "http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do";
		// 启动异步任务
		new NetworkAccessTask(params, "GetFavoritePageOutput", requestUrl, FavoriteQAndAActivity.this, true,
				"正在提交,请稍候...", this).execute();
	}

	@Override
	public void onResponse(String responseObject, String requestType) {
		// Handles only replies carrying the tag set in loadFavorites.
		if (requestType.equals("GetFavoritePageOutput")) {
			XPathParser parser = new XPathParser(responseObject);
			XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(parser, PageoutputQestionColect.class);
			pageOutput = (PageoutputQestionColect) xmlPaserJavaBean.resolve();
			// A header code of "0" means success. Any other code produces the toast.
			if (!pageOutput.getOutputHeader().getCode().equals("0")) {
				Toast.makeText(FavoriteQAndAActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(String message, String requestType) {
		// Shows the task's failure message in a dialog under a fixed title.
		AppHelper.showDialog(FavoriteQAndAActivity.this, "登陆失败", message);

	}

}
