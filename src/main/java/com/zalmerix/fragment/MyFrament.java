/*
 * Shows the signed-in user's profile screen. Each time the fragment becomes visible it sends a
 * profile request through NetworkAccessTask, with itself as the callback. onResponse then parses
 * the XML reply into a UserPapckage, fills the name and count views, and loads a rounded avatar.
 * The token read from AppPreferences in onCreateView is reused for both the profile request and
 * the avatar URL. Clicks open the matching activity, or show a toast when that row's text is "0".
 * Returning with result code 2 reloads the profile silently, and logging out goes through a
 * confirmation dialog.
 */
package com.zalmerix.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.activity.ModifyingDataActivity;
import com.zalmerix.activity.MyAnswerActivity;
import com.zalmerix.activity.MyAttentionActivity;
import com.zalmerix.activity.MyConcernedQustionActivity;
import com.zalmerix.activity.MyCourseActivity;
import com.zalmerix.activity.MyFavoritesActivity;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.model.UserPapckage;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * Acts as its own click listener for every bound view and as the network callback for the profile
 * request.
 */
public class MyFrament extends BaseFragment implements View.OnClickListener,
		NetworkCallback {

	/**
	 * Supplies the account id and app version sent with each profile request.
	 */
	private BaseApplacation application;

	private LinearLayout returnLayout;
	private TextView titleText;

	/** 基本信息布局 **/
	private LinearLayout modifyDataLayout;
	/** 修改资料 **/
	private TextView modifyDataButton;
	/** 用户名 **/
	private TextView usernameText;

	/** 图片布局 **/
	private ImageView userIcon;

	/** 我关注信息布局 **/
	private LinearLayout attentionLayout;
	/**
	 * After a successful response this holds the "我关注" prefix followed by the count, not the bare
	 * number.
	 */
	private TextView attentionCountText;

	/** 关注我的人布局 **/
	private TextView concernedMeText;

	private ScrollView scrollView;
	private RelativeLayout concernedQuestionLayout;
	private RelativeLayout questionLayout;
	private RelativeLayout answerLayout;
	private RelativeLayout courseLayout;
	private RelativeLayout collectionLayout;
	private TextView exitButton;

	private TextView questionCountText;
	private TextView ownQuestionCountText;
	private TextView answerCountText;
	private TextView courseCountText;
	private TextView collectionCountText;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * One listener instance is shared by every avatar load, so each completed image fades in the
	 * same way.
	 */
	private ImageLoadingListener loadingListener = new FadeInImageListener();

	/**
	 * Null until the first successful parse; onClick reads it for the modify-data branch.
	 */
	private UserPapckage userPackage;
	/**
	 * Falls back to an empty string when no "TokenId" preference is stored; it is read once per
	 * view creation.
	 */
	String tokenId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The preferences singleton is initialised with the activity before its first read.
		AppPreferences.getInstance().init(getActivity());
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		application = (BaseApplacation) getActivity().getApplication();
		// Inflated with a null parent, so the fragment's container does not supply the root layout
		// params.
		View view = inflater.inflate(R.layout.myprofile, null);
		bindViews(view);
		initImageLoader();
		return view;
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The placeholder ic_empty covers the loading, empty-URI and failure states; nothing is
		// cached, and corners are rounded with radius 20.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(false)
				.cacheOnDisc(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity().getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.memoryCacheSize(5 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(displayOptions).build();
		// ImageLoader is a process-wide singleton, so this initialisation affects every later
		// displayImage call in the app.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 隐藏或显示Fragment
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A profile fetch with a progress dialog runs only when the fragment is shown; hiding it
		// triggers nothing.
		if (!hidden) {
			loadProfile(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu Mobstat page timing needs onResume and onPause to be called in pairs for this
		// fragment.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * The tag "GetWebUserProfileByUserId" passed below comes back in onResponse or onFailure.
	 * showProgress decides whether the "正在提交" dialog appears.
	 */
	private void loadProfile(Boolean showProgress) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "GetWebUserProfileByUserId");
		parameters.put("userId", application.getAccountId());
		parameters.put("tokenId", tokenId);
		parameters.put("applicationName", "ChinaeTaxApp");
		parameters.put("deviceType", "Andriod");
		parameters.put("version", application.getVersion());
		parameters.put("mode", "xml");
		// execute() runs the request asynchronously, and results arrive only through this
		// fragment's NetworkCallback methods.
		new NetworkAccessTask(
				parameters,
				"GetWebUserProfileByUserId",
				"http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do",
				this, showProgress, "正在提交,请稍候...", getActivity()).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Looks up every view from the inflated layout and registers this fragment as their click
	 * listener. It must run before any response arrives, because onResponse writes into these
	 * fields.
	 */
	private void bindViews(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.scrollViewId);
		returnLayout = (LinearLayout) view.findViewById(R.id.ll_return);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		modifyDataLayout = (LinearLayout) view
				.findViewById(R.id.ll_modifying_data);
		modifyDataButton = (TextView) view
				.findViewById(R.id.iv_modifying_data);
		modifyDataButton.setOnClickListener(this);

		/** 用户头像 **/
		userIcon = (ImageView) view.findViewById(R.id.iv_user_icon);

		/** 我关注的区域 **/
		attentionLayout = (LinearLayout) view.findViewById(R.id.my_attention);
		attentionCountText = (TextView) view.findViewById(R.id.tv_my_attention);

		// 我关注的问题
		concernedQuestionLayout = (RelativeLayout) view
				.findViewById(R.id.my_concerned_qustion);
		// 我的提问
		questionLayout = (RelativeLayout) view.findViewById(R.id.my_question);
		// 我的回答
		answerLayout = (RelativeLayout) view.findViewById(R.id.my_answer);
		// 我的课程
		courseLayout = (RelativeLayout) view.findViewById(R.id.my_course);
		// 我的收藏
		collectionLayout = (RelativeLayout) view
				.findViewById(R.id.my_collection);
		// 退出登陆
		exitButton = (TextView) view.findViewById(R.id.exit_account);
		/** 用户名显示 **/
		usernameText = (TextView) view.findViewById(R.id.tv_username);
		/** 关注我的人 **/
		concernedMeText = (TextView) view.findViewById(R.id.tv_concerned_me);

		// The back control in the shared title bar is hidden on this screen.
		returnLayout.setVisibility(View.GONE);

		questionCountText = (TextView) view.findViewById(R.id.qustion_count);
		ownQuestionCountText = (TextView) view.findViewById(R.id.mytiwen_count);
		answerCountText = (TextView) view.findViewById(R.id.myhuidaId);
		courseCountText = (TextView) view.findViewById(R.id.myCourse_countId);
		collectionCountText = (TextView) view
				.findViewById(R.id.collection_countId);

		concernedMeText.setOnClickListener(this);

		modifyDataLayout.setOnClickListener(this);
		modifyDataButton.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		concernedQuestionLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		answerLayout.setOnClickListener(this);
		courseLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The layout id and the button id fall through to the same branch, so tapping either opens
		// the edit screen.
		switch (v.getId()) {
		case R.id.ll_modifying_data:
		case R.id.iv_modifying_data:
			Intent intent = new Intent(getActivity(),
					ModifyingDataActivity.class);
			// This assumes a profile response has already been parsed; before that, userPackage is
			// still null.
			intent.putExtra("WebUser", userPackage.getWebUser());
			startActivityForResult(intent, 0);
			break;
		case R.id.my_attention:
			// 我关注的
			if (attentionCountText.getText().equals("0")) {
				Toast.makeText(getActivity(), "我的关注的数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent mAttentionintent = new Intent(getActivity(),
						MyAttentionActivity.class);
				// The same activity serves both lists: "WatchOther" is sent here, and the
				// followers branch below sends " BeWatched" with a leading space.
				mAttentionintent.putExtra("WatchOtherAndBeWatchOther",
						"WatchOther");
				startActivityForResult(mAttentionintent, 0);
			}
			break;
		case R.id.tv_concerned_me:
			// 关注我的
			if (concernedMeText.getText().equals("0")) {
				Toast.makeText(getActivity(), "关注我的数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent meAttentionintent = new Intent(getActivity(),
						MyAttentionActivity.class);
				meAttentionintent.putExtra("WatchOtherAndBeWatchOther",
						" BeWatched");
				startActivityForResult(meAttentionintent, 0);
			}
			break;
		case R.id.exit_account:
			showLogoutDialog();
			break;
		case R.id.my_concerned_qustion:
			// 我关注的问题
			if (questionCountText.getText().equals("0")) {
				Toast.makeText(getActivity(), "关注我的问题数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent questionintent = new Intent(getActivity(),
						MyConcernedQustionActivity.class);
				// MyConcernedQustionActivity is opened with flag true here, and with flag false
				// from the own-questions row.
				questionintent.putExtra("flag", true);
				startActivity(questionintent);
			}
			break;
		case R.id.my_question:// 我的提问
			if (ownQuestionCountText.getText().equals("0")) {
				Toast.makeText(getActivity(), "我的提问数数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent myQuestionintent = new Intent(getActivity(),
						MyConcernedQustionActivity.class);
				myQuestionintent.putExtra("flag", false);
				startActivity(myQuestionintent);
			}
			break;
		case R.id.my_answer:// 我的回答
			if (answerCountText.getText().equals("0")) {
				Toast.makeText(getActivity(), "我的回答数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				openActivity(MyAnswerActivity.class);
			}
			break;
		case R.id.my_course:// 我的课程
			if (courseCountText.getText().equals("0")) {
				Toast.makeText(getActivity(), "我的课程数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent myCoursintent = new Intent(getActivity(),
						MyCourseActivity.class);
				startActivityForResult(myCoursintent, 0);
			}
			break;
		case R.id.my_collection:// 我的收藏
			if (collectionCountText.getText().equals("0")) {
				Toast.makeText(getActivity(), "我的收藏数为0", Toast.LENGTH_LONG)
						.show();
			} else {
				openActivity(MyFavoritesActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the activity without asking for a result, so returning from it never triggers
	 * onActivityResult.
	 */
	void openActivity(Class<?> pClass) {
		startActivity(new Intent(getActivity(), pClass));
	}

	@Override
	public void onResponse(String response, String tag) {
		try {
			// The reply is wrapped as a stream, read by XPathParser as utf-8, and mapped by
			// XmlPaserJavaBean into a UserPapckage.
			ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());
			XPathParser xpathParser = new XPathParser(stream, "utf-8");
			XmlPaserJavaBean pasers = new XmlPaserJavaBean(xpathParser,
					UserPapckage.class);
			userPackage = (UserPapckage) pasers.resolve();
			// Only output code "0" fills the views; any other code leaves the screen as it was and
			// the scroll view unchanged.
			if (userPackage.getOutputHeader().getCode().equals("0")) {
				// The content only becomes visible after the first successful reply.
				scrollView.setVisibility(View.VISIBLE);
				titleText.setText(userPackage.getWebUser().getName());
				usernameText.setText(userPackage.getWebUser().getName());
				// The two follow counts are shown with text prefixes, so their views never hold a
				// bare number.
				attentionCountText.setText("我关注"
						+ userPackage.getWebUserProfile().getWatchOtherCount());
				concernedMeText.setText("关注我"
						+ userPackage.getWebUserProfile().getWatchedCount());
				questionCountText.setText(userPackage.getWebUserProfile()
						.getFollowQuestionCount());
				ownQuestionCountText.setText(userPackage.getWebUserProfile()
						.getOwnQuestionAnswerCount());
				answerCountText.setText(userPackage.getWebUserProfile()
						.getOwnQuestionAnswerCount());
				courseCountText.setText(userPackage.getWebUserProfile()
						.getAttendCourseCount());
				collectionCountText.setText(userPackage.getWebUserProfile()
						.getFavoritesCount());
				// The avatar URL is derived from the web user's id, and options and listener are
				// passed per call.
				imageLoader.displayImage(
						buildPhotoUrl(userPackage.getWebUser().getId()),
						userIcon, displayOptions, loadingListener);
			}
		} catch (Exception e) {
			// Any exception, including a missing field, is printed and swallowed, so views set
			// before the failure keep their new values.
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(String errormsg, String tag) {
		// The same "登陆失败" dialog with the server's message is shown whatever the tag.
		AppHelper.showDialog(getActivity(), "登陆失败", errormsg);
	}

	/**
	 * Declared static, so the listener holds no reference to the fragment.
	 */
	private static class FadeInImageListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A 500 ms fade runs only when a bitmap was actually decoded; failures keep the
			// ic_empty placeholder.
			if (loadedImage != null) {
				FadeInBitmapDisplayer.animate(view, 500);
			}
		}
	}

	/**
	 * Builds a GET query for the medium-size face photo. For example, userId "42" with tokenId "t"
	 * yields a query containing "userId=42&" and "tokenId=t&", with the values inserted as given.
	 */
	private String buildPhotoUrl(String userId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8080/");
		buffer.append("ChinaeTax/webservice/security/userSecurityWebServiceAction.do?");
		buffer.append("method=GetAccountUserFacePhoto&");
		buffer.append("userId=" + userId + "&");
		buffer.append("deviceType=Andriod&");
		buffer.append("facePhotoSizeType=M&");
		buffer.append("tokenId=" + tokenId + "&");
		buffer.append("applicationName=ChinaeTaxApp&");
		buffer.append("version=1.0&");
		buffer.append("mode=xml");
		return buffer.toString();
	}

	/**
	 * Touching outside the dialog also dismisses it. Both button listeners receive this fragment.
	 */
	public void showLogoutDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示！").setMessage("确定要推出财友吗？")
				.setPositiveButton("确定", new MyFragmentConfirmListener(this))
				.setNegativeButton("取消", new MyFragmentCancelListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Starts a LogoutTask bound to this fragment.
	 */
	final void logout() {
		new LogoutTask(this).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码为2时重新加载资料
		if (resultCode == 2) {
			loadProfile(false);
		}

	}
}
