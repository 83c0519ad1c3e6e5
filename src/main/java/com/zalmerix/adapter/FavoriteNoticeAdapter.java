/*
 * Shows favourited notices as swipeable rows, each built as a SlideView that wraps
 * R.layout.collect_list_info_item. The hosting CollectNoticeListInfoActivity receives the slide
 * events and clicks on the collect view. A tap on a row's holder view runs a
 * FavoriteNoticeDeleteListener, which sends a DeleteFavorites request through deleteFavorites and
 * then shrinks the row with animateHeight and NoticeSlideAnimation. Edit mode shows a checkbox on
 * each row, and its state is kept in each Notice's ischeck flag, which selectAll sets.
 * removeFavorites drops notices from the local list by comma-separated favourite ids.
 */
package com.zalmerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.activity.CollectNoticeListInfoActivity;
import com.zalmerix.bean.Notice;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteNoticeAdapter extends BaseAdapter implements NetworkCallback {

	private CollectNoticeListInfoActivity activity;
	private BaseApplacation application;
	private List<Notice> notices;
	/**
	 * Read by getView on every bind to show or hide the checkboxes.
	 */
	private boolean editMode = false;
	/**
	 * When true, getView stores each row's SlideView on its Notice and resets it.
	 */
	private boolean slideEnabled = true;
	private String tokenId = "";

	public FavoriteNoticeAdapter(CollectNoticeListInfoActivity activity, List<Notice> notices, BaseApplacation application, boolean slideEnabled) {
		this.activity = activity;
		this.notices = notices;
		this.application = application;
		this.slideEnabled = slideEnabled;
		AppPreferences.getInstance().init(activity);
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
	}

	/**
	 * A null page is ignored, so the list is neither changed nor redrawn.
	 */
	public void addNotices(List<Notice> data) {
		if (data != null) {
			notices.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void clearNotices() {
		notices.clear();
	}

	/**
	 * 全选
	 */
	public void selectAll(Boolean isCheck) {

		// Each notice's flag is set in place; the set call writes the same object back to the same
		// index. The refresh that follows redraws the checkboxes.
		for (int i = 0; i < notices.size(); i++) {
			Notice no = notices.get(i);
			no.setIscheck(isCheck);
			notices.set(i, no);
		}

		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}

	public void exitEditMode() {
		editMode = false;
		notifyDataSetChanged();
	}

	/**
	 * Matches are collected first and then removed in one removeAll, because removing inside the
	 * for-each would throw ConcurrentModificationException. For example, "a,b" removes every
	 * notice whose favourite id is "a" or "b"; an id that matches no notice is ignored.
	 */
	public void removeFavorites(String favoriteIds) {
		List<Notice> removeList = new ArrayList<Notice>();
		for (Notice notice : notices) {
			for (String favoriteId : favoriteIds.split(",")) {
				if (notice.getFavoriteTypeAndId().equals(favoriteId)) {
					removeList.add(notice);
				}
			}
		}
		notices.removeAll(removeList);
		notifyDataSetChanged();
	}

	public Notice getNotice(int index) {
		return notices.get(index);
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder;
		// Every row this method returns is a SlideView, so a recycled convertView can be cast
		// directly.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			holder = new NoticeViewHolder();
			View itemView = LayoutInflater.from(activity).inflate(R.layout.collect_list_info_item, null);
			slideView = new SlideView(activity);
			slideView.addContentView(itemView);
			holder.title = (TextView) slideView.findViewById(R.id.introduce);
			holder.time = (TextView) slideView.findViewById(R.id.noticeTimeId);
			holder.image = (ImageView) slideView.findViewById(R.id.tag);
			holder.checkBox = (CheckBox) slideView.findViewById(R.id.checkbox);
			holder.holder = (ViewGroup) slideView.findViewById(R.id.holder);
			holder.collectView = (TextView) slideView.findViewById(R.id.notice_list_item_collectId);
			holder.expanded = false;
			slideView.setOnSlideListener(activity);
			slideView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) slideView.getTag();
		}

		// A recycled row may have shown another position, so the delete listener and the position
		// tags are set again on every bind.
		holder.holder.setOnClickListener(new FavoriteNoticeDeleteListener(this, position, slideView));
		holder.collectView.setTag(position);
		holder.holder.setTag(position);
		holder.collectView.setOnClickListener(activity);

		if (slideEnabled) {
			// The notice keeps a reference to the row that now shows it, and that row is reset on
			// each bind.
			getNotice(position).slideView = slideView;
			getNotice(position).slideView.reset();
		}

		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		String type = notices.get(position).getNoticeTypeText();
		String title = notices.get(position).getNoticeTitle();
		String time = notices.get(position).getSendDate();
		// Needs at least ten characters in year-month-day form. For example, "2014-05-06 10:00"
		// gives "2014" from substring(0, 10), and then "05" and "06" from substring(1, 10), which
		// is "014-05-06", so the row shows "2014年05月06日".
		String year = time.substring(0, 10).split("-")[0] + "年";
		String month = time.substring(1, 10).split("-")[1] + "月";
		String date = time.substring(1, 10).split("-")[2] + "日";
		holder.title.setText(type + title);
		holder.time.setText(year + month + date);
		holder.checkBox.setChecked(notices.get(position).isIscheck());
		return slideView;
	}

	public List<Notice> getNotices() {
		return notices;
	}


	public class NoticeViewHolder {
		public boolean expanded;
		public ViewGroup holder;
		public TextView title;
		public TextView time;
		public TextView collectView;
		public ImageView image;
		public CheckBox checkBox;

	}

	/**
	 * Builds the request parameters and runs a NetworkAccessTask with this adapter as its
	 * callback. The callbacks below do nothing, so this call never changes the local notices list.
	 */
	final void deleteFavorites(String favoriteId) {
		HashMap valueMap = new HashMap();
		valueMap.put("method", "DeleteFavorites");
		valueMap.put("tokenId", tokenId);
		valueMap.put("applicationName", "ChinaeTaxApp");
		valueMap.put("favoriteIds", favoriteId);
		valueMap.put("version", application.getVersion());
		valueMap.put("deviceType", "Andriod");
		valueMap.put("mode", "xml");
		// 提交数据
		new NetworkAccessTask(valueMap, "DeleteFavorites",
				"http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do?", this, false, "正在提交,请稍候...", activity).execute();
	}

	@Override
	public void onResponse(String response, String methodName) {
	}

	@Override
	public void onFailure(String error, String methodName) {
	}
	void collapseView(View itemView, int position) {
        animateHeight(itemView, new NoticeAnimationListener(this, itemView), 0, false,
                250);
    }

    /**
     * A height of 0 makes the animation start from the view's measured height. For example, a row
     * measured at 120 px collapses over 250 ms down to 0 and is then hidden. The listener is
     * optional.
     */
    public static void animateHeight(final View view,
            Animation.AnimationListener listener, int mHeight,
            boolean expanding, int duration) {

        int tempHeight = mHeight;
        if (tempHeight == 0) {
            tempHeight = view.getMeasuredHeight();
        }

        Animation animation = new NoticeSlideAnimation(view, expanding,
                tempHeight);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

}
