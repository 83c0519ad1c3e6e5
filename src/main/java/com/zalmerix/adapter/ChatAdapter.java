/*
 * Feeds a chat ListView from a list of PrivateLetter objects, inflating a left or right bubble
 * layout depending on isComMsg and filling in the time, the text and a rounded avatar loaded
 * through Universal Image Loader. The constructor sets up the shared ImageLoader and reads the
 * saved token, which buildAvatarUrl then puts into each avatar request. The add and clear methods
 * change the caller's list in place and then redraw, so the adapter and its caller always share
 * one list. Avatar taps go to AvatarClickListener, which reads activity, appInfo and getLetter
 * back from this adapter.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.PrivateLetter;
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

public class ChatAdapter extends BaseAdapter {

	/** if checkMode is open */
	private boolean checkMode = false;

	private DisplayImageOptions displayOptions;
	private BaseApplacation application;
	private ImageLoader imageLoader;
	/**
	 * One listener is shared by every row, so the fade-in decision is made per image URI, not per
	 * view.
	 */
	private ImageLoadingListener imageListener = new FadeInImageListener();

	/**
	 * Login token read from the TokenId preference in the constructor; it stays empty when none is
	 * saved and is then sent empty in avatar URLs.
	 */
	private String token = "";

	/**
	 * Package-visible so AvatarClickListener can start activities from it.
	 */
	Activity activity;
	// 下面定义了整个ListView 的数据
	private List<PrivateLetter> letters;

	/**
	 * Package-visible; AvatarClickListener reads the user name from it.
	 */
	BaseApplacation appInfo;

	public ChatAdapter(Activity activity, List<PrivateLetter> letters,
			BaseApplacation app) {
		super();

		this.activity = activity;
		this.appInfo = app;
		this.letters = letters;

		application = (BaseApplacation) activity.getApplication();

		imageLoader = ImageLoader.getInstance();
		// These options apply to every displayImage call below, which passes them explicitly:
		// 20-pixel rounded corners, the ic_empty placeholder for loading, empty URI and failure,
		// and caching in memory and on disc.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		ImageLoaderConfiguration theConfig = new ImageLoaderConfiguration.Builder(
				activity.getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.memoryCacheSize(5 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(displayOptions).build();

		// Initialises the singleton loader with the library's default configuration for this
		// context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		// The preferences are initialised with this activity before the token is read from them.
		AppPreferences.getInstance().init(activity);
		token = AppPreferences.getInstance().getString("TokenId", "");
	}

	public void addLetters(List<PrivateLetter> letters) {
		// A null list is ignored and triggers no redraw.
		if (letters != null) {

			this.letters.addAll(letters);
			this.notifyDataSetChanged();
		}
	}

	public void clearLetters() {
		this.letters.clear();
		this.notifyDataSetChanged();
	}

	public void addLetter(PrivateLetter letter) {
		this.letters.add(letter);
		this.notifyDataSetChanged();
	}

	/**
	 * Fades a loaded avatar in over 500 ms only the first time its URI finishes loading. Later
	 * loads of the same URI, such as a recycled row showing it again, appear without animation.
	 */
	private static class FadeInImageListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every ChatAdapter instance shares one record of URIs already faded in; it
		 * grows by one entry per distinct URI.
		 */
		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedBitmap) {
			// A null bitmap means nothing was loaded, so there is no animation and nothing is
			// recorded.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstShow = !shownUris.contains(imageUri);
				if (firstShow) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUris.add(imageUri);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return letters.size();
	}

	@Override
	public Object getItem(int position) {
		return getLetter(position);
	}

	public PrivateLetter getLetter(int position) {
		return letters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns type 1 when isComMsg is true (right layout) and 0 otherwise. Because
		// getViewTypeCount returns 2, the ListView only recycles a view into a row of the same
		// type, which keeps a reused layout on the correct side.
		return letters.get(position).isComMsg() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		boolean isRight = getLetter(position).isComMsg();

		// Only a fresh view inflates a layout; a recycled one already has the right side because
		// of the view-type split.
		if (convertView == null) {

			View itemView = null;
			if (!isRight) {
				itemView = LayoutInflater.from(activity).inflate(
						R.layout.my_some_ones_chat_left_item, null);
			}
			else {
				itemView = LayoutInflater.from(activity).inflate(
						R.layout.my_some_ones_chat_right_item, null);
			}

			holder = new ViewHolder();

			holder.timeView = (TextView) itemView.findViewById(R.id.timeId);
			holder.contentView = (TextView) itemView
					.findViewById(R.id.myLetterContentId);

			holder.avatarView = (ImageView) itemView.findViewById(R.id.image);
			holder.tagView = (ImageView) itemView.findViewById(R.id.tag);

			holder.isRight = isRight;
			itemView.setTag(holder);
			convertView = itemView;

		} else {
			// Reuses the holder stored in the tag, so a recycled row skips the findViewById
			// lookups.
			holder = (ViewHolder) convertView.getTag();
		}

		PrivateLetter myLetter = getLetter(position);

		holder.timeView.setText(myLetter.getFormatSendDate());
		holder.contentView.setText(myLetter.getMessage());

		// The avatar is loaded for the letter's sender id; rows on both sides use the same URL
		// format.
		imageLoader.displayImage(
				buildAvatarUrl(letters.get(position).getFromAccountId()),
				holder.avatarView, displayOptions, imageListener);

		// A new listener is made on every bind, so a click uses this row's position and not the
		// one the recycled view showed before.
		holder.avatarView.setOnClickListener(new AvatarClickListener(this,
				position));

		return convertView;
	}

	/**
	 * Builds the avatar request by joining fixed query parameters with the account id and the
	 * saved token, both inserted as given; for id 42 the query carries userId=42, and tokenId
	 * holds the stored token.
	 */
	private String buildAvatarUrl(String accountId) {
		StringBuffer sbURL = new StringBuffer();
		sbURL.append("http://203.0.113.10:8080/")
				.append("ChinaeTax/webservice/security/userSecurityWebServiceAction.do?")
				.append("method=GetAccountUserFacePhoto&")
				.append("userId=" + accountId + "&")
				.append("deviceType=Andriod&")
				.append("facePhotoSizeType=M&")
				.append("tokenId=" + token + "&")
				.append("applicationName=ChinaeTaxApp&")
				.append("version=1.0&").append("mode=xml");

		return sbURL.toString();
	}

	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip the lookups.
	 */
	public class ViewHolder {
		public TextView timeView;
		public TextView contentView;
		public ImageView avatarView;
		public ImageView tagView;

		public boolean isRight = false;
		
	}
}
