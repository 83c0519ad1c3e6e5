/*
 * Shows News entries either as a large header with image and title or as a normal row with icon,
 * title and keywords, inside one row layout that holds both forms. The choice is made on each
 * bind, and each branch sets the visibility of the shared views so a recycled row can switch
 * between forms. The adapter owns its list; addNews appends and refreshes, clear empties it
 * without a refresh.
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
import com.zalmerix.bean.News;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter{
	private List<News> newsList = new ArrayList<News>();
	private BaseApplacation app;
	 
	private Activity activity;
	
	/**
	 * Must not be null: getView unboxes it in the header test.
	 */
	private Boolean showTop;
	
	public NewsAdapter(Activity activity,Boolean showTop){
		this.showTop = showTop;
		this.activity = activity;
		this.app =  (BaseApplacation)activity.getApplication();
	}
	
	@Override
	public Object getItem(int position) {
		return getNews(position);
	}
	public int getCount() {
		return newsList.size();
	}
	public void addNews(List<News> news){
		newsList.addAll(news);
		this.notifyDataSetChanged();
	}
	public void clear(){
		newsList.clear();
	}
	public News getNews(int postion){
		return newsList.get(postion);
	}
	public long getItemId(int position) {
		return position;
	}	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.informationitem, null);
			holder = new NewsViewHolder();
			holder.bgId1 = convertView.findViewById(R.id.infomationBGId1);
			holder.bgId2 = convertView.findViewById(R.id.infomationBGId2);
			holder.icon = (ImageView) convertView.findViewById(R.id.inforitem_item_icon);
			holder.body = convertView.findViewById(R.id.information_list_body);
			holder.title = (TextView) convertView.findViewById(R.id.inforitem_item_title);
			holder.introduction = (TextView) convertView.findViewById(R.id.inforitem_item_introduction);
			holder.commentsNum = (TextView) convertView.findViewById(R.id.inforitem_item_comments_num);
			holder.head = convertView.findViewById(R.id.information_list_head);
			holder.headImg = (ImageView) convertView.findViewById(R.id.information_head_img);
			holder.headTitle = (TextView) convertView.findViewById(R.id.information_head_title);
			convertView.setTag(holder);
		}else{
			holder = (NewsViewHolder)convertView.getTag();
		}
		News entity = newsList.get(position);
		String photoUrl;
		// Only the first position becomes the header, and only when showTop is set and the entry
		// has a non-empty image URL; for example position 0 with an empty URL is drawn as a normal
		// row.
		if(showTop && position==0 && entity.getImgUrl()!=null && !"".equals(entity.getImgUrl())){
			holder.bgId1.setVisibility(View.GONE);
			holder.bgId2.setVisibility(View.GONE);
			holder.body.setVisibility(View.GONE);
			holder.head.setVisibility(View.VISIBLE);
			// The resource type is NewsTop for the header image and News for row icons; both load
			// with courseImageOptions.
			photoUrl = AppHelper.buildDownloadResourceUrl(activity,entity.getAppImg(),"NewsTop",app);
			AppHelper.imageLoader.displayImage(photoUrl, holder.headImg, AppHelper.courseImageOptions, new AppHelper.FadeInImageListener());
			holder.headTitle.setText(entity.getTitle());
		}else{
			// All body views are restored because this view may last have been used as the header,
			// where they were hidden.
			holder.bgId1.setVisibility(View.VISIBLE);
			holder.bgId2.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.VISIBLE);
			holder.head.setVisibility(View.GONE);
			holder.body.setVisibility(View.VISIBLE);
			photoUrl = AppHelper.buildDownloadResourceUrl(activity,entity.getAppImg(),"News",app);
			
			AppHelper.imageLoader.displayImage(photoUrl,
					holder.icon, AppHelper.courseImageOptions,new AppHelper.FadeInImageListener());
			holder.title.setText(newsList.get(position).getTitle());  
			// The second line shows the keywords of the entry.
			holder.introduction.setText(newsList.get(position).getKeywords());  
		}
		return convertView;
	}
	
	class NewsViewHolder{
		ImageView icon;
		TextView title;
		TextView introduction;
		TextView commentsNum;
		View head;
		ImageView headImg;
		TextView headTitle;
		View body;
		View bgId1;
		View bgId2;
	}
}
