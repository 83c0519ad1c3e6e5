/*
 * Feeds the private-letter list in MyLettersFragment. Each row is a MyLetersSlideView wrapping the
 * list item, with the other party's name, time, message, avatar, an unread tag and a checkbox
 * shown in edit mode. The constructor sets up the shared ImageLoader and reads the saved token,
 * which is used both in avatar URLs and in delete requests. Tapping the holder area runs
 * DeleteClickListener, which calls deleteLetters for the server and removeWithAnimation for the
 * row; SlideEndListener then marks the holder and redraws. removeLetters, markAsRead and
 * setAllChecked change in place the caller's list, the same list getLetters returns.
 */
package com.zalmerix.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.PrivateLetter;
import com.zalmerix.fragment.MyLettersFragment;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.view.MyLetersSlideView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter implements NetworkCallback {

	private DisplayImageOptions displayOptions;
	private BaseApplacation application;
	private ImageLoader imageLoader;
	/**
	 * One listener is shared by every row, so the fade-in is decided per image URI.
	 */
	private ImageLoadingListener imageListener = new FadeInImageListener();

	/**
	 * Token from the TokenId preference; it stays empty if none is saved.
	 */
	private String token = "";

	/**
	 * Package-visible so OpenChatClickListener can start activities from the fragment.
	 */
	MyLettersFragment fragment;
	// 下面定义了整个ListView 的数据
	private List<PrivateLetter> letters;

	private BaseApplacation appInfo;

	public PrivateLetterAdapter(MyLettersFragment myLettersFragment,
			List<PrivateLetter> letters, BaseApplacation app) {
		super();

		this.fragment = myLettersFragment;
		this.appInfo = app;
		this.letters = letters;
		// The fragment must already be attached to an activity, because its activity is used here
		// and again in getView and deleteLetters.
		application=(BaseApplacation)fragment.getActivity().getApplication();

		imageLoader = ImageLoader.getInstance();
		// Same options as the chat list: 20-pixel rounded corners, ic_empty placeholders and
		// caching in memory and on disc, passed explicitly to every displayImage call.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		ImageLoaderConfiguration theConfig = new ImageLoaderConfiguration.Builder(
				fragment.getActivity().getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.memoryCacheSize(5 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(displayOptions).build();

		// Initialises the singleton loader with the library's default configuration for this
		// context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(fragment.getActivity()));

		AppPreferences.getInstance().init(fragment.getActivity());
		token = AppPreferences.getInstance().getString("TokenId", "");
	}

	/**
	 * Fades an avatar in over 500 ms only on the first completed load of each URI; later loads of
	 * that URI appear without animation.
	 */
	private static class FadeInImageListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so all instances of this adapter share one record, which grows by one entry per
		 * distinct URI; it is separate from ChatAdapter's own record.
		 */
		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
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

	public List<PrivateLetter> getLetters() {
		return letters;
	}

	/**
	 * accountId may list several ids joined by commas, and every letter whose recipient id equals
	 * any of them is removed. For example, "5,12" drops all letters to accounts 5 and 12.
	 */
	public void removeLetters(String accountId) {
		List<PrivateLetter> newLetters = new ArrayList<PrivateLetter>();
		for (PrivateLetter myLetter : letters) {
			String[] ids = accountId.split(",");
			for (String id : ids) {
				if (myLetter.getToAccountId().equals(id)) {
					newLetters.add(myLetter);
				}
			}
		}
		// Matches are collected first, so the list is not changed during the loop.
		letters.removeAll(newLetters);
		this.notifyDataSetChanged();
	}

	// 设置所有私信的选中状态
	public void setAllChecked(Boolean isCheck) {
		PrivateLetter myLetter;
		for (int i = 0; i < letters.size(); i++) {
			myLetter = letters.get(i);
			myLetter.setIscheck(isCheck);
			letters.set(i, myLetter);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Sets status RD on every letter to that account, which getView reads to hide the unread tag.
	 * The list is redrawn once per match, and not at all if nothing matches.
	 */
	public void markAsRead(String accountId) {
		for (int i = 0; i < letters.size(); i++) {
			if (accountId.equals(letters.get(i).getToAccountId())) {
				PrivateLetter letter = letters.get(i);
				letter.setStatus("RD");
				letters.set(i, letter);
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return letters.size();
	}

	// 进入编辑模式
	private boolean editMode = false;

	/**
	 * Edit mode only decides checkbox visibility; both toggles redraw the list.
	 */
	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}

	public void exitEditMode() {
		editMode = false;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view is a MyLetersSlideView, because this method only returns those.
		MyLetersSlideView slideView = (MyLetersSlideView) convertView;
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// The item layout is wrapped inside a new slide view, and its children are then looked
			// up through that view.
			View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.myletters_fragment_list_item, null);

			slideView = new MyLetersSlideView(fragment.getActivity());
			slideView.addContentView(itemView);
			holder.timeView = (TextView) slideView.findViewById(R.id.timeId);
			holder.contentView = (TextView) slideView.findViewById(R.id.myLetterContentId);

			holder.introduceView = (TextView) slideView.findViewById(R.id.introduce);
			holder.avatarView = (ImageView) slideView.findViewById(R.id.image);
			holder.tagView = (ImageView) slideView.findViewById(R.id.tag);

			holder.checkBox = (CheckBox) slideView.findViewById(R.id.checkbox);

			holder.holderView = (ViewGroup) slideView.findViewById(R.id.holder);

			holder.slideDone = false;

			// The fragment receives the slide events for every row.
			slideView.setOnSlideListener(fragment);
			slideView.setTag(holder);

		} else {
			holder = (ViewHolder) slideView.getTag();
		}

		PrivateLetter myLetter = getLetter(position);
		// The letter keeps a reference to the row now showing it, and reset runs on every bind so
		// a recycled row starts in the same slide state.
		myLetter.slideView = slideView;
		myLetter.slideView.reset();

		// A new delete listener on every bind captures the current position and the row view to
		// collapse.
		holder.holderView.setOnClickListener(new DeleteClickListener(this, position, slideView));

		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// Status RD hides the unread tag; any other status shows it.
		if (letters.get(position).getStatus().equals("RD")) {
			holder.tagView.setVisibility(View.GONE);
		} else {
			holder.tagView.setVisibility(View.VISIBLE);
		}

		holder.introduceView.setText(myLetter.getToAccountName());
		holder.timeView.setText(myLetter.getFormatSendDate());
		holder.contentView.setText(myLetter.getMessage());

		// The checkbox state is reapplied from the letter, so a recycled row does not keep a
		// previous tick.
		holder.checkBox.setChecked(letters.get(position).isIscheck());

		// The avatar is requested for the recipient's account id.
		imageLoader.displayImage(buildAvatarUrl(letters.get(position).getToAccountId()), holder.avatarView, displayOptions,imageListener);

		holder.avatarView.setOnClickListener(new OpenChatClickListener(this, position));

		return slideView;
	}

	/**
	 * Joins fixed query parameters with the account id and saved token, both inserted as given;
	 * for id 42 the query carries userId=42, and tokenId holds the stored token.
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
	 * Asks the server to delete all letters to the given account ids with the
	 * DeletePrivateAccountLetters method, passing the token and the app version. This adapter is
	 * the callback, and the local list is not changed here.
	 */
	final void deleteLetters(String accountId) {
		// 调用网络资源删除该accountId的所有消息（使用线程）
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("method", "DeletePrivateAccountLetters");
		keyMap.put("tokenId", token);
		keyMap.put("applicationName", "ChinaeTaxApp");
		keyMap.put("version", appInfo.getVersion());
		keyMap.put("deviceType", "Andriod");
		keyMap.put("toAccountIds", accountId);
		keyMap.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(keyMap,
				"DeletePrivateAccountLetters",
				"http://203.0.113.10:8080/ChinaeTax/webservice/letter/privateLetterWebServiceAction.do?",
				this, false, "正在提交,请稍候...", fragment.getActivity());
		task.execute();
	}

	void removeWithAnimation(final View view, final int position) {
		// Collapses the row over 250 ms using its measured height, since 0 is passed, and finishes
		// in SlideEndListener; position is not used.
		collapseView(view, new SlideEndListener(this, view), 0, false, 250);
	}

	@Override
	public void onResponse(String callId, String result) {

	}

	@Override
	public void onFailure(String callId, String errorMessage) {

	}

	/**
	 * The collapse argument becomes CollapseAnimation's expand flag, so false shrinks the view to
	 * zero and sets it GONE. A measuredHeight of 0 means the view's current measured height is
	 * used.
	 */
	public static void collapseView(View v, Animation.AnimationListener listener,
			int measuredHeight, boolean collapse, int duration) {

		if (measuredHeight == 0) {
			measuredHeight = v.getMeasuredHeight();
		}

		Animation anim = new CollapseAnimation(v, collapse, measuredHeight);

		if (listener != null) {
			anim.setAnimationListener(listener);
		}

		anim.setDuration(duration);
		v.startAnimation(anim);
	}

	/**
	 * Keeps a row's child views and its slideDone flag in the row's tag.
	 */
	public class ViewHolder {
		public TextView timeView;

		public TextView contentView;
		public TextView introduceView;
		public ImageView avatarView;
		public ImageView tagView;

		public CheckBox checkBox;

		public ViewGroup holderView;

		public boolean slideDone;
	}

}
