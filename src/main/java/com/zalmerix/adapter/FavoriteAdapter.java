/*
 * Shows one row per favourite category, with a fixed icon, a label looked up from the category's
 * type code, and an item count. The constructor fills the label map for four codes. Any other code
 * maps to null, so its row shows an empty label.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.FavoriteStat;

import java.util.HashMap;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter{
	
	private Context context;
	private List<FavoriteStat> stats;
	/**
	 * Maps the type code returned by FavoriteStat.getFavoriteType to the label shown in the row.
	 */
	private HashMap<String, String> typeNames;
	
	public FavoriteAdapter(Context context, List<FavoriteStat> stats){
		this.context = context;
		this.stats = stats;
		
		this.typeNames = new HashMap<String, String>();
		this.typeNames.put("NEW", "资讯收藏");
		this.typeNames.put("QUE", "问题收藏");
		this.typeNames.put("ASW", "问题回答");
		this.typeNames.put("KNG", "知识收藏");
	}

	@Override
	public int getCount() {
		return stats.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the FavoriteStat bean itself, through getStat.
		return getStat(position);
	}
	
	public FavoriteStat getStat(int pos){
       return stats.get(pos);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder;
       
		if(convertView == null){
			holder = new FavoriteViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_favorite_icon);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_favorite_type);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_favorite_count);
			
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}
		
		FavoriteStat stat = stats.get(position);
		
		// update the ui
		holder.icon.setBackgroundResource(R.drawable.favorite_icon);
		holder.typeView.setText(this.typeNames.get(stat.getFavoriteType()));
		// The count is joined to a suffix label, so 3 shows as "3" followed by the label.
		holder.countView.setText(stat.getFavoriteCount()+"条收藏");
		// The label is also stored on the row under the tv_favorite_type key. Code holding only
		// the row view can read it back with getTag(R.id.tv_favorite_type), and this keyed tag
		// does not replace the holder stored by setTag(Object).
		convertView.setTag(R.id.tv_favorite_type, this.typeNames.get(stat.getFavoriteType()));
		
		return convertView;
	}
	
	class FavoriteViewHolder{
		ImageView icon;
		TextView typeView;
		TextView countView;
	}

}
