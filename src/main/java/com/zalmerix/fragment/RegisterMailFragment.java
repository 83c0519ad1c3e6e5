/*
 * Email registration form with an optional avatar, sent to the server together with the form
 * fields. The camera icon toggles an options layout, and the camera or album option starts another
 * activity. onActivityResult passes the picked image to a crop activity, then shows the cropped
 * bitmap and saves it to tempImagePath. Committing runs checkInput, which returns the first error
 * message or an empty string. On success submitRegistration builds the form fields, shows a modal
 * progress dialog and starts RegisterMailUploadTask on a new thread with the temp file. The
 * listener, handler and task classes are each given this fragment.
 */
package com.zalmerix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.custom.dialog.StatusDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterMailFragment extends BaseFragment implements
		View.OnClickListener {
	RadioButton maleButton, femaleButton;
	private ImageView avatarView;
	private ImageView cameraView;
	private View rootView;
	private EditText usernameInput;
	EditText emailInput;
	private EditText passwordInput;
	private EditText password2Input;
	private Button commitButton;
	private Bitmap avatarBitmap;
	private BaseApplacation app;
	private Animation showAnimation;
	private Animation hideAnimation;
	public LinearLayout layout;
	private TextView cameraText;
	private TextView albumText;
	private TextView cancelText;
	/**
	 * The request codes used for startActivityForResult; noResult is 0, the value of
	 * Activity.RESULT_CANCELED, so cancelled results are ignored.
	 */
	private int noResult = 0;
	private int requestCamera = 1;
	private int requestAlbum = 2;
	private int requestCrop = 3;
	String gender = "1";
	/**
	 * One path used four ways: the camera's output target, the album pick's output extra, the
	 * saved cropped avatar, and the file handed to the upload task.
	 */
	private String tempImagePath = Environment.getExternalStorageDirectory()
			.toString() + "/temp.jpg";
	/**
	 * A wildcard MIME type, so any image type can be picked or cropped.
	 */
	private String imageType = "image/*";
	Dialog progressDialog;
	OutputHeader outputHeader;
	Handler handler = new RegisterMailHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.registermailfrgment, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These shared helpers are initialised with the activity before any of them is used.
		AppPreferences.getInstance().init(getActivity());
		NetworkManager.init(getActivity());

		app = (BaseApplacation) getActivity().getApplication();
		layout = (LinearLayout) rootView.findViewById(R.id.layout);
		cameraText = (TextView) rootView.findViewById(R.id.camera);
		albumText = (TextView) rootView.findViewById(R.id.album);
		cancelText = (TextView) rootView.findViewById(R.id.cancel);
		cameraView = (ImageView) rootView.findViewById(R.id.rg_camer);
		avatarView = (ImageView) rootView.findViewById(R.id.rg_touxiang);
		cameraView = (ImageView) rootView.findViewById(R.id.rg_camer);
		maleButton = (RadioButton) rootView.findViewById(R.id.rg_man);
		femaleButton = (RadioButton) rootView.findViewById(R.id.rg_woman);
		usernameInput = (EditText) rootView.findViewById(R.id.rg_et_username);
		emailInput = (EditText) rootView.findViewById(R.id.rg_et_email);
		passwordInput = (EditText) rootView.findViewById(R.id.rg_et_password);
		password2Input = (EditText) rootView
				.findViewById(R.id.rg_et_password2);
		commitButton = (Button) rootView.findViewById(R.id.rg_bt_commit);
		showAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.scale_animation);
		hideAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.back_scale_animation);
		avatarView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		maleButton.setOnCheckedChangeListener(new MaleCheckedListener(this));
		femaleButton.setOnCheckedChangeListener(new FemaleCheckedListener(this));
		cameraText.setOnClickListener(this);
		albumText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void showLayout() {
		layout.setVisibility(View.VISIBLE);
	}

	private void hideLayout() {
		layout.startAnimation(hideAnimation);
		layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * 验证email的合法性
	 */
	private boolean isEmailValid(String email) {
		Pattern pattern = Pattern
				.compile("^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rg_back:
			getActivity().finish();
			break;
		// togglePopup builds popupWindow the first time and otherwise dismisses it; either way the
		// same window is then shown centred over the activity's main view.
		case R.id.rg_touxiang:
			togglePopup();
			popupWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
					Gravity.CENTER, 0, 0);
			break;
		case R.id.rg_camer: // 点击了拍照图标
			// The camera icon only shows or hides the options layout; the options themselves start
			// the activities.
			if (layout.getVisibility() == View.VISIBLE) {
				hideLayout();
			} else {
				showLayout();
			}
			break;
		case R.id.album: // 从相册获取相片
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			// "output" is the MediaStore.EXTRA_OUTPUT key, asking the other app to write its image
			// to the temp file.
			intent.putExtra("output", Uri.fromFile(new File(tempImagePath)));
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					imageType);
			startActivityForResult(intent, requestAlbum);
			break;
		case R.id.camera: // 启动摄像头获取相片
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Because the camera writes the full image to the temp file, the camera branch of
			// onActivityResult reads that file rather than the returned Intent.
			intentCamera.putExtra("output",
					Uri.fromFile(new File(tempImagePath)));
			startActivityForResult(intentCamera, requestCamera);
			break;
		case R.id.cancel: // 取消
			hideLayout();
			break;
		case R.id.rg_bt_commit:
			String checkResult = checkInput();
			// An empty result means every check in checkInput passed.
			if ("".equals(checkResult)) {
				submitRegistration();
			} else {
				AppHelper.showToast(getActivity(), checkResult);
			}
			break;
		}
	}

	/**
	 * Checks run in a fixed order (username, password, confirmation, match, email present, email
	 * format) and the first failure's message is returned. Only emptiness is tested, so a field of
	 * spaces counts as filled; for example "abc" and "abd" as passwords give the mismatch message.
	 */
	public String checkInput() {
		String msg = "";
		// 输入用户名
		if ("".equals(usernameInput.getText().toString())) {
			msg = "请输入用户名!";
			return msg;
		}

		// 输入密码
		String pwd = passwordInput.getText().toString();
		if ("".equals(pwd)) {
			msg = "请输入密码！";
			return msg;
		}
		String pwd2 = password2Input.getText().toString();

		// 确认密码
		if ("".equals(pwd2)) {
			msg = "请输入确认密码！";
			return msg;
		}

		// 两次密码是否一致
		if (!pwd.equals(pwd2)) {
			msg = "确认密码输入不一致！";
			return msg;
		}

		// 判断邮箱是否填写,有无填写,格式(正确填写)
		if (emailInput.getText().toString() == null
				|| emailInput.getText().toString().equals("")) {
			msg = "请输入注册邮箱！！";
			return msg;
		} else {
			if (!this.isEmailValid(emailInput.getText().toString())) {
				msg = "邮箱格式错误，请正确输入！！";
				return msg;
			}
		}

		return msg;
	}

	/**
	 * The mobile and verification fields are sent empty because this is the email mode. The file
	 * object is created whether or not an avatar was chosen, so the path may not exist.
	 */
	public void submitRegistration() {
		HashMap<String, String> texts = new HashMap<String, String>();
		texts.put("method", "Registry");
		texts.put("email", emailInput.getText().toString());
		texts.put("password", passwordInput.getText().toString());
		texts.put("name", usernameInput.getText().toString());
		texts.put("gender", gender);
		texts.put("registerMode", "EmailRegistry");
		texts.put("mobile", "");
		texts.put("verificationCode", "");
		texts.put("verificationHashcode", "");
		texts.put("applicationName", "ChinaeTaxApp");
		texts.put("version", app.getVersion());
		texts.put("mode", "xml");
		File file = new File(tempImagePath);

		// The dialog is built once and reused; because it cannot be cancelled, it stays up while
		// the upload thread runs.
		if (progressDialog == null) {
			progressDialog = new Dialog(getActivity(),
					R.style.framework_dialog_parent_transparent_style);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View framework_layout = inflater.inflate(R.layout.framework_dialog,
					null);
			progressDialog.setContentView(framework_layout);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
		// The upload runs on its own thread, off the main thread, so the task must not touch views
		// directly from there.
		new Thread(new RegisterMailUploadTask(this, texts, file)).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The options layout is hidden for every result, including a cancelled one.
		layout.setVisibility(View.GONE);
		if (resultCode != noResult) {
			// The camera branch needs no returned Intent; it crops the image the camera wrote to
			// the temp path.
			if (requestCode == requestCamera) { // 返回的图像来自相机
				File tempFile = new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg");
				Uri uri = Uri.fromFile(tempFile);
				cropImage(uri);
			}
			// Album and crop results carry their image in the returned Intent, so both need data.
			if (data != null) {
				if (requestCode == requestAlbum) { // 返回的图像来自相册
					cropImage(data.getData());
				}
				if (requestCode == requestCrop) { // 返回裁剪结果
					Bundle bundle = data.getExtras();
					// Cropping was started with return-data set, so the cropped 200×200 bitmap
					// comes back under the "data" extra.
					if (bundle != null && bundle.getParcelable("data") != null) {
						avatarBitmap = bundle.getParcelable("data");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75,
								baos);
						avatarView.setImageBitmap(avatarBitmap);// 修改头像
						// Overwrites temp.jpg with the cropped avatar, so the upload sends the
						// cropped image rather than the raw camera photo.
						AppHelper.saveBitmap(Environment
								.getExternalStorageDirectory().toString(),
								"temp.jpg", avatarBitmap);
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Requests a square crop scaled to 200×200 and returned as a bitmap; the result comes back to
	 * onActivityResult under requestCrop.
	 */
	public void cropImage(Uri uri) {
		// 裁剪图像
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, imageType);
		// 下面这个crop=true是设置在开启裁剪动作时，宣告外层的应用程序execute是可以对相片进行裁剪的，且下面的aspectX
		// aspectY是宽高的比例
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCrop);
	}

	final void showSuccessDialog(String message) {
		// 注册成功后弹出的对话框
		StatusDialog dialog = new StatusDialog(getActivity(), 2);
		dialog.setTitleText("注册成功").setContentText(message)
				.setConfirmClickListener(new RegisterMailDialogListener(this)).show();
	}

	/*
	 * 弹出图片框
	 */
	PopupWindow popupWindow;
	private ImageView userIcon;

	/**
	 * Builds the popup at screen width and content height. The background drawable is set so that
	 * outside touches can dismiss it. userIcon gets the avatar only if one was already chosen when
	 * the popup is first built.
	 */
	protected void initPopupWindow() {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.pop_usericon,
				null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				AppHelper.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.userPop);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		userIcon = (ImageView) popupWindow_view.findViewById(R.id.usericon);
		if (avatarBitmap != null) {
			userIcon.setImageBitmap(avatarBitmap);
		}
		popupWindow.setOnDismissListener(new PopupDismissListener(this));

		popupWindow_view.setOnTouchListener(new PopupTouchListener(this));
	}

	private void togglePopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
