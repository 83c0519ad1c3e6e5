/*
 * Shares a fixed web page link, with a caller-supplied description and thumbnail, through the
 * IWXAPI SDK. createApi must run first, since it stores the API in the static field that
 * shareWebpage uses; before that call, shareWebpage throws NullPointerException. The thumbnail is
 * cropped, scaled and encoded as JPEG bytes before the request is sent.
 */
package com.zalmerix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WeChatShare {

	private static IWXAPI api;

	public static IWXAPI createApi(Context context) {
		api = WXAPIFactory.createWXAPI(context,
				"YOUR_WECHAT_APP_ID", false);
		return api;
	}

	public static void shareWebpage(String description, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.demo-portal.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例网站";
		msg.description = description;
		msg.thumbData = createThumbnail(thumb, false,200, 200);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction identifier for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// timeline scene
		req.scene = 1;
		api.sendReq(req);

	}

	private static byte[] createThumbnail(Bitmap bitmap,
			boolean isSquareThumbnail, int destWidth, int destHeight) {
		int orignalS;
		// orignalS is the shorter side, so a 400x300 bitmap gives its top-left 300x300 square,
		// which is scaled into the 200x200 thumbnail.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			orignalS = bitmap.getWidth();
		} else {
			orignalS = bitmap.getHeight();
		}
		Bitmap thumbBmp = Bitmap.createBitmap(destWidth, destHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbBmp);
		canvas.drawBitmap(bitmap, new Rect(0, 0, orignalS, orignalS), new Rect(
				0, 0, destWidth, destHeight), null);
		// shareWebpage passes false, so the caller's bitmap is left usable.
		if (isSquareThumbnail)
			bitmap.recycle();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		thumbBmp.recycle();
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
