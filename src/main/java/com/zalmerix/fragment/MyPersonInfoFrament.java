/*
 * Shows the signed-in user's profile page. When the view is built, the token and user id are read
 * from preferences. The profile is requested as XML each time the fragment is shown again, or when
 * a screen it started returns result code 2. onResponse parses the reply into userPackage, and the
 * header texts, counts, avatar and expandable option list are all read from that one object.
 * Clicks on counts or options open the matching screen, and for most of them a count string equal
 * to "0" shows a toast instead.
 */
package com.zalmerix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.activity.CollectNoticeListInfoActivity;
import com.zalmerix.activity.CollectQuestionAnswerListActivity;
import com.zalmerix.activity.MainActivity;
import com.zalmerix.activity.ModifyingDataActivity;
import com.zalmerix.activity.MyAnswerActivity;
import com.zalmerix.activity.MyAttentionActivity;
import com.zalmerix.activity.MyConcernedQustionActivity;
import com.zalmerix.activity.MyFavoritesActivity;
import com.zalmerix.activity.MyPersonInfoCourseActivity;
import com.zalmerix.model.Option;
import com.zalmerix.model.ProfileItem;
import com.zalmerix.model.UserPapckageNew;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;
import com.framework.custom.dialog.effects.CustomDialog;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves as the click, group-click, child-click and network-callback listener, so all
 * input and the profile reply pass through the methods below.
 */
public class MyPersonInfoFrament extends BaseFragment implements
		OnClickListener, OnChildClickListener, OnGroupClickListener,
		NetworkCallback {

	/**
	 * Re-read from preferences on every visibility change, so a token saved by a later login is
	 * used by the next request.
	 */
	private String tokenId = "";
	private ScrollView scrollView;
	private LinearLayout modifyDataLayout;// 修改资料
	private TextView modifyDataButton;// 修改资料按钮
	private LinearLayout attentionLayout;// 我的关注
	private TextView exitAccountView;// 退出账号
	private TextView attentionCountView;// 我关注的数量
	private LinearLayout returnLayout; // 返回键
	private TextView titleView; // 标题
	private TextView usernameView;// 姓名
	private ImageView userIconView;// 用户头像
	private TextView userRckIdView;// 用户ID
	/**
	 * Read only once, in onCreateView, unlike tokenId.
	 */
	private String userId = "";
	private TextView concernedCountView;// 关注我的人
	private ProfileListAdapter adapter;
	private List<ProfileItem> profileItems;
	/**
	 * Holds the last successfully parsed reply. It is null until onResponse first assigns it, and
	 * the click handlers and adapter all read from it.
	 */
	private UserPapckageNew userPackage;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ExpandableListView expandableList;
	private BaseApplacation app;
	private TextView questionCountView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The preference store gets its context before the two reads below.
		AppPreferences.getInstance().setContext(getActivity());
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		userId = AppPreferences.getInstance().getString("UserId", "");
		app = (BaseApplacation) getActivity().getApplication();
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.myprofilenew, null);
		initViews(view);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 当fragment只被显示和隐藏的时候调用
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The token is refreshed whether the fragment is being hidden or shown, but a request is
		// sent only when it becomes visible.
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		if (!hidden) {
			loadProfile(true);
		}
	}

	/**
	 * 加载用户信息
	 * 
	 * @param needDialog 是否显示进度对话框
	 */
	private void loadProfile(Boolean needDialog) {
		// The parameters go into one map that NetworkAccessTask sends. The session key given to
		// the task is handed back to onResponse and onFailure, which do not read it.
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("method", "GetWebUserNewProfileByUserId");
		parms.put("userId", userId);
		parms.put("tokenId", tokenId);
		parms.put("applicationName", "ChinaeTaxApp");
		parms.put("deviceType", "Andriod");
		// Sends the version name held by the application object.
		parms.put("version", app.getVersionName());
		// Asks for XML, which is the format onResponse parses.
		parms.put("mode", "xml");
		new NetworkAccessTask(parms, "GetWebUserNewProfileByUserId",
				"http://203.0.113.10:8080/app/webservice/security/webUserProfileWebServiceAction.do",
				this, needDialog, "正在提交,请稍候...", getActivity()).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// Page tracking is started here and ended in onPause, so the two calls bracket the time
		// the fragment is resumed.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/*
	 * 初始化控件
	 */
	private void initViews(View view) {
		// Looks up every view by id and registers this fragment as the listener for the clickable
		// ones.
		scrollView = (ScrollView) view.findViewById(R.id.scrollViewId);
		returnLayout = (LinearLayout) view.findViewById(R.id.ll_return);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		modifyDataLayout = (LinearLayout) view
				.findViewById(R.id.ll_modifying_data);
		modifyDataButton = (TextView) view
				.findViewById(R.id.iv_modifying_data);
		modifyDataButton.setOnClickListener(this);
		userRckIdView = (TextView) view.findViewById(R.id.tv_userRCKId);
		userIconView = (ImageView) view.findViewById(R.id.iv_user_icon);
		attentionLayout = (LinearLayout) view.findViewById(R.id.my_attention);
		attentionCountView = (TextView) view.findViewById(R.id.tv_my_attention);
		exitAccountView = (TextView) view.findViewById(R.id.exit_account);
		usernameView = (TextView) view.findViewById(R.id.tv_username);
		concernedCountView = (TextView) view
				.findViewById(R.id.tv_concerned_me);		
		// The header's return control is hidden on this screen.
		returnLayout.setVisibility(View.GONE);
		questionCountView=(TextView)view.findViewById(R.id.qustion_count);
		concernedCountView.setOnClickListener(this);
		modifyDataLayout.setOnClickListener(this);
		modifyDataButton.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		exitAccountView.setOnClickListener(this);
		expandableList = (ExpandableListView) view
				.findViewById(R.id.expandablelist);
		profileItems = new ArrayList<ProfileItem>();

		// Group and child clicks go to onGroupClick and onChildClick below.
		expandableList.setOnChildClickListener(this);
		expandableList.setOnGroupClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.my_attention:
			// Counts arrive as strings and only the exact text "0" shows the toast. Any other
			// value, such as "00" or an empty string, opens the list.
			if (userPackage.getWebUserNewProfile().getWatchOtherCount()
					.equals("0")) {
				Toast.makeText(getActivity(), "我的关注的数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				intent = new Intent(getActivity(), MyAttentionActivity.class);
				// The extra value "WatchOther" selects the list of people this user follows.
				intent.putExtra("WatchOtherAndBeWatchOther", "WatchOther");
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.tv_concerned_me:// 关注我的人
			if (userPackage.getWebUserNewProfile().getWatchedCount()
					.equals("0")) {
				Toast.makeText(getActivity(), "关注我的数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				intent = new Intent(getActivity(), MyAttentionActivity.class);
				// This value begins with a space and is sent exactly as written, so the receiving
				// screen sees " BeWatched".
				intent.putExtra("WatchOtherAndBeWatchOther", " BeWatched");
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.ll_modifying_data: // 修改资料
		// The layout and the text button fall through to the same branch.
		case R.id.iv_modifying_data:
			// 打开修改资料界面
			intent = new Intent(getActivity(), ModifyingDataActivity.class);
			// The WebUser object travels as an Intent extra, so its type must be one an Intent can
			// carry (Serializable or Parcelable).
			intent.putExtra("WebUser", userPackage.getWebUserNewProfile()
					.getWebUser());
			// Started for a result so that a return code of 2 reloads the profile in
			// onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.exit_account:// 退出账号：主界面的对话框确定后退出
			// The dialog is stored on the host activity, and that activity receives both button
			// callbacks, so the exit itself is handled there.
			MainActivity main = (MainActivity) getActivity();
			main.dialog = CustomDialog.create(main).setTitleText("提示").setMessage("确定退出财友吗！")
					.setPositiveText("确  定").setPositiveListener(main).setNegativeText("取  消").setNegativeListener(main);
			main.dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a screen without expecting a result, so closing it never triggers a reload.
	 */
	private void openActivity(Class<?> pClass) {
		Intent intent = new Intent(getActivity(), pClass);
		startActivity(intent);
	}

	@Override
	public void onResponse(String response, String sessionKey) {
		try {
			// On Android the default charset of getBytes is UTF-8, which matches the encoding the
			// parser is given.
			ByteArrayInputStream stream = new ByteArrayInputStream(
					response.getBytes());
			XPathParser xpathParser = new XPathParser(stream, "utf-8");
			XmlPaserJavaBean xmlParser = new XmlPaserJavaBean(
					xpathParser, UserPapckageNew.class);
			userPackage = (UserPapckageNew) xmlParser.resolve();
			// Only header code "0" updates the screen. Any other code leaves the earlier content
			// unchanged and shows no message. The scroll view is made visible only on this path.
			if (userPackage.getOutputHeader().getCode().equals("0")) {
				this.scrollView.setVisibility(View.VISIBLE);
				titleView
						.setText(userPackage.getWebUserNewProfile().getWebUser()
								.getName());
				usernameView.setText(userPackage.getWebUserNewProfile()
						.getWebUser().getName());

				attentionCountView.setText("我关注的人   "
						+ userPackage.getWebUserNewProfile().getWatchOtherCount()
						+ "");
				concernedCountView.setText("关注我的人  "
						+ userPackage.getWebUserNewProfile().getWatchedCount());

				// A new adapter is built for each reply, so the list reflects the new userPackage.
				// Every group is then expanded; for example, three profile items lead to
				// expandGroup(0), (1) and (2).
				adapter = new ProfileListAdapter(getActivity());
				expandableList.setAdapter(adapter);
				for (int i = 0; i < adapter.getGroupCount(); i++)
					expandableList.expandGroup(i);

				// The avatar URL is built from the user's id. displayOptions shows the default
				// picture while loading, for an empty URI and on failure.
				imageLoader
						.displayImage(
								AppHelper.buildFacePhotoUrl(getActivity(),
										userPackage.getWebUserNewProfile()
												.getWebUser().getId(), app),
								userIconView, displayOptions,
								new FadeInImageListener());
			}
		} catch (Exception e) {
			// Any parse error or missing field is printed and swallowed, and the screen keeps its
			// previous state.
			e.printStackTrace();
		}
	}

	/**
	 * Memory and disk caching are off, so each load fetches the avatar again. Corners are rounded
	 * with a radius of 20 pixels.
	 */
	public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.people_default)
			.showImageForEmptyUri(R.drawable.people_default)
			.showImageOnFail(R.drawable.people_default).cacheInMemory(false)
			.cacheOnDisc(false).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20)).build();

	/**
	 * Fades an image in only the first time its URI completes in this listener. onResponse creates
	 * a new listener on each reply, so the list starts empty and every reply's avatar fades in.
	 */
	public class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Records the URIs this listener has already faded in.
		 */
		List<String> displayedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageview = (ImageView) view;
				boolean isFirst = !displayedUris.contains(imageUri);
				if (isFirst) {
					// The fade lasts 500 milliseconds and runs only when a bitmap was actually
					// loaded.
					FadeInBitmapDisplayer.animate(imageview, 500);
					displayedUris.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onFailure(String error, String sessionKey) {
		// Shows the error text from the network layer in a dialog titled "登陆失败".
		AppHelper.showDialog(getActivity(), "登陆失败", error);
	}

	/*
	 * 设置返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 reloads, and it does so without the progress dialog. RESULT_OK (-1),
		// RESULT_CANCELED (0) and any other code do nothing.
		if (resultCode == 2) {
			loadProfile(false);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list apply its default expand and collapse toggle.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The option is found with the same group and child indexing the adapter uses, so the
		// clicked row and the looked-up option match.
		String contentType = userPackage.getWebUserNewProfile()
				.getProfileItem().get(groupPosition).getOption()
				.get(childPosition).getOptionType();
		String optionCount = userPackage.getWebUserNewProfile()
				.getProfileItem().get(groupPosition).getOption()
				.get(childPosition).getOptionCount();
		// The branch is chosen by the option's type string. A type not listed here does nothing.
		if (contentType.equals("QueAnw-Que")) {
			// 我的提问
			if(optionCount.equals("0")){
				Toast.makeText(getActivity(), "我的提问数数为0", Toast.LENGTH_LONG).show();
			}else{
			Intent intent = new Intent(getActivity(),
					MyConcernedQustionActivity.class);
			// false selects the user's own questions, while the FAQ branch below sends true to the
			// same screen.
			intent.putExtra("flag", false);// 我的提问
			startActivity(intent);
			}
		} else if (contentType.equals("QueAnw-Anw")) {
			// 我的回答
			if(optionCount.equals("0")){
				Toast.makeText(getActivity(), "我的回答数为0", Toast.LENGTH_LONG).show();
			}else{
			openActivity(MyAnswerActivity.class);
			}
		} else if (contentType.equals("QueAnw-FAQ")) {
			// 常见问题
			if(optionCount.equals("0")){
				Toast.makeText(getActivity(), "我的问题数为0", Toast.LENGTH_LONG).show();
			}else{
			Intent intent = new Intent(getActivity(),
					MyConcernedQustionActivity.class);
			intent.putExtra("flag", true);
			startActivity(intent);
			}
		} else if (contentType.equals("Favorite-Notice")) {
			// 通知通告
			if(optionCount.equals("0")){
				Toast.makeText(getActivity(), "通知数为0", Toast.LENGTH_LONG).show();
			}else{
			Intent intent_1 = new Intent(getActivity(),
					CollectNoticeListInfoActivity.class);
			// An empty user id and the favorite type code are passed to the notice list.
			intent_1.putExtra("userID", "");
			intent_1.putExtra("favoriteType", "KNG");
			startActivityForResult(intent_1, 0);
			}
		} else if (contentType.equals("Favorite-QA")) {
			// 问答
			Intent intent_2 = new Intent(getActivity(),
					CollectQuestionAnswerListActivity.class);
			intent_2.putExtra("userID", "");
			intent_2.putExtra("favoriteType", "FQA");
			startActivityForResult(intent_2, 0);
		} else if (contentType.equals("Favorite-New")) {
			// 新闻
			Intent intent_2 = new Intent(getActivity(),
					MyFavoritesActivity.class);
			intent_2.putExtra("favoriteType", "NEW");
			startActivity(intent_2);
		} else if (contentType.equals("Course-AD")) {
			// 已报名课程
			if(optionCount.equals("0")){
				Toast.makeText(getActivity(), "报名数为0", Toast.LENGTH_LONG).show();
			}else{
			Intent intent_3 = new Intent(getActivity(),
					MyPersonInfoCourseActivity.class);
			intent_3.putExtra("favoriteType", "已报名");
			startActivity(intent_3);
			}
		} else if (contentType.equals("Course-ST")) {
			// 已开课程
			if(optionCount.equals("0")){
				Toast.makeText(getActivity(), "开课数为0", Toast.LENGTH_LONG).show();
			}else{
			Intent intent_3 = new Intent(getActivity(),
					MyPersonInfoCourseActivity.class);
			intent_3.putExtra("favoriteType", "已开课");
			startActivity(intent_3);
			}
		}
		// Returning false reports the click as not consumed.
		return false;
	}

	/**
	 * Reads groups and children straight from userPackage on each call rather than from a copy.
	 * Counts and rows therefore always follow the reply the adapter was built after.
	 */
	class ProfileListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildItem(groupPosition, childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupItem(groupPosition);
		}

		public ProfileListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return userPackage.getWebUserNewProfile().getProfileItem().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return userPackage.getWebUserNewProfile().getProfileItem()
					.get(groupPosition).getOption().size();
		}

		public ProfileItem getGroupItem(int groupPosition) {
			return userPackage.getWebUserNewProfile().getProfileItem()
					.get(groupPosition);
		}

		public Option getChildItem(int groupPosition, int childPosition) {
			return userPackage.getWebUserNewProfile().getProfileItem()
					.get(groupPosition).getOption().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, so a child id is unique only within its group.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupViewHolder groupViewHolder = null;

			// A newly inflated row stores its two views in a holder kept in the view's tag, so a
			// reused row skips findViewById.
			if (convertView == null) {
				groupViewHolder = new GroupViewHolder();

				convertView = inflater.inflate(R.layout.group, null);
				groupViewHolder.title = (TextView) convertView
						.findViewById(R.id.group);
				groupViewHolder.icon = (ImageView) convertView
						.findViewById(R.id.image);

				// setTextSize(float) takes scaled pixels, so titles are 15sp.
				groupViewHolder.title.setTextSize(15);

				convertView.setTag(groupViewHolder);
			} else {
				groupViewHolder = (GroupViewHolder) convertView.getTag();
			}

			// Populate the list of ExpandableList's group data from Parent
			// instance
			groupViewHolder.title.setText(getGroupItem(groupPosition)
					.getItemName());

			// The arrow follows the expansion state. Because onResponse expands every group, the
			// expanded image shows first.
			if (isExpanded) {
				groupViewHolder.icon.setImageResource(R.drawable.expanded);
			} else {
				groupViewHolder.icon.setImageResource(R.drawable.collapse);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Child rows are reused without a holder, so the text view is looked up on every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item, null);
			}
			// 获取界面并显示于ListView
			TextView tv = (TextView) convertView.findViewById(R.id.item);
			// The row shows the name and the count in brackets. For example, an option "Questions"
			// with count "3" reads "Questions ( 3 )".
			tv.setText(getChildItem(groupPosition, childPosition)
					.getOptionName()
					+ " ( "
					+ getChildItem(groupPosition, childPosition)
							.getOptionCount() + " )");
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the list to deliver onChildClick.
			return true;
		}

	}

	/**
	 * Caches a group row's title and arrow icon in the row's tag.
	 */
	class GroupViewHolder {

		TextView title;
		ImageView icon;

	}

}
