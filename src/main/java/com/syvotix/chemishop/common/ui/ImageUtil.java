/*
 * Shrinks bitmaps to fit a box and turns them into Base64 text.
 */
package com.syvotix.chemishop.common.ui;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具
 */
public class ImageUtil {

	/**
	 * 按比例缩小到不超过reqWidth x reqHeight，不放大；filter为缩放时是否过滤
	 */
	public static Bitmap decodeSampledBitmap(Bitmap src, int reqWidth, int reqHeight, boolean filter) {
		// The same object comes back when it already fits.
		if (src == null || (src.getWidth() <= reqWidth && src.getHeight() <= reqHeight)) {
			return src;
		}
		// The smaller ratio makes both sides fit: 800x600 into 400x400 gives min(0.5, 0.667) =
		// 0.5, so 400x300. Each side is kept at least 1 pixel.
		float scale = Math.min((float) reqWidth / src.getWidth(), (float) reqHeight / src.getHeight());
		return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), filter);
	}

	/**
	 * 上传用的图片文本：JPEG压缩后的Base64
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90. Base64.DEFAULT puts line breaks into the text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
