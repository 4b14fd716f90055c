/*
 * Decodes at full resolution with no sampling; a null path returns null without calling the
 * decoder.
 */
package com.syvotix.chemishop.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片解码
 */
public class BitmapGenerator {

	/** 解码本地图片文件，文件不存在或不是图片时为null */
	public static Bitmap decodeFile(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
