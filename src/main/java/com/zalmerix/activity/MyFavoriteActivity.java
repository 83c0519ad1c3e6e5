/*
 * Shows a fixed list of three favorite categories, built locally without any network request.
 * initViews builds the FavoriteType list from the titles array, binds it to the RefreshListView
 * through the inner FavoriteTypeAdapter, and passes item clicks to MyFavoriteItemClickListener.
 * The adapter reads the activity's favorites field directly, so that list must be set before the
 * adapter is attached.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.content.Intent;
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

public class MyFavoriteActivity extends Activity implements View.OnClickListener {

	private LinearLayout returnLayout;
	private TextView titleView;
	private LinearLayout modifyingLayout;
	private ImageView modifyingIcon;
	private RefreshListView listView;
	private List<FavoriteType> favorites;
	private FavoriteTypeAdapter adapter;
	/**
	 * Indexed by FavoriteType.type, so the order here fixes both the display order and each
	 * category's type number.
	 */
	String[] titles = { "资讯收藏", "问答收藏", "知识收藏" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite);

		initViews();
	}

	private void initViews() {
		favorites = new ArrayList<FavoriteType>();
		favorites = createFavoriteTypes();
		adapter = new FavoriteTypeAdapter();
		returnLayout = (LinearLayout) findViewById(R.id.ll_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		modifyingLayout = (LinearLayout) findViewById(R.id.ll_modifying_data);
		modifyingIcon = (ImageView) findViewById(R.id.iv_modifying_data);
		listView = (RefreshListView) findViewById(R.id.lv_myfavorite_list);

		returnLayout.setOnClickListener(this);

		titleView.setText("收藏夹");
		modifyingLayout.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyFavoriteItemClickListener(this));
	}

	/**
	 * Package-visible helper that starts the given activity class with no extras.
	 */
	final void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
	}

	private List<FavoriteType> createFavoriteTypes() {
		List<FavoriteType> types = new ArrayList<MyFavoriteActivity.FavoriteType>();
		// The loop bound 3 matches the length of titles; a larger bound would index past the
		// array.
		for (int i = 0; i < 3; i++) {
			FavoriteType type = new FavoriteType();
			type.type = i;
			type.typeName = titles[i];
			// Counts are computed from the index, giving 43, 143 and 243 for indices 0, 1 and 2.
			type.count = i * 100 + 43;
			types.add(type);
		}
		return types;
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

	class FavoriteTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return favorites.size();
		}

		@Override
		public Object getItem(int i) {
			return favorites.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position also serves as the item id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored in their tag, which avoids repeated findViewById calls.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(MyFavoriteActivity.this).inflate(
						R.layout.item_favorite_list, null);

				viewHolder.icon = (ImageView) view
						.findViewById(R.id.iv_favorite_icon);
				viewHolder.typeView = (TextView) view
						.findViewById(R.id.tv_favorite_type);
				viewHolder.countView = (TextView) view
						.findViewById(R.id.tv_favorite_count);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			FavoriteType favorite = favorites.get(i);
			viewHolder.icon.setBackgroundResource(R.drawable.favorite_icon);
			viewHolder.typeView.setText(favorite.typeName);
			// Shown as the count followed by the suffix, e.g. "43条收藏" for the first category.
			viewHolder.countView.setText(favorite.count + "条收藏");
			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView typeView;
			TextView countView;
		}
	}

	class FavoriteType {
		/**
		 * 0, 1 or 2, the position of the name in titles.
		 */
		int type;
		String typeName;
		int count;

		@Override
		public String toString() {
			return "MyFavorite [favoriteTypeName=" + typeName
					+ ", favoriteCount=" + count + "]";
		}
	}

}
