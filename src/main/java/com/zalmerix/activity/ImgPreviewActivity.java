/*
 * Shows one image whose path or name arrives in the "ImgURL" extra. Names ending in ".tmp" are
 * turned into a full URL by AppHelper.buildOnlineConsultUrl, and any other value is wrapped as a
 * file URI. The result is loaded through the shared AppHelper.imageLoader. The static listener
 * shows a cancelable dialog while loading, closes it on completion, failure or cancellation, and
 * fades an image in only the first time its URI loads.
 */
package com.zalmerix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalmerix.R;
import com.zalmerix.util.AppHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImgPreviewActivity extends BaseActivity {

	private ImageView imageView;
	private String imageUrl = "";
	/**
	 * Static so the static listener class can create dialogs. It refers to the most recently
	 * created preview activity.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_preview);
		context = this;

		Intent intent = getIntent();
		// With no intent, imageUrl keeps its empty default.
		if (intent != null) {
			imageUrl = intent.getStringExtra("ImgURL");
		}

		initImage();
	}

	private void initImage() {
		imageView = (ImageView) findViewById(R.id.img_previewId);
		if (!(imageUrl.endsWith(".tmp"))) {
			imageUrl = ImageDownloader.Scheme.FILE.wrap(imageUrl);
		} else {
			imageUrl = AppHelper.buildOnlineConsultUrl(ImgPreviewActivity.this, app, imageUrl, false); 
		}
		AppHelper.imageLoader.displayImage(imageUrl, imageView, AppHelper.fallbackImageOptions,
				new PreviewLoadingListener()); // 显示
	}

	public static class PreviewLoadingListener extends SimpleImageLoadingListener {

		/**
		 * Shared by every listener instance and synchronized for concurrent access. Each URI is
		 * added once, on its first successful load, and kept for the life of the process.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		/**
		 * Created in onLoadingStarted, so the other callbacks depend on that callback having run
		 * first on the same instance.
		 */
		private Dialog loadingDialog;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			loadingDialog = new Dialog(ImgPreviewActivity.context,
					R.style.framework_dialog_parent_style);
			View contentView = LayoutInflater.from(ImgPreviewActivity.context)
					.inflate(R.layout.framework_dialog, null);
			loadingDialog.setContentView(contentView);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			loadingDialog.cancel();
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI not yet in loadedUrls gets the 500 ms fade. Later loads of the same
				// URI appear without animation.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			loadingDialog.cancel();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			loadingDialog.cancel();
		}

	}
}
