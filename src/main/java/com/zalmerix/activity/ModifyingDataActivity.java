/*
 * Lets the signed-in user change their avatar and gender, and sign out. The user passed in the
 * WebUser extra sets the initial gender and the avatar URL. The camera icon toggles a menu that
 * starts the camera or the gallery, and either result goes through a 200x200 square crop. The
 * cropped bitmap is shown, written to tmp.jpg on external storage, and makes the save button
 * visible. Save sends that file with the name and chosen gender from a background thread, and
 * handleUploadResult parses the XML reply carried in a Message; after a save, leaving through the
 * return bar gives result code 2 to the caller.
 */
package com.zalmerix.activity;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.model.CancelCoursePapckage;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.imagecache.AsyncImageLoader;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ModifyingDataActivity extends BaseActivity implements View.OnClickListener{
	private RadioGroup ModifyingDataGroup;
	private TextView exit_account;
    private RadioButton rg_man, rg_woman;	
    Dialog pd;
    private RelativeLayout personalInfoLayout;
    CancelCoursePapckage result;
    private TextView versionText;
	private TextView top_textview;
	private TextView tv_tupia;
	private TextView tv_zhaoriji;
	private TextView tv_quxiao;
    private Animation showAnimation;
    private Animation hideAnimation;
    private ImageView iv_camer;
    private LinearLayout Tab_layout;
    private LinearLayout menuLayout;
    private BaseApplacation app;
    PopupWindow popupWindow;
    Handler handler = new ModifyDataHandler(this);
    private LoginWebUser webUser;
	private AvatarImageCallback avatarImageCallback;
	private AsyncImageLoader imageLoader;
	public com.framework.custom.dialog.effects.CustomDialog dialog;
	private Bitmap face;
	private Context context;
	private ImageView avatarView;
	private ImageView popupIcon;
    /**
     * Request codes 1, 2 and 3 tell camera, gallery and crop results apart in onActivityResult, so
     * they must stay distinct.
     */
    private int cameraRequest = 1;
    private int albumRequest = 2;
    private int cropRequest = 3;

	/**
	 * One shared file serves three steps: the camera writes here, the crop result is saved here,
	 * and save uploads this path, so each new image overwrites the previous one.
	 */
	private String path = Environment.getExternalStorageDirectory().toString() + "/tmp.jpg"; 

	private String mimeType = "image/*";
	/**
	 * Set when save is pressed; it makes the return bar finish with result code 2, and is cleared
	 * at that point.
	 */
	private Boolean really = false;
	/**
	 * 0 equals Activity.RESULT_CANCELED, so onActivityResult treats any other result code as
	 * success.
	 */
	private int resultCanceled = 0;
	private TextView update;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyingdata);
		// initViews must run first, because it reads webUser from the intent and finds avatarView,
		// and initImageLoader uses both.
		initViews();
		initImageLoader();
	
	 
	}
	private void initImageLoader() {
		context = this;
		
	    imageLoader = new AsyncImageLoader(this);

        avatarImageCallback = new AvatarImageCallback();
		
		// loadImage returns a bitmap at once that may be null, and showPopupWindow checks for that
		// case; AvatarImageCallback sets the view again when the loader reports the image.
		face = imageLoader.loadImage(avatarView, buildAvatarUrl(webUser.getId()), avatarImageCallback);
		
		avatarView.setImageBitmap(face);
	}
	private void initViews() {
		exit_account=(TextView)findViewById(R.id.exit_account);
		
		versionText=(TextView)findViewById(R.id.my_personal_version_no);
		personalInfoLayout=(RelativeLayout)findViewById(R.id.my_personal_info);
		app=(BaseApplacation)getApplication();
		versionText.setText(app.getVersion()+"版本");
        Intent its = getIntent();
        
		
	    // The caller must pass a LoginWebUser under "WebUser", because its id, name and gender are
	    // used throughout this screen.
	    webUser = (LoginWebUser) its.getSerializableExtra("WebUser");
		
		Tab_layout=(LinearLayout)findViewById(R.id.ll_return);
		top_textview=(TextView)findViewById(R.id.tv_title);
		
		update=(TextView)findViewById(R.id.baocunsaveId);
		// Stays hidden until a cropped image arrives in onActivityResult.
		update.setVisibility(View.GONE);
		ModifyingDataGroup=(RadioGroup)findViewById(R.id.radioGroup);
		rg_man=(RadioButton)findViewById(R.id.rg_man) ;
		rg_woman=(RadioButton)findViewById(R.id.rg_woman);
		menuLayout=(LinearLayout)findViewById(R.id.layout);
		//动画
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation); 
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.back_scale_animation);
		
		tv_tupia=(TextView)findViewById(R.id.camera);
		tv_zhaoriji=(TextView)findViewById(R.id.album);
		tv_quxiao=(TextView)findViewById(R.id.cancel);
		iv_camer=(ImageView)findViewById(R.id.rg_camer);
        avatarView=(ImageView)findViewById(R.id.rg_touxiang);
        
        
		initGender(webUser);
		
		update.setOnClickListener(this);
		Tab_layout.setOnClickListener(this);
		top_textview.setText("修改资料");
		
		iv_camer.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		tv_tupia.setOnClickListener(this);
		tv_zhaoriji.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		personalInfoLayout.setOnClickListener(this);
		
      
		exit_account.setOnClickListener(this);
		 
	}

	private void initGender(LoginWebUser user) {
		// Only "1" checks the male button; any other value, such as "2" or "", checks female.
		if(user.getGender().equals("1"))
		{
			rg_man.setChecked(true);
		}
		else
		{
			rg_woman.setChecked(true);
		}
	}
	/**
	 * This activity is set as both button listeners, so the dialog's button clicks arrive in
	 * onClick as button1 and button2.
	 */
	public void showExitDialog()
	{
		com.framework.custom.dialog.effects.DialogAnimation effect = com.framework.custom.dialog.effects.DialogAnimation.SlideBottom;
	    dialog = com.framework.custom.dialog.effects.CustomDialog.create( this );
		
		dialog
		.setTitleText( "提示" )	 	//设置标题
		.setTitleColor( "#111111" )							//设置标题颜色
		.setBackgroundColor( "#efefef" )
		.setMessage( "确定退出财友吗！" )	//设置内容
		.setMessageColor( "#111111" )							//设置内容颜色
		.setIcon( getResources().getDrawable( R.drawable.icon ) )		//设置标题图片
		.setCancelableOnTouch( true )
		.setDuration( 500 )								//设置动画时长
		.setAnimation( effect )							//设置动画效果
		.setPositiveText( "确  定" )	
		.setPositiveListener( this )
		.setNegativeText( "取  消" )
		.setNegativeListener( this )
		.show();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			// After a save, result code 2 with an empty intent tells the caller that save was
			// pressed; otherwise the screen finishes without setting a result.
			if(really)
			{
				Intent intent=new Intent();
				setResult(2, intent);
				really=false;
				this.finish();
			}

			else
			this.finish();
			break;
		case R.id.exit_account:
			
			showExitDialog();
			
			break; 
		// button1 dismisses the dialog, blanks the stored TokenId and UserId, then calls
		// NetworkManager.logout; button2 only dismisses the dialog.
		case R.id.button1:
			dialog.dismiss();
			
			AppPreferences.getInstance().putString("TokenId","");
			AppPreferences.getInstance().putString("UserId","");
			
			NetworkManager.logout();
			
			break;
		case R.id.button2:
			dialog.dismiss();
			
			break; 
		case R.id.baocunsaveId:
			really=true;
			// Uploads whatever is at path, which is the last cropped image that onActivityResult
			// saved there.
			uploadAvatar(path);
			break; 
		
        case R.id.rg_touxiang:
        	// The first tap builds the popup. Later taps dismiss it, and the next lines show the
        	// same instance again, because popupWindow stays non-null.
        	togglePopupWindow();
			View rootView = findViewById(R.id.main);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
        case R.id.rg_camer:
        	
        	if(menuLayout.getVisibility()==View.VISIBLE)
        	{
        		hideMenu();
        	}
        	else
        	{
        		showMenu();
        	}
			
			break;
        case R.id.my_personal_info:
        	startActivity(new Intent(this,ProfileEditActivity.class));
			break;
    	case R.id.album:
			// Gallery pick: the chosen image's URI comes back in data.getData() and is then
			// cropped.
			Intent intent3 =new Intent("android.intent.action.PICK",null); 
			intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			intent3.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);	
			startActivityForResult(intent3, albumRequest);
			break;
			case R.id.camera:
			// With EXTRA_OUTPUT set, the camera writes the photo to path, so onActivityResult
			// crops that file instead of reading data.
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));  
            startActivityForResult(intent1, cameraRequest);  
			break;
			case R.id.cancel:
            hideMenu();
			break;

		default:
			break;
		}
	}
	
	

	/**
	 * The popup is as wide as the screen (from AppHelper). Its empty BitmapDrawable background and
	 * outside-touchable setting let a tap outside the popup close it.
	 */
	protected void showPopupWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.pop_usericon, null, false);
		popupWindow = new PopupWindow(contentView, AppHelper.getScreenWidth(this),
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.userPop);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupIcon=(ImageView)contentView.findViewById(R.id.usericon);
        // If the avatar has not loaded yet, this asks the loader again. The loader is given
        // avatarView, so a late callback updates the main avatar, not popupIcon.
        if(face==null)
        {
        	face = imageLoader.loadImage(avatarView, buildAvatarUrl(webUser.getId()), avatarImageCallback);
        	popupIcon.setImageBitmap(face);
        }else
        {
        	popupIcon.setImageBitmap(face);
        }
		popupWindow.setOnDismissListener(new ModifyDismissListener(this));
		contentView.setOnTouchListener(new ModifyTouchListener(this));
	}
	private void togglePopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			showPopupWindow();
		}
	}
	private void showMenu() {
		menuLayout.setVisibility(View.VISIBLE);
	}
	private void hideMenu() {
		// Hiding plays the scale-back animation and then sets INVISIBLE, so the menu keeps its
		// space; showMenu has no animation.
		menuLayout.startAnimation(hideAnimation);
		menuLayout.setVisibility(View.INVISIBLE);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode != resultCanceled) {  
				// The camera result is handled even when data is null, because the photo is
				// already in the file.
				if (requestCode == cameraRequest) {
					cropImage(Uri.fromFile(new File(
							Environment.getExternalStorageDirectory()
									+ "/tmp.jpg")));
					hideMenu();
				}
				if (data != null) {
					if (requestCode == albumRequest)
						// 将返回的图片进行裁切
						cropImage(data.getData());
					// cropImage asked for return-data, so the 200x200 bitmap arrives in the extras
					// under "data".
					if (requestCode == cropRequest) {
						update.setVisibility(View.VISIBLE);
						Bundle extras = data.getExtras();
						if (extras != null) {
							face = extras.getParcelable("data");
					        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
					        face.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream); 
					        
							avatarView.setImageBitmap(face);
							// Writing the bitmap to tmp.jpg is what makes the next save upload the
							// cropped image.
							AppHelper.saveBitmap(Environment
									.getExternalStorageDirectory().toString(),
									"tmp.jpg", face);
							hideMenu();
						} 
					}
				}
			}
		}
	
	private void uploadAvatar(String filepath) {
		// The value starts at "1": male gives "1", female gives "2", and with neither checked it
		// stays "1".
		String male="1";
		if(rg_man.isChecked())
		{
			male="1";
		}
		else
		{
			if (rg_woman.isChecked()) {
				male="2";
			}
		}
		// A non-empty name is required; without one, only a toast is shown and nothing is sent.
		if (!TextUtils.isEmpty(webUser.getName())) {
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("method", "Update");
			params.put("tokenId", tokenId);
			params.put("name", webUser.getName());
			params.put("gender", male);
			params.put("applicationName", "ChinaeTaxApp");
			params.put("version", "1.0");
			params.put("mode", "xml");

			File file = new File(filepath);
			
			// The progress dialog is built once and reused, and it is not cancelable, so the back
			// key cannot dismiss it.
			if (pd == null) {
				pd = new Dialog(this,R.style.framework_dialog_parent_transparent_style);
				LayoutInflater inflater = LayoutInflater.from(this);
				View v = inflater.inflate(R.layout.framework_dialog, null);
				pd.setContentView(v);
				pd.setCancelable(false);
			}
			pd.show();
			// The network call runs off the UI thread; ModifyUploadTask gets this activity, the
			// params and the file.
			new Thread(new ModifyUploadTask(this, params, file)).start();
		}	
		else {
			Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Expects msg.obj to hold the reply XML as text. The reply is parsed into
	 * CancelCoursePapckage, and only code "0" shows the success toast; other codes show nothing.
	 */
	void handleUploadResult(Message msg) {
		ByteArrayInputStream bais = new ByteArrayInputStream(msg.obj.toString()
				.getBytes());
		try {
			//解析返回的输入流对应的XML数据
			XPathParser xpath =new XPathParser(bais, "utf-8");  
			XmlPaserJavaBean paser = new XmlPaserJavaBean(xpath,CancelCoursePapckage.class);
			result = (CancelCoursePapckage) paser.resolve();
			if(result.getOutputHeader().getCode().equals("0"))
			{
				Toast.makeText(this.getApplicationContext(),"头像上传成功",Toast.LENGTH_LONG).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 200x200 and returned inline; the
	 * result arrives under cropRequest.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, mimeType);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);//输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);//输出X方向的像素
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, cropRequest);
	}
	class AvatarImageCallback implements AsyncImageLoader.ImageLoadListener {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	}
	/**
	 * Builds the GET URL for the medium-size ("M") face photo of userId, using the tokenId field;
	 * values are appended as they are.
	 */
	private String buildAvatarUrl(String userId) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("http://203.0.113.10:8080/");
		buffer.append("ChinaeTax/webservice/security/userSecurityWebServiceAction.do?");

		buffer.append("method=GetAccountUserFacePhoto&");
		buffer.append("userId=" + userId + "&");
		buffer.append("facePhotoSizeType=M&");
		buffer.append("tokenId=" + tokenId + "&");
		buffer.append("applicationName=ChinaeTaxApp&");
		buffer.append("version=1.0&");
		buffer.append("mode=xml");
		
		return buffer.toString();
	}
}
