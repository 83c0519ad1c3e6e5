/*
 * Lets the user view and change their name, gender and avatar, starting from a LoginWebUser passed
 * in the intent extra "WebUser". A new avatar comes from the camera or the album, goes through the
 * system crop activity at 200x200, is written to the shared temp.jpg path, and is then uploaded
 * with the current name and gender on a background thread while a progress dialog shows. The
 * request codes in onActivityResult chain these steps: a camera or album result leads to
 * cropImage, and the crop result leads to uploadAvatar. handleUploadResult parses an XML reply
 * carried in a Message and shows a toast when the code is "0".
 */
package com.zalmerix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.model.CancelCoursePapckage;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.imagecache.AsyncImageLoader;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/***
 * 设置个人信息Activity<br>
 * 设计说明:设置个人信息activity，设置所有个人信息
 * 
 * 
 */
public class SettingPersonalActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout returnLayout;
	private Context context;
	private RelativeLayout personalInfoLayout; // 图片布局
	private ImageView cameraIcon;// 相机图标
	private ImageView avatarView;// 头像图标
	private RadioButton manRadio;
	private RadioButton womanRadio;

	ProgressDialog progressDialog;
	private ImageView popupIconView;
	private Animation showAnimation;
	private Animation hideAnimation;
	private TextView cancelText;
	private TextView cameraText;
	private TextView albumText;
	/**
	 * Every result code in onActivityResult is compared against this value. 0 equals
	 * Activity.RESULT_CANCELED, so any other code, such as RESULT_OK, counts as a usable result.
	 */
	private int resultCanceled = 0;    //从相册里，点取消
	/**
	 * Request codes 1 to 3 tell camera, album and crop results apart when they come back to
	 * onActivityResult.
	 */
	private int requestCamera = 1; //取得相机照片
	private int requestAlbum = 2; //取得相册照片
	private int requestCrop = 3; //剪切头像背景
	/**
	 * One file is shared by the camera output, the saved crop and the upload, so each new photo
	 * overwrites the previous one.
	 */
	private String tempPath = Environment.getExternalStorageDirectory()
			.toString() + "/temp.jpg";
	private String mimeType = "image/*";

	/**
	 * Holds the current avatar. The image loader fills it at start, the cropped bitmap replaces
	 * it, and the avatar popup reuses it when it is not null.
	 */
	private Bitmap avatarBitmap;

	CancelCoursePapckage result;
	private LoginWebUser user;

	PopupWindow popupWindow;

	private AsyncImageLoader imageLoader;
	private AvatarBitmapSetter imageCallback;
	private EditText nameEdit;

	// 消息处理
	Handler handler = new SettingPersonalHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingpersonalinfo);
		// initViews must run first, because it reads user and finds avatarView, and
		// initImageLoader uses both.
		initViews();
		initImageLoader();

	}

	public LinearLayout menuLayout;

	private void initViews() {
		// The extra must be present. user is dereferenced just below and again in initGender,
		// initImageLoader and initPopupWindow, with no null check.
		user = (LoginWebUser) getIntent().getSerializableExtra("WebUser");

		returnLayout = (LinearLayout) findViewById(R.id.ll_return);
		personalInfoLayout = (RelativeLayout) findViewById(R.id.my_personal_info);
		cameraIcon = (ImageView) findViewById(R.id.rg_camer);
		menuLayout = (LinearLayout) findViewById(R.id.layout);
		avatarView = (ImageView) findViewById(R.id.rg_touxiang);
		manRadio = (RadioButton) findViewById(R.id.rg_man);
		womanRadio = (RadioButton) findViewById(R.id.rg_woman);
		nameEdit = (EditText) findViewById(R.id.rg_et_username);
		nameEdit.setText(user.getName());

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
		hideAnimation = AnimationUtils.loadAnimation(this,R.anim.back_scale_animation);

		cancelText = (TextView) findViewById(R.id.cancel);
		cameraText = (TextView) findViewById(R.id.camera);
		albumText = (TextView) findViewById(R.id.album);

		initGender();

		returnLayout.setOnClickListener(this);
		personalInfoLayout.setOnClickListener(this);
		cameraIcon.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		cameraText.setOnClickListener(this);
		albumText.setOnClickListener(this);
	}

	// 显示Menu
	private void showMenu() {
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.startAnimation(showAnimation);

	}

	// 隐藏Menu
	private void hideMenu() {
		menuLayout.startAnimation(hideAnimation);
		menuLayout.setVisibility(View.INVISIBLE);
	}

	private void initGender() {
		// Gender "1" checks the man button, and any other value, such as "2", checks the woman
		// button. getGender() must not return null.
		if (user.getGender().equals("1")) {
			manRadio.setChecked(true);
		} else {
			womanRadio.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_return:
			setResult(2, new Intent());
			finish();
			break;
		case R.id.rg_touxiang:
			// On the first tap this creates the popup, and on later taps it dismisses the existing
			// one. The next line then shows whatever popupWindow holds, centred over R.id.main.
			toggleAvatarPopup();
			popupWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.CENTER, 0, 0);
			break;
		case R.id.rg_camer:
			if(menuLayout.getVisibility()==View.VISIBLE){
				hideMenu();
			}else{
				showMenu();
			}
			break;
		case R.id.my_personal_info:
			startActivity(new Intent(this, ProfileEditActivity.class));
			break;
		case R.id.album:
			Intent intent2 = new Intent(Intent.ACTION_PICK, null);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempPath)));
			intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					mimeType);
			startActivityForResult(intent2, requestAlbum);
			break;
		case R.id.camera:
			// The camera writes the full photo to tempPath, so handling its result does not depend
			// on the returned intent.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempPath)));
			startActivityForResult(intent, requestCamera);
			break;
		case R.id.cancel:
			hideMenu();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		menuLayout.setVisibility(View.GONE);
		if(resultCode != resultCanceled){
			// The camera case is checked before the null-intent test because a capture that uses
			// EXTRA_OUTPUT may return no intent; the photo is read back from temp.jpg instead. The
			// full chain is camera, then cropImage, then the crop result, then uploadAvatar.
			if(requestCode == requestCamera){
				cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/temp.jpg")));
			}
			if (intent != null) {
				if(requestCode == requestAlbum){
					cropImage(intent.getData());
				}
				if(requestCode == requestCrop){
					Bundle extras = intent.getExtras();
					if(extras != null){
						// "data" holds the cropped bitmap because cropImage asked for return-data.
						avatarBitmap = extras.getParcelable("data");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();  
						avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos); 
						avatarView.setImageBitmap(avatarBitmap);
						// Overwrites temp.jpg with the cropped bitmap, so the upload below sends
						// the 200x200 crop rather than the raw photo.
						AppHelper.saveBitmap(Environment.getExternalStorageDirectory().toString() , "temp.jpg", avatarBitmap);
						hideMenu();
						uploadAvatar(tempPath);// 剪切后的头像存好再上传
					}
				}
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}
	
	/**
	 * 剪切图片
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		// Requests a square crop (aspect 1:1) scaled to 200x200 pixels and returned as a bitmap in
		// the result extras. The result arrives under requestCrop.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, mimeType);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);     //x方向上的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);    //返回图片x方向大小
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCrop);
	}

	private void toggleAvatarPopup(){
		if(popupWindow != null){
			popupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}
	
	protected void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.pop_usericon, null,
				false);
		popupWindow = new PopupWindow(view, AppHelper.getScreenWidth(this),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.userPop);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupIconView = (ImageView) view.findViewById(R.id.usericon);
		// When there is no bitmap yet, the loader is asked again. Its listener later sets any
		// bitmap it delivers on avatarView, not on the popup icon.
		if(avatarBitmap == null){
			avatarBitmap = imageLoader.loadImage(avatarView, buildAvatarUrl(user.getId()), imageCallback);
			popupIconView.setImageBitmap(avatarBitmap);
		}else{
			popupIconView.setImageBitmap(avatarBitmap);
		}
		popupWindow.setOnDismissListener(new SettingDismissListener(this));
		view.setOnTouchListener(new SettingTouchListener(this));
	}

	// 上传修改后的头像图片
	private void uploadAvatar(String picPath) {
		// Defaults to "1" when neither gender button is checked; the woman button maps to "2".
		String sex = "1";
		if (manRadio.isChecked()) {
			sex = "1";
		} else if (womanRadio.isChecked()) {
			sex = "2";
		}
		// If the name is empty after trimming, a toast is shown and nothing is uploaded. The image
		// already saved stays in temp.jpg.
		if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "Update");
			params.put("tokenId", tokenId);
			params.put("name", nameEdit.getText().toString().trim());
			params.put("gender", sex);
			params.put("applicationName", "ChinaeTaxApp");
			params.put("version", "1.0");
			params.put("mode", "xml");

			File file = new File(tempPath);
			// The dialog is created on the first upload and reused afterwards, and it is shown
			// again on every call.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(SettingPersonalActivity.this,
						"正在上传...", "请稍候...", true, false);
			}
			progressDialog.show();

			new Thread(new SecurityRequestRunnable(SettingPersonalActivity.this, params, file)).start();
		} else {
			Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/** 初始化图片加载器，并加载头像 */
	private void initImageLoader() {
		// context is first set here, and the empty-name toast in uploadAvatar relies on it.
		context = SettingPersonalActivity.this;
		imageLoader = new AsyncImageLoader(this);
		imageCallback = new AvatarBitmapSetter();
		avatarBitmap = imageLoader.loadImage(avatarView, buildAvatarUrl(user.getId()), imageCallback);
		avatarView.setImageBitmap(avatarBitmap);
	}

	/** 处理上传结果 */
	void handleUploadResult(Message msg) {
		ByteArrayInputStream bin = new ByteArrayInputStream(msg.obj.toString()
				.getBytes());
		try {
			XPathParser parser = new XPathParser(bin, "utf-8");
			XmlPaserJavaBean xmlPaser = new XmlPaserJavaBean(parser,
					CancelCoursePapckage.class);
			result = (CancelCoursePapckage) xmlPaser.resolve();
			// Code "0" shows a success toast, and any other code shows no message. The parsed
			// reply stays in result.
			if (result.getOutputHeader().getCode().equals("0")) {

				Toast.makeText(getApplicationContext(), "保存成功",
						Toast.LENGTH_LONG).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private String buildAvatarUrl(String userId) {
		// Builds a GET URL for the user's face photo at size M, appending the user id and the
		// inherited tokenId without URL encoding. For userId 42 the query contains "userId=42&".
		StringBuffer sb = new StringBuffer(
				"http://203.0.113.10:8080/");
		sb.append("ChinaeTax/webservice/security/userSecurityWebServiceAction.do?");
		sb.append("method=GetAccountUserFacePhoto&");
		sb.append("userId=" + userId + "&");
		sb.append("facePhotoSizeType=M&");
		sb.append("tokenId=" + tokenId + "&");
		sb.append("applicationName=ChinaeTaxApp&");
		sb.append("version=2.0&");
		sb.append("mode=xml");
		return sb.toString();
	}

	class AvatarBitmapSetter implements AsyncImageLoader.ImageLoadListener {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
