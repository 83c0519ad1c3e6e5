/*
 * Fills R.layout.item_comments_list rows with each remark's user name, content and face photo, and
 * reuses each inflated row through a RemarkViewHolder tag. Tapping the photo runs a
 * RemarkUserListener, which opens that user's profile screen.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.Remark;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.util.AppHelper;

import java.util.List;

public class RemarkAdapter extends BaseAdapter {
	Activity activity;
	private BaseApplacation application;
	private List<Remark> remarks;
	
	public RemarkAdapter(Activity activity, List<Remark> remarks) {
		
		this.activity = activity;
		this.remarks = remarks;
		// The activity's application object must be a BaseApplacation, otherwise this cast throws
		// ClassCastException.
		this.application = (BaseApplacation) activity.getApplication();
	}

	@Override
	public int getCount() {
		return remarks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; getView reads remarks directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemarkViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_comments_list, null);
			holder = new RemarkViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.usericon);
			holder.userName = (TextView) convertView.findViewById(R.id.username);
			holder.content = (TextView) convertView.findViewById(R.id.usercomments);
			convertView.setTag(holder);
		} else {
			holder = (RemarkViewHolder) convertView.getTag();
		}
		Remark item = remarks.get(position);
		holder.userName.setText(item.getUidName());
		holder.content.setText(item.getContent());
		AppHelper.imageLoader.displayImage(AppHelper.buildFacePhotoUrl(this.activity, item.getUid(), application), holder.avatar, AppHelper.peopleImageOptions, new AppHelper.FadeInImageListener());
		// A new listener is made on every bind, so a recycled row opens the profile of the remark
		// it now shows.
		holder.avatar.setOnClickListener(new RemarkUserListener(this, item));
		return convertView;
	}

	
	class RemarkViewHolder {
		ImageView avatar;
		TextView userName;
		TextView content;

	}
}
