/*
 * Lists KnowledgeBase entries as rows showing each entry's title, reusing row views through a
 * holder stored in the view tag.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.KnowledgeBase;

import java.util.List;

public class KnowledgeAdapter extends BaseAdapter {

	private List<KnowledgeBase> knowledgeList;
	private Context context;
	
	public KnowledgeAdapter(Context context,List<KnowledgeBase> knowledgeList){
		this.context = context;
		// The list is kept by reference, so changes made by the caller show up once
		// notifyDataSetChanged is called.
		this.knowledgeList = knowledgeList;
	}
	
	@Override
	public int getCount() {
		return knowledgeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgeViewHolder holder;
		if(convertView==null){
			holder = new KnowledgeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.knowledgeitem, null);
			holder.title =(TextView) convertView.findViewById(R.id.kl_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (KnowledgeViewHolder)convertView.getTag();
		}
		// Only the title is bound; a position beyond the list size throws
		// IndexOutOfBoundsException.
		holder.title.setText(knowledgeList.get(position).getTitle());
		return convertView;
	}
	
	
	class KnowledgeViewHolder{
		TextView title;
	}

}
