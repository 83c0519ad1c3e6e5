/*
 * Shows a refreshable list of saved knowledge items as plain titles. initViews fills items with
 * ten generated strings, binds KnowledgeAdapter to the RefreshListView and attaches back, refresh
 * and item-click listeners, each constructed with this activity. The adapter reuses the
 * question-list row layout but shows only its title text.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteKnowledgeActivity extends Activity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView loadingIcon;
    private LinearLayout loadingLayout;
    private RefreshListView listView;

	KnowledgeAdapter adapter;
	/**
	 * Shared with KnowledgeAdapter, which reads it for both the count and each row.
	 */
	List<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriteknowledge);
		initViews();
	}

	private void initViews() {
		items = new ArrayList<String>();
		// Filled before the adapter is set so that getCount returns 10 from the start.
		items = loadItems();

		adapter = new KnowledgeAdapter();
        backLayout = (LinearLayout)findViewById(R.id.ll_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        loadingLayout = (LinearLayout)findViewById(R.id.ll_modifying_data);
        loadingIcon = (ImageView)findViewById(R.id.iv_modifying_data);
        listView = (RefreshListView)findViewById(R.id.lv_favoriteknowledge_list);
		backLayout.setOnClickListener(new FavoriteKnowledgeBackListener(this));
		titleView.setText("知识收藏");
		loadingLayout.setVisibility(View.GONE);
		listView.setRefreshable(true);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new FavoriteKnowledgeRefreshListener(this));
		listView.setOnItemClickListener(new FavoriteKnowledgeItemClickListener(this));
	}

	/**
	 * Each string ends in its index, 0 to 9, which keeps the ten titles distinct.
	 */
	final List<String> loadItems() {
		List<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			arrayList.add("上海的生产制造业类型公司，哪些开支可以算作企业的科技活动经费支出" + i);
		}
		return arrayList;
	}

	class KnowledgeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is created once per inflated row and recovered from the tag when the list
			// recycles that row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FavoriteKnowledgeActivity.this).inflate(
						R.layout.item_question_list, null);
				holder.questionView = (TextView) convertView
						.findViewById(R.id.tv_question);
				holder.concernedView = (TextView) convertView
						.findViewById(R.id.tv_concerned_count);
				holder.answeredView = (TextView) convertView
						.findViewById(R.id.tv_answered_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String question = items.get(position);
			holder.questionView.setText(question);
			// INVISIBLE rather than GONE keeps the two count views' space in the row, and setting
			// it on every bind also covers recycled rows.
			holder.concernedView.setVisibility(View.INVISIBLE);
			holder.answeredView.setVisibility(View.INVISIBLE);
			return convertView;
		}

		class ViewHolder {
			TextView questionView;
			TextView concernedView;
			TextView answeredView;
		}
	}
}
