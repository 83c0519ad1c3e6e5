/*
 * Loads bitmaps by URL through an in-memory cache of soft references keyed by the URL as given. A
 * hit is returned at once. A miss returns null, downloads on a new thread through AppConfig.url,
 * and on success posts to the main looper, where the bitmap is cached and handed to the listener
 * along with the ImageView.
 */
package com.zalmerix.util.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.zalmerix.config.AppConfig;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片加载器：已缓存的图片直接返回，否则在后台线程下载，下载完成后在主线程交给监听器
 */
public class AsyncImageLoader {

	/**
	 * 图片加载完成的监听器
	 */
	public interface ImageLoadListener {
		public void onImageLoaded(ImageView imageView, Bitmap bitmap);
	}

	private final Handler handler;
	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public AsyncImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * 加载图片
	 * 
	 * @return 缓存中的图片，没有缓存时返回null并在下载完成后回调listener
	 */
	public Bitmap loadImage(final ImageView imageView, final String url, final ImageLoadListener listener) {
		SoftReference<Bitmap> ref = cache.get(url);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		// Each miss starts its own thread, so two requests for one URL made before the first
		// finishes both download it.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download ends silently, and the listener is not called for it.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						cache.put(url, new SoftReference<Bitmap>(bitmap));
						listener.onImageLoaded(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
			// Both timeouts are 10 seconds, after which the attempt fails and yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
