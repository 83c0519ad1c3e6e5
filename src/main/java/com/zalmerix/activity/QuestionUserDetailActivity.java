/*
 * Displays another user's profile in the Q&A community: name, follow counts, activity counts and
 * avatar, plus a check box to follow or unfollow that user. onCreate reads the user id and name
 * from the intent. initViews then binds the views and requests the profile, and initImageLoader
 * loads the avatar. onResponse routes each reply by its tag. The profile reply fills the views and
 * sets the check box state, and only then is a listener built with this activity attached. The
 * watchuser reply, sent by addOrCancelWatch, shows a toast with the result or sends the user to
 * login. Every request carries the tokenId value inherited from the base activity.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.model.UserPapckage;
import com.zalmerix.model.XmlToAddCancle;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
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
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 问答社区--用户详情
 *
 */
public class QuestionUserDetailActivity extends BaseActivity implements View.OnClickListener, NetworkCallback{

	/** 返回 */
	private LinearLayout returnLayout;
	/** 标题 */
	private TextView titleTextView;

	/** 修改资料 */
	private LinearLayout modifyLayout;
	/** 修改资料图标 */
	private ImageView modifyIcon;

	/** 我的关注项 */
	private LinearLayout attentionLayout;
	/** 关注数 */
	private TextView attentionCountText;

	/** 我关注的问题 */
	private RelativeLayout concernedQuestionLayout;
	/** 我提的问题 */
	private RelativeLayout questionLayout;
	/** 我的回答 */
	private RelativeLayout answerLayout;
	/** 我的课程 */
	private RelativeLayout courseLayout;
	/** 我的收藏 */
	private RelativeLayout collectionLayout;

	/** 退出账号 */
	private TextView exitAccountText;

	/** 用户名 */
	private TextView userNameText;
	/** 关注我的人数 */
	private TextView watchedCountText;
	/** 头像 */
	private ImageView userIcon;
	/**
	 * Count labels for the five activity rows, filled from the profile response.
	 */
	private TextView followQuestionCountText,questionCountText,answerCountText,courseCountText,collectionCountText;
	
	/**
	 * Made visible in initViews, then hidden again if the profile turns out to be the logged-in
	 * user's; its checked state follows the hasWatched flag.
	 */
	CheckBox followCheckBox ;   //关注  checkbox
	
	private UserPapckage userPackage;  //用户详情信息
	/**
	 * Set from each watchuser response; its code decides between a toast, a redirect to login, or
	 * a log entry.
	 */
	private OutputHeader outputHeader; //记录关注或取消的结果代码信息
	
	
	/**
	 * Read from the launching intent's userid and username extras; userId is the value the
	 * requests and the avatar URL use.
	 */
	private String userId,userName;//门户用户ID、姓名
	/** 多媒体加载 */
	private ImageLoader imageLoader;
	/** 图片配置 */
	private DisplayImageOptions displayOptions;
	/** 图片加载监听 */
	private ImageLoadingListener loadingListener = new FadeInImageListener();
	private BaseApplacation application;
	/** 受到关注的人数 */
	private Integer watchedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattention_details);
		Intent intent=getIntent();
		// Read before initViews, because initViews requests the profile with userId right away.
		userId=intent.getStringExtra("userid");
		userName=intent.getStringExtra("username");
		// initViews runs first so that userIcon is bound before initImageLoader displays the
		// avatar into it.
		initViews();
		initImageLoader();
	}

	/**
	 * 初始化图片加载并显示头像
	 */
	private void initImageLoader() {
		application = (BaseApplacation) getApplication();
		imageLoader = ImageLoader.getInstance();
		// ic_empty is the placeholder while loading, for an empty URI and on failure; images are
		// cached in memory and on disc and drawn with rounded corners of radius 20.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(480, 800).discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null).memoryCacheSize(5 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileCount(100).discCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(displayOptions)
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// buildAvatarUrl returns null when userId is null or empty, and the loader then shows the
		// empty-URI placeholder; completed loads go to FadeInImageListener.
		imageLoader.displayImage(buildAvatarUrl(userId), userIcon, displayOptions, loadingListener);
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		// Assigned here because loadUserProfile, called at the end of this method, reads
		// application.getVersion() before initImageLoader runs.
		application = (BaseApplacation) getApplication();
		
		returnLayout = (LinearLayout) findViewById(R.id.ll_return);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		
		modifyLayout = (LinearLayout) findViewById(R.id.ll_modifying_data);
		modifyIcon = (ImageView) findViewById(R.id.iv_modifying_data);
		modifyIcon.setVisibility(View.GONE);    
		
		attentionLayout = (LinearLayout) findViewById(R.id.my_attention);
		attentionCountText = (TextView) findViewById(R.id.tv_my_attention);
		
		concernedQuestionLayout = (RelativeLayout) findViewById(R.id.my_concerned_qustion);
		questionLayout = (RelativeLayout) findViewById(R.id.my_question);
		answerLayout = (RelativeLayout) findViewById(R.id.my_answer);
		courseLayout = (RelativeLayout) findViewById(R.id.my_course);
		collectionLayout = (RelativeLayout) findViewById(R.id.my_collection);
		
		exitAccountText = (TextView) findViewById(R.id.exit_account);
		
		userNameText = (TextView) findViewById(R.id.tv_username);
		watchedCountText = (TextView) findViewById(R.id.tv_concerned_me);
		userIcon = (ImageView) findViewById(R.id.iv_user_icon);
		followQuestionCountText = (TextView)findViewById(R.id.qustion_count);
		questionCountText = (TextView)findViewById(R.id.mytiwen_count);
		answerCountText = (TextView)findViewById(R.id.myhuidaId);
		courseCountText = (TextView)findViewById(R.id.myCourse_countId);
		collectionCountText = (TextView)findViewById(R.id.collection_countId);
		
		
		followCheckBox = (CheckBox)findViewById(R.id.qus_cb);    
	    followCheckBox.setVisibility(View.VISIBLE);     
		
		/*关闭当前页面*/
		returnLayout.setOnClickListener(this);
		
		/*加载 当前用户 详细资料*/
		loadUserProfile();



		
		
	}
	/**
	 * 添加或取消关注其他用户
	 * @param addOrCancle
	 */
	void addOrCancelWatch(String addOrCancle){
		// The type parameter is sent exactly as given in addOrCancle; the reply arrives under the
		// watchuser tag and is handled in the second branch of onResponse.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("method", "AddOrCancelWatchOther");
		paramsMap.put("watherOtherUserId", userId);
		paramsMap.put("type", addOrCancle);
		paramsMap.put("tokenId", tokenId);
		paramsMap.put("applicationName", "ChinaeTaxApp");
		paramsMap.put("version", application.getVersion());
		paramsMap.put("mode", "xml");
		paramsMap.put("deviceType", "Andriod");
		new NetworkAccessTask(paramsMap, "watchuser",
				"http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do",
				QuestionUserDetailActivity.this, true,
				"正在提交,请稍候...", this).execute();
	}
	/**
	 * 拼接用户头像的请求地址
	 * @param userId 用户ID
	 * @return 地址，userId为空时返回null
	 */
	private String buildAvatarUrl(String userId) {
		// Example: userId "42" gives a GET URL for user 42's M-size face photo with the current
		// tokenId, while null or "" gives null. The version in this URL is fixed at 2.0, whereas
		// the posted requests send application.getVersion().
		if (userId != null && !userId.equals("")) {
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append("http://203.0.113.10:8080/").append("ChinaeTax/webservice/security/userSecurityWebServiceAction.do?").append("method=GetAccountUserFacePhoto&").append("userId=" + userId + "&").append("facePhotoSizeType=M&").append("deviceType=Andriod&")
					.append("tokenId=" + tokenId + "&").append("applicationName=ChinaeTaxApp&").append("version=2.0&").append("mode=xml");
			return urlBuffer.toString();
		}
		return null;
	}

	/** 加载用户资料 */
	private void loadUserProfile() {
		// Uses the same endpoint as addOrCancelWatch but a different method and tag, so onResponse
		// can tell the two replies apart.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("method", "GetWebUserProfileByUserId");
		paramsMap.put("userId", userId);
		paramsMap.put("tokenId", tokenId);
		paramsMap.put("applicationName", "ChinaeTaxApp");
		paramsMap.put("version", application.getVersion());
		paramsMap.put("mode", "xml");
		paramsMap.put("deviceType", "Andriod");
		new NetworkAccessTask(paramsMap, "GetWebUserProfileByUserId", "http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do", QuestionUserDetailActivity.this, true, "正在提交,请稍候...", this).execute();
	}


	@Override
	public void onResponse(String xml, String tag) {
	// 请求个人资料
		if (tag.equals("GetWebUserProfileByUserId")) {
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
				XPathParser parser = new XPathParser(in, "utf-8");
				XmlPaserJavaBean paserBean = new XmlPaserJavaBean(parser, UserPapckage.class);
				userPackage = (UserPapckage) paserBean.resolve();
				// Only code "0" fills the views; any other code logs the header message and leaves
				// the views as laid out.
				if (userPackage.getOutputHeader().getCode().equals("0")) {				
					// When the profile name equals the logged-in user name, the check box is
					// hidden, so it is not offered on one's own profile.
					if(userPackage.getWebUser().getName().equals(application.getUserName())){
						followCheckBox.setVisibility(View.INVISIBLE);     //隐藏关注复选框
					}
					titleTextView.setText(userPackage.getWebUser().getName() + "的资料");
					
					userNameText.setText(userPackage.getWebUser().getName());
					attentionCountText.setText("我关注" + userPackage.getWebUserProfile().getWatchOtherCount());
					// watchedCount must be an integer string; a non-numeric value throws, and the
					// catch below then skips the remaining updates.
					watchedCount = Integer.valueOf(userPackage.getWebUserProfile().getWatchedCount());
					watchedCountText.setText("关注我" + watchedCount);
					followQuestionCountText.setText(userPackage.getWebUserProfile().getFollowQuestionCount());
					questionCountText.setText(userPackage.getWebUserProfile().getFollowQuestionCount());
					answerCountText.setText(userPackage.getWebUserProfile().getOwnQuestionAnswerCount());
					courseCountText.setText(userPackage.getWebUserProfile().getAttendCourseCount());
					collectionCountText.setText(userPackage.getWebUserProfile().getFavoritesCount());
					/*checkbox设置是否是被选中*/
					if(userPackage.getWebUserProfile().getHasWatched().equals("N")){
						followCheckBox.setChecked(false);
						followCheckBox.setText("关注");
					}else{
						followCheckBox.setChecked(true);
						followCheckBox.setText("取消关注");
					}
					// Attached only after the setChecked calls above, so setting the initial state
					// does not trigger the listener.
					followCheckBox.setOnCheckedChangeListener(new QuestionUserCheckedListener(QuestionUserDetailActivity.this));
				}else{
					Log.e("resturned,error：" + tag, userPackage.getOutputHeader().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else  if(tag.equals("watchuser")){
			
			try {
				// 解析返回的数据
				XPathParser parser = new XPathParser(StringHelper.toUtf8Stream(xml),
						"utf-8");
				// java Bean与xml的自动解析
				XmlPaserJavaBean paserBean = new XmlPaserJavaBean(parser,
						XmlToAddCancle.class);
				XmlToAddCancle result = (XmlToAddCancle) paserBean.resolve();
				outputHeader=result.getOutputHeader();
			
				// 根据返回的报文状态位进行处理
				if ("0".equals(outputHeader.getCode())) {// 表示操作成功
					AppHelper.showToast(QuestionUserDetailActivity.this,
							outputHeader.getMessage());
				} else if("20".equals(outputHeader.getCode())){
					// Code "20" shows the server message, opens LoginActivity and closes this
					// screen.
					Intent in = new Intent(QuestionUserDetailActivity.this,
							LoginActivity.class);
					AppHelper.showToast(QuestionUserDetailActivity.this,
							outputHeader.getMessage());
					startActivity(in);
					// 当前页关闭
					finish();
				}else {
					Log.e("resturned,error：" + tag,
							outputHeader.getMessage());
				}

			} catch (UnsupportedEncodingException e) {

				// Only UnsupportedEncodingException is caught in this branch; runtime exceptions
				// raised while parsing are not handled here.
				e.printStackTrace();
			}
		}
		
		
	}

	@Override
	public void onFailure(String error, String tag) {
		// Called for both the profile and the watchuser requests, so either failure shows the same
		// dialog, titled as a login failure, with the error text.
		AppHelper.showDialog(this, "登陆失败", error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return : 
			finish();
			break;
		}
	}

	/**
	 * Fades an avatar in on the first successful load of each URI; later loads of the same URI
	 * appear without animation.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown URIs is shared by every instance and
		 * outlives this activity; entries are added and never removed.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view alone and the URI unrecorded, so the next successful
			// load of that URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {

					// Fades over 500 ms and then records the URI, so a repeat load of the same URI
					// skips this branch.
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
}
