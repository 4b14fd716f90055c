/*
 * Builds one Intent step by step. The constructor sets the source as its data, output and
 * withMaxSize add extras, and start aims it at CropImageActivity for a result.
 */
package com.syvotix.chemishop.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 裁剪图片：new Crop(源).output(目标).withMaxSize(宽, 高).start(activity)，
 * 裁好的图写入目标，结果在请求码REQUEST_CROP上返回
 */
public class Crop {

	/**
	 * Callers match this against the request code in onActivityResult.
	 */
	public static final int REQUEST_CROP = 6709;
	/**
	 * CropImageActivity reads these keys; an absent size reads as 0 there, which means no limit.
	 */
	static final String EXTRA_MAX_X = "crop_max_x";
	static final String EXTRA_MAX_Y = "crop_max_y";

	private final Intent mIntent = new Intent();

	public Crop(Uri source) {
		mIntent.setData(source);
	}

	public Crop output(Uri output) {
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/** 裁出的图不大于 width x height */
	public Crop withMaxSize(int width, int height) {
		mIntent.putExtra(EXTRA_MAX_X, width);
		mIntent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	public void start(Activity activity) {
		mIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(mIntent, REQUEST_CROP);
	}
}
