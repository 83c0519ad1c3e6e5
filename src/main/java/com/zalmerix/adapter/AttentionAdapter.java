/*
 * Binds a list of LoginWebUser entries to rows that show each user's face photo and name, reusing
 * row views through a holder stored in the view tag. The adapter keeps the caller's list object,
 * so addUsers and clear change that same list; addUsers refreshes the view itself, while clear
 * leaves the refresh to a later call.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.util.AppHelper;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {
	private List<LoginWebUser> users;
	private Context context;
	private BaseApplacation app;
	
	
	public AttentionAdapter(Context context, List<LoginWebUser> users) {
		this.context = context;
		this.users = users;
		// The context must be an Activity, otherwise this cast throws ClassCastException; the
		// application object is needed to build the photo URLs.
		app =(BaseApplacation)((Activity)context).getApplication();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	public void addUsers(List<LoginWebUser> users){
		this.users.addAll(users);
		this.notifyDataSetChanged();
	}
	/**
	 * Does not call notifyDataSetChanged, so visible rows update only after a later addUsers or an
	 * explicit notify.
	 */
	public void clear(){
		users.clear();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionViewHolder holder = null;
		if (convertView == null) {
			holder = new AttentionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_attention_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_person_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_person_name);
			convertView.setTag(holder);
		} else {
			holder = (AttentionViewHolder) convertView.getTag();
		}
		LoginWebUser user = users.get(position);
		String url = AppHelper.buildFacePhotoUrl(context,users.get(position).getId(),app);
		// A recycled row keeps its ImageView, and this call loads the current position's photo
		// into it.
		AppHelper.imageLoader.displayImage(url, holder.icon, AppHelper.peopleImageOptions,new AppHelper.FadeInImageListener());
		holder.name.setText(user.getName());
		return convertView;
		
	}
	static class AttentionViewHolder {
		ImageView icon;
		TextView name;
	}
}
