/*
 * Shows one user's profile: avatar, name, and counts of follows, followers, questions, answers,
 * courses and favourites. The user arrives as a serialized LoginWebUser in the intent. initViews
 * binds the views, sets the title and sends the profile request; initImageLoader then prepares the
 * image loader and loads the avatar from a URL built from the user id. The XML profile response is
 * parsed into a UserPapckage and written into the count views, while a network failure shows a
 * dialog instead. Avatars fade in only the first time each URL finishes loading, tracked in a list
 * shared by every listener instance.
 */
package com.zalmerix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.LoginWebUser;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyAttentionDetailActivity extends BaseActivity  implements View.OnClickListener,NetworkCallback{

    /**
     * Set once in onCreate from the webUser extra. Its id drives both the profile request and the
     * avatar URL, and its name forms the title.
     */
    private LoginWebUser webUser;
    private ImageView avatarView;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private UserPapckage userPackage;
    private LinearLayout backButton;
    private TextView titleView;
    private LinearLayout modifyingLayout;
    private ImageView modifyingImage;
    private TextView usernameView;

    private LinearLayout attentionLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout askedLayout;
    private RelativeLayout answerLayout;
    private RelativeLayout courseLayout;
    private RelativeLayout collectionLayout;
    private TextView exitButton;
    private BaseApplacation app;
    private TextView attentionCountView;
    private TextView followerCountView;
    private TextView questionCountView;
    private TextView askedCountView;
    private TextView answerCountView;
    private TextView courseCountView;
    private TextView collectionCountView;
    /**
     * Passed to displayImage so the avatar fades in on its first successful load.
     */
    private ImageLoadingListener loadingListener = new FadeInImageListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myattention_details);
       // The extra must be present, because initViews dereferences webUser straight away for the
       // title and the request.
       webUser = (LoginWebUser) getIntent().getSerializableExtra("webUser");
        // initViews runs first because it looks up avatarView, which initImageLoader then passes
        // to displayImage.
        initViews();
        initImageLoader();
    }

    private void  initImageLoader() {
        app = (BaseApplacation) getApplication();
        imageLoader = ImageLoader.getInstance();
        // The ic_empty placeholder covers loading, an empty URL and failure. Images are cached in
        // memory and on disc, rotated by their EXIF data, and drawn with rounded corners of radius
        // 20.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        // 初始化ImageLoader配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
                .memoryCacheSize(5 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(displayOptions).build();

        // The loader is initialised with the library's default configuration for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // For a null or empty id, buildAvatarUrl returns null, so the empty-URI placeholder from
        // displayOptions is shown.
        imageLoader.displayImage(buildAvatarUrl(webUser.getId()),avatarView,displayOptions,loadingListener);
    }

    private void initViews() {

        app = (BaseApplacation) getApplication();
        backButton=(LinearLayout) findViewById(R.id.ll_return);
        titleView=(TextView) findViewById(R.id.tv_title);
        modifyingLayout=(LinearLayout) findViewById(R.id.ll_modifying_data);
        modifyingImage=(ImageView) findViewById(R.id.iv_modifying_data);
        modifyingImage.setVisibility(View.GONE);

        attentionLayout=(LinearLayout)findViewById(R.id.my_attention);
        attentionCountView=(TextView) findViewById(R.id.tv_my_attention);
        questionLayout=(RelativeLayout) findViewById(R.id.my_concerned_qustion);
        askedLayout=(RelativeLayout) findViewById(R.id.my_question);
        answerLayout=(RelativeLayout) findViewById(R.id.my_answer);
        courseLayout=(RelativeLayout) findViewById(R.id.my_course);
        collectionLayout=(RelativeLayout) findViewById(R.id.my_collection);//收藏
        exitButton=(TextView) findViewById(R.id.exit_account);
        usernameView=(TextView) findViewById(R.id.tv_username);
        followerCountView=(TextView) findViewById(R.id.tv_concerned_me);
        titleView.setText(webUser.getName()+"的资料");
        avatarView=(ImageView) findViewById(R.id.iv_user_icon);

        questionCountView = (TextView) findViewById(R.id.qustion_count);
        askedCountView = (TextView) findViewById(R.id.mytiwen_count);
        answerCountView = (TextView) findViewById(R.id.myhuidaId);
        courseCountView = (TextView) findViewById(R.id.myCourse_countId);
        collectionCountView = (TextView) findViewById(R.id.collection_countId);


        backButton.setOnClickListener(this);
        // The profile request starts as soon as the views are bound, before the avatar loader is
        // set up; its callback writes into the count views found above.
        loadProfile();

    }

    /** 构建用户头像地址 */
    private String buildAvatarUrl(String webUserId) {
        // Stays null unless a non-empty id is given, which the image loader then treats as an
        // empty URI.
        String url = null;
        if (null != webUserId && !webUserId.equals("")) {
            StringBuffer urls = new StringBuffer();
            urls.append("http://203.0.113.10:8080/");
            urls.append("ChinaeTax/webservice/security/userSecurityWebServiceAction.do?");

            urls.append("method=GetAccountUserFacePhoto&");
            urls.append("userId=" + webUserId + "&");
            urls.append("facePhotoSizeType=S&");
            urls.append("deviceType=Andriod&");
            // The session token inherited from BaseActivity and the user id are appended to the
            // query string as given.
            urls.append("tokenId=" + tokenId + "&");
            urls.append("applicationName=ChinaeTaxApp&");
            urls.append("version=1.0&");
            urls.append("mode=xml");

            url = urls.toString();
            // Logs only the user id, not the full URL with the token.
            Log.v("url", "userId=" + webUserId);
        }
        return url;
    }
    /**
     * Requests webUser's profile with a progress message shown. The result arrives in onResponse
     * or onFailure on this activity.
     */
    private void loadProfile() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "GetWebUserProfileByUserId");
        params.put("userId", webUser.getId());
        params.put("tokenId", tokenId);
        params.put("applicationName", "ChinaeTaxApp");
        params.put("version", app.getVersion());
        params.put("mode", "xml");
        params.put("deviceType", "Andriod");
        String url = "http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do";
        String methodName = "GetWebUserProfileByUserId";
        NetworkAccessTask task = new NetworkAccessTask(params, methodName, url,
                MyAttentionDetailActivity.this,true, "正在提交,请稍候...", MyAttentionDetailActivity.this);
        task.execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String responseStr, String methods) {

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(responseStr.getBytes());
            XPathParser xpath = new XPathParser(bais, "utf-8");
            // Maps the parsed XML onto a UserPapckage; any parsing failure jumps to the catch
            // below.
            userPackage = (UserPapckage) new XmlPaserJavaBean(xpath, UserPapckage.class).resolve();

            // Only header code "0" fills the views; otherwise they keep their layout defaults.
            if(userPackage.getOutputHeader().getCode().equals("0")){
                usernameView.setText(userPackage.getWebUser().getName());
                // The follow and follower counts get a text prefix; the remaining counts are set
                // to the profile's values as they are.
                attentionCountView.setText("我关注" + userPackage.getWebUserProfile().getWatchOtherCount());
                followerCountView.setText("关注我" + userPackage.getWebUserProfile().getWatchedCount());
                questionCountView.setText(userPackage.getWebUserProfile().getOwnQuestionAnswerCount());
                askedCountView.setText(userPackage.getWebUserProfile().getFollowQuestionCount());
                answerCountView.setText(userPackage.getWebUserProfile().getOwnQuestionAnswerCount());
                courseCountView.setText(userPackage.getWebUserProfile().getAttendCourseCount());
                collectionCountView.setText(userPackage.getWebUserProfile().getFavoritesCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String failureMessage, String methods) {
        // Shows the failure message in a dialog; no retry is made.
        AppHelper.showDialog(this, "登陆失败", failureMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;

        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. Later loads of the
     * same URI, for example from the cache, appear without animation.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of faded URIs is shared by all listener instances and lives as
         * long as the class, and nothing here removes entries. The synchronized wrapper makes each
         * contains or add call atomic, but not the pair together.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was displayed, so nothing is animated or recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

}
