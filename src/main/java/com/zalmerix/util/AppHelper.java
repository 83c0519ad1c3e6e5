/*
 * Static helpers for the app's screens and server access. They cover a shared image loader with
 * display options for each kind of picture, plus a listener that fades an image in only the first
 * time its URI loads. They also wrap dialogs and toasts, look up screen size, save a bitmap to
 * external storage, and check mobile numbers and connectivity. Four of the six URL builders call
 * init(context) on AppPreferences and read the stored TokenId. Each builder joins
 * AppConfig.server, a web-service path, a method name and fixed query parameters, and none of them
 * contacts the server.
 */
package com.zalmerix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.config.AppConfig;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.net.BaseApplacation;
import com.framework.custom.dialog.PromptDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppHelper {
	/**
	 * Single ImageLoader instance exposed to every caller of this class.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Person pictures: the default avatar stands in while loading, for an empty URI and on
	 * failure; results are cached in memory and on disk, EXIF orientation is applied, and corners
	 * are rounded with a 20-pixel radius.
	 */
	public static DisplayImageOptions peopleImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.people_default)
			.showImageForEmptyUri(R.drawable.people_default)
			.showImageOnFail(R.drawable.people_default).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20)).build();

	/**
	 * Same caching and placeholder pattern with the course image, but drawn without rounded
	 * corners.
	 */
	public static DisplayImageOptions courseImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.course_default)
			.showImageForEmptyUri(R.drawable.course_default)
			.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	/**
	 * Identical to the person options except for the placeholder drawable.
	 */
	public static DisplayImageOptions onlinePeopleImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.online_people)
			.showImageForEmptyUri(R.drawable.online_people)
			.showImageOnFail(R.drawable.online_people).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20)).build();

	/**
	 * Sets only a failure image, so no stub or empty-URI placeholder is configured.
	 */
	public static DisplayImageOptions fallbackImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes in this process; later
	 * completions of the same URI, such as from cache, show the image without animation.
	 */
	public static class FadeInImageListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so every listener instance shares one record of URIs already faded in; this
		 * listener only adds entries, and the synchronized wrapper serializes each call on the
		 * list.
		 */
		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// The view must be an ImageView; any other view type used with this listener
				// throws ClassCastException here.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			Log.v("applog", "");
		}

	}

	/**
	 * AlertDialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The single positive button just cancels the dialog through CancelClickListener.
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new CancelClickListener());
		AlertDialog alertDialog = builder.create();
		// On Android, enabling cancel on outside touch also marks the dialog cancelable again, so
		// setCancelable(false) above does not keep it open against a tap outside or the back key.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

	}

	/**
	 * Toast
	 * 
	 * @param context
	 * @param toastText
	 */
	public static void showToast(Context context, String toastText) {
		// Short duration; any Context works here, not only an Activity.
		Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
		toast.show();

	}

	/**
	 * 提示信息（提示对话框）
	 * 
	 * @param activity
	 * @param message
	 */
	public static void showMessage(Activity activity, String message) {
		// Uses the framework PromptDialog with a fixed title rather than AlertDialog, unlike
		// showError below.
		new PromptDialog(activity).setTitleText("提示").setMessageText(message).show();
	}

	/**
	 * 错误提示（AlertDialog）
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 */
	public static void showError(Activity activity, String title, String message) {
		// Delegates to showDialog, with the Activity serving as the dialog's Context.
		showDialog(activity, title, message);
	}

	/***************************************************************************
	 * 获得Android手机屏幕高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenHeight(Activity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the window's default display; the result is in physical pixels,
		// not dp.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/***************************************************************************
	 * 获得Android手机屏幕宽度
	 * 
	 * @param activity
	 * @return
	 */

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Same lookup as getScreenHeight, returning the width in physical pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/***************************************************************************
	 * 保存图片
	 * 
	 * @param fileFolderName
	 * @param fileName
	 * @param bitmap
	 */
	public static void saveBitmap(String fileFolderName, String fileName,
			Bitmap bitmap) {
		// When external storage is not mounted the method returns without writing and without
		// telling the caller.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(fileFolderName);
			if (!file.exists()) {
				// The mkdirs result is not checked; if the folder cannot be created, opening the
				// stream below throws FileNotFoundException and the catch handles it.
				file.mkdirs();
			}
			File file2 = new File(fileFolderName, fileName);
			if (file2.exists()) {
				// Removes any earlier file of the same name so the write starts from nothing.
				file2.delete();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file2);
				// A null bitmap leaves an empty file behind; PNG is lossless, so the quality value
				// 75 has no effect on the output.
				if (null != bitmap
						&& bitmap
								.compress(Bitmap.CompressFormat.PNG, 75, fos)) {
					fos.flush();
				}
			} catch (FileNotFoundException e) {
				// Deletes the partly written file; failures are only printed, so callers cannot
				// tell that a save failed.
				file2.delete();
				e.printStackTrace();
			} catch (IOException e) {
				file2.delete();
				e.printStackTrace();
			} finally {
				// Closing in finally releases the file handle whether or not compression
				// succeeded.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/***************************************************************************
	 * 构造文件下载的具体地址
	 * 
	 * @param context
	 * @param resourcePath
	 * @param resourceType
	 * @param application
	 * @return
	 */
	public static String buildDownloadResourceUrl(Context context,
			String resourcePath, String resourceType,
			BaseApplacation application) {
		// Stays null when resourcePath is null or empty, so callers must handle a null result.
		String url = null;
		AppPreferences.getInstance().init(context);
		// A missing token yields an empty string, producing tokenId= with no value in the URL.
		String tokenId = AppPreferences.getInstance().getString("TokenId", "");
		if (resourcePath != null && !resourcePath.equals("")) {
			StringBuffer value = new StringBuffer();
			value.append(AppConfig.server + "/");
			value.append("DemoPortal/webservice/common/generalTookitWebServiceAction.do?");
			value.append("method=DownloadResourceByPath&");
			// Values are appended as given, without URL encoding, so a path containing spaces or &
			// must already be encoded by the caller.
			value.append("resourcePath=" + resourcePath + "&");
			value.append("resourceType=" + resourceType + "&");
			value.append("tokenId=" + tokenId + "&");
			value.append("applicationName=DemoPortalApp&");
			// application must be non-null. Example: path docs/a.pdf and type 2 give
			// AppConfig.server +
			// /DemoPortal/webservice/common/generalTookitWebServiceAction.do?method=DownloadResourceByPath&resourcePath=docs/a.pdf&resourceType=2&tokenId=T&applicationName=DemoPortalApp&version=V&mode=xml.
			value.append("version=" + application.getVersion() + "&");
			value.append("mode=xml");
			url = value.toString();
			// the token is masked before logging
			String logUrl = url.replace("tokenId=" + tokenId, "tokenId=***");
			if (resourcePath != null && !resourcePath.equals(""))
				Log.e("url", logUrl);
			else
				Log.v("url", logUrl);
		}
		return url;
	}

	/***************************************************************************
	 * 构造附件的具体地址
	 * 
	 * @param tokenId
	 * @param resourceId
	 * @param resourceType
	 * @return
	 */
	public static String buildResourceUrl(String tokenId, String resourceId,
			String resourceType) {

		// Unlike buildDownloadResourceUrl, this takes the token directly and checks no argument
		// for null or empty. It puts resourceType before resourcePath and sends a fixed version
		// 1.0, and a null argument appears as the text null.
		StringBuffer value = new StringBuffer();
		value.append(AppConfig.server + "/DemoPortal/webservice/common/generalTookitWebServiceAction.do?");
		value.append("method=DownloadResourceByPath&");
		value.append("resourceType=" + resourceType + "&");
		value.append("resourcePath=" + resourceId + "&");
		value.append("tokenId=" + tokenId + "&");
		value.append("applicationName=DemoPortalApp&");
		value.append("version=1.0&");
		value.append("mode=xml");

		return value.toString();

	}

	/***************************************************************************
	 * 根据用户ID构造用户头像地址
	 * 
	 * @param context
	 * @param resourceId
	 *            用户ID
	 * @param application
	 */
	public static String buildFacePhotoUrl(Context context, String resourceId,
			BaseApplacation application) {
		// Returns null when resourceId is null or empty; otherwise requests the medium (M) face
		// photo for that user ID with the stored token and the app version.
		String url = null;
		AppPreferences.getInstance().init(context);
		String tokenId = AppPreferences.getInstance().getString("TokenId", "");
		if (resourceId != null && !resourceId.equals("")) {
			StringBuffer value = new StringBuffer();
			value.append(AppConfig.server + "/");
			value.append("DemoPortal/webservice/security/userSecurityWebServiceAction.do?");
			value.append("method=GetAccountUserFacePhoto&");
			value.append("userId=" + resourceId + "&");
			Log.v("applog", resourceId);
			value.append("facePhotoSizeType=M&");
			value.append("tokenId=" + tokenId + "&");
			value.append("applicationName=DemoPortalApp&");
			value.append("version=" + application.getVersion() + "&");
			value.append("mode=xml");
			url = value.toString();
			Log.v("url", url.replace("tokenId=" + tokenId, "tokenId=***"));
		}
		return url;
	}

	/***************************************************************************
	 * 构造在线答疑评论用户头像地址
	 * 
	 * @param context
	 * @param application
	 * @param imageUrl
	 *            图片地址（有/）
	 * @return
	 */
	public static String buildOnlineConsultUrl(Context context,
			BaseApplacation application, String imageUrl, boolean Smaller) {
		// The chat resource URL carries only method, smaller and path. Smaller is written as true
		// or false, and imageUrl is appended last without encoding, e.g. path=/upload/a.png.
		String url = null;
		AppPreferences.getInstance().init(context);
		String tokenId = AppPreferences.getInstance().getString("TokenId", "");

		StringBuffer value = new StringBuffer();
		value.append(AppConfig.server + "/");
		value.append("DemoPortal/webservice/"
				+ "consult/onlineConsultChatWebServiceAction.do?");
		value.append("method=DownloadOnlineConsultChatResource&");
		value.append("smaller=" + Smaller + "&");
		value.append("path=" + imageUrl);

		url = value.toString();
		Log.v("url", url);

		return url;
	}

	/***************************************************************************
	 * 构造公告连接地址
	 * 
	 * @param context
	 *            上下文
	 * @param noticeId
	 *            公告ID
	 * @param application
	 * @return
	 */
	public static String buildNoticeUrl(Context context, String noticeId,
			BaseApplacation application) {
		// Returns null for a null or empty noticeId; the URL carries only method, tokenId and
		// noticeId.
		String url = null;
		AppPreferences.getInstance().init(context);
		String tokenId = AppPreferences.getInstance().getString("TokenId", "");
		if (noticeId != null && !noticeId.equals("")) {
			StringBuffer value = new StringBuffer();
			value.append(AppConfig.server + "/");
			value.append("DemoPortal/webservice/notice/noticeWebServiceAction.do?");
			value.append("method=ReviewNotice&");
			value.append("tokenId=" + tokenId + "&");
			value.append("noticeId=" + noticeId);
			url = value.toString();
			Log.v("url", url.replace("tokenId=" + tokenId, "tokenId=***"));
		}
		return url;
	}

	/**
	 * Single-expression face-photo URL taking token and size directly; concatenation turns a null
	 * argument into the text null, and version is fixed at 1.0.
	 */
	public static String buildFacePhotoUrlByToken(String tokenId, String userId,
			String sizeType) {
		return AppConfig.server + "/DemoPortal/webservice/security/"
				+ "userSecurityWebServiceAction.do"
				+ "?method=GetAccountUserFacePhoto&" + "tokenId="
				+ tokenId
				+ "&" + "userId=" + userId + "&" + "facePhotoSizeType="
				+ sizeType + "&applicationName=DemoPortalApp&"
				+ "version=1.0&mode=xml";
	}

	/**
	 * 手机格式检查
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean isValidMobile(String mobile) {
		// Null and empty strings are rejected before the regex runs.
		if (TextUtils.isEmpty(mobile))
			return false;

		// matches requires the whole string to fit: 11 digits, a leading 1, then 3, 5 or 8. So
		// 13812345678 passes, while 14712345678, 1381234567 and +8613812345678 fail.
		return mobile
				.matches("[1][358]\\d{9}");// 13xxxxxxxxx 15xxxxxxxxx
											// 18xxxxxxxxx
	}

	/**
	 * 网络是否正常检查
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context counts as offline.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, which also counts as
			// offline.
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isAvailable();
		}
		return false;
	}
}
