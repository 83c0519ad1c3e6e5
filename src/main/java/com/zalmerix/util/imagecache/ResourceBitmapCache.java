/*
 * Decodes a raw resource stream as an RGB_565 bitmap, which uses half the memory of ARGB_8888. It
 * caches the result per resource id in a static map of soft references, so the bitmap can be
 * reclaimed and later decoded again.
 */
package com.zalmerix.util.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 解码drawable资源图片并缓存（引导页大图用RGB_565以省内存）
 */
public class ResourceBitmapCache {

	private static final Map<Integer, SoftReference<Bitmap>> cache = new HashMap<Integer, SoftReference<Bitmap>>();

	public static Bitmap loadBitmap(Context context, int resId) {
		SoftReference<Bitmap> ref = cache.get(resId);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed decode returns null and is not cached, so the next call tries again.
		if (bitmap != null) {
			cache.put(resId, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}
}
