/*
 * Renders Message entries as rows with sender photo, text, an unread marker and a selection
 * checkbox that appears only in edit mode. The constructor prepares rounded-corner display
 * options, initialises the shared ImageLoader singleton and reads the session token from
 * preferences, which buildPhotoUrl later puts into each photo URL. Selection state lives on the
 * Message objects: selectAll writes it and getView reads it back into the checkbox, so checks
 * survive row recycling. addMessages, selectAll and the edit mode toggles refresh the list; clear
 * does not.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.model.Message;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.preference.AppPreferences;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<Message> messages;
	/**
	 * Read in getView on every bind; changed only through enableEditMode and disableEditMode, so
	 * each change triggers a refresh.
	 */
	private boolean editMode = false;
	private DisplayImageOptions displayOptions ;
	private ImageLoader imageLoader;
	/**
	 * One listener instance serves all rows; its record of faded-in URIs is static, so it is
	 * shared across adapters as well.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	private String tokenId = "";
	private BaseApplacation app;
	
	public MessageAdapter(Activity activity, List<Message> messages) {
		this.activity = activity;
		this.messages = messages;
		this.app = (BaseApplacation)activity.getApplication();
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_empty)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(20))//是否图片加载好后圆角的角度
		.build(); //构建完成
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext())
		.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
		.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
		.memoryCacheSize(5*1024*1024) // 设置Memory缓存大小5m
		.discCacheSize(50 * 1024 * 1024)
		.discCacheFileCount(100) //缓存的文件数量 
		.discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
		.defaultDisplayImageOptions(displayOptions)
		.build();//开始构建
		// displayImage in getView needs the ImageLoader singleton initialised first, which happens
		// here.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		AppPreferences.getInstance().init(activity);
		// The token is captured once; buildPhotoUrl uses this copy for every row.
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
	}
	
	public List<Message> getMessages(){
		return messages;
	}
	
	/**
	 * A null list is ignored with no refresh; otherwise the items are appended to the adapter's
	 * list, which is the caller's list object.
	 */
	public void addMessages(List<Message> messages) {
		if(messages!=null){
			this.messages.addAll(messages);
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		messages.clear();
	}
	
	/**
	 * Writes the flag to every message and refreshes once at the end; an empty list still triggers
	 * the refresh.
	 */
	public void selectAll(Boolean isselect){
		for (int i = 0; i < messages.size(); i++) {
			Message checkitem = messages.get(i);
			checkitem.setIscheck(isselect);
			messages.set(i, checkitem);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	public void enableEditMode() {
		editMode = true;
		this.notifyDataSetChanged();
	}

	public void disableEditMode() {
		editMode = false;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public Message getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.myletters_fragment_list_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.introduce);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tagIcon = (ImageView)convertView.findViewById(R.id.tag);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because a recycled view may come from the other mode.
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// A read flag of "1" hides the unread marker; any other value shows it, and a null flag
		// throws NullPointerException.
		if (messages.get(position).getIsRead().equals("1")) {
			holder.tagIcon.setVisibility(View.GONE);
		} else {
			holder.tagIcon.setVisibility(View.VISIBLE);
		}
		
		
		holder.content.setText(Html.fromHtml(messages.get(position).getContent()));
		// Needs at least one message item; an empty item list makes get(0) throw
		// IndexOutOfBoundsException.
		String itemValue = messages.get(position).getMessageItems().get(0).getValue();
		holder.content.setText(itemValue);
		holder.checkBox.setChecked(messages.get(position).getIsIscheck());
		// An empty people id falls back to the default drawable as background; otherwise the
		// sender's photo is loaded through buildPhotoUrl.
		if (messages.get(position).getPeople().equals("")) {
			holder.image.setBackgroundResource(R.drawable.messagede);
		} else {
			String url = buildPhotoUrl(messages.get(position).getPeople());
			this.imageLoader.displayImage(url, holder.image, displayOptions,loadingListener);
		}
		holder.image.setOnClickListener(new NoOpClickListener());
		return convertView;
	}
	
	/**
	 * Assembles a fixed query string into which the user id, size type M and the stored token are
	 * placed; for user id 42 the result contains userId=42& followed by the remaining fixed
	 * parameters.
	 */
	private String buildPhotoUrl(String userid) {
		StringBuffer facePhotoUrlBuffer = new StringBuffer();
		facePhotoUrlBuffer.append("http://203.0.113.10:8080/");
		facePhotoUrlBuffer.append("ChinaeTax/webservice/security/userSecurityWebServiceAction.do?");
		facePhotoUrlBuffer.append("method=GetAccountUserFacePhoto&");
		facePhotoUrlBuffer.append("userId="+userid+"&");
		facePhotoUrlBuffer.append("deviceType=Andriod&");
		facePhotoUrlBuffer.append("facePhotoSizeType=M&");
		facePhotoUrlBuffer.append("tokenId="+tokenId+"&");
		facePhotoUrlBuffer.append("applicationName=ChinaeTaxApp&");
		facePhotoUrlBuffer.append("version=1.0&");
		facePhotoUrlBuffer.append("mode=xml");
		return facePhotoUrlBuffer.toString();
	}
	
	public class MessageViewHolder {
		public ImageView image;
		public TextView content;
		public CheckBox checkBox;
		public ImageView tagIcon;
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading, then remembers the
	 * URI in a static synchronized list, so later loads of the same URI, for example after
	 * scrolling back, show without animation. The list is never cleared.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> animatedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !animatedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					animatedUris.add(imageUri);
				}
			}
		}
	}

}
