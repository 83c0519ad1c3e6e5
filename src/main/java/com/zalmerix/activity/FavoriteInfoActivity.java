/*
 * Shows a refreshable list of saved news items. initViews fills infos with ten generated
 * FavoriteInfo entries, binds InfoAdapter to the RefreshListView and attaches back, refresh and
 * item-click listeners, each constructed with this activity. InfoAdapter reads infos directly, so
 * the list must be filled before the adapter is set. Each row shows an item's name, publisher and
 * publish time.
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
import com.zalmerix.bean.FavoriteInfo;
import com.zalmerix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteInfoActivity extends Activity {

    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView loadingIcon;
    private LinearLayout loadingLayout;
    private RefreshListView listView;

	/**
	 * Reads infos from the enclosing activity rather than holding its own copy.
	 */
	InfoAdapter adapter;
	List<FavoriteInfo> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriteinfo);
		initViews();
	}

	private void initViews() {
		infos = new ArrayList<FavoriteInfo>();
		// Runs before setAdapter so that getCount sees the ten entries from the first layout.
		infos = loadInfos();
		adapter = new InfoAdapter();
		backLayout = (LinearLayout)findViewById(R.id.ll_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        loadingLayout = (LinearLayout)findViewById(R.id.ll_modifying_data);
        loadingIcon = (ImageView)findViewById(R.id.iv_modifying_data);
        listView = (RefreshListView)findViewById(R.id.lv_favoriteinfo_list);
		backLayout.setOnClickListener(new FavoriteInfoBackListener(this));
		titleView.setText("资讯收藏");
		// The loading indicator is hidden at once because the entries are built locally and need
		// no wait.
		loadingLayout.setVisibility(View.GONE);
		listView.setRefreshable(true);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new FavoriteInfoRefreshListener(this));
		listView.setOnItemClickListener(new FavoriteInfoItemClickListener(this));
	}

    /**
     * Builds ten entries. The index i is appended to each name and shifts the day part of the
     * time, so i = 0 gives day 18 and i = 9 gives day 27, both at 08:30.
     */
    final List<FavoriteInfo> loadInfos() {
        List<FavoriteInfo> arrayList = new ArrayList<FavoriteInfo>();
        for (int i = 0; i < 10; i++) {
            FavoriteInfo favoriteInfo = new FavoriteInfo();
            favoriteInfo.setInfoName("上海的生产制造业类型公司，哪些开支可以算作企业的科技活动经费支出" + i);
            favoriteInfo.setPublisher("中国新闻网1");
            favoriteInfo.setPublishTime("03-" + (i + 18) + " 08:30");
            arrayList.add(favoriteInfo);
        }
        return arrayList;
    }

    class InfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids hold only while infos keeps its order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder stored as the tag spares
			// findViewById calls on recycled rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FavoriteInfoActivity.this).inflate(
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
			FavoriteInfo item = infos.get(position);
			// The question-list row layout is reused: its question text holds the name, and its
			// two count views hold the publisher and the time.
			holder.questionView.setText(item.getInfoName());
			holder.concernedView.setText(item.getPublisher());
			holder.answeredView.setText(item.getPublishTime());
			return convertView;
		}

		class ViewHolder {
			TextView questionView;
			TextView concernedView;
			TextView answeredView;
		}
	}
}
