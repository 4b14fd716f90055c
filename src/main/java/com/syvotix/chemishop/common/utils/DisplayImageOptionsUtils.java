/*
 * Builds Universal Image Loader display options that use one placeholder drawable while loading,
 * for an empty URI and on failure, and that cache images both in memory and on disk. One variant
 * also rounds corners. Each call builds a new options object, so callers never share a builder.
 */
package com.syvotix.chemishop.common.utils;

import com.syvotix.chemishop.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageOptionsUtils {

    // 设置圆形图形加载
    public static DisplayImageOptions configCircleImage(int defaultIcon, int size) {
        // The size argument goes to RoundedBitmapDisplayer as its corner radius in pixels, so the
        // image looks circular only when size is at least half its side; e.g. 40 on an 80-pixel
        // square.
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.common_default_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.common_default_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.common_default_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(size)) // 圆角图片
                .build(); // 构建完成
    }

    // 设置方形图形加载
    public static DisplayImageOptions configSquareImage() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.common_default_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.common_default_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.common_default_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 构建完成
    }

    /**
     * 用户头像加载
     */
    public static DisplayImageOptions configUserIcon() {
        // Builds exactly the settings of configSquareImage, so user avatars currently show without
        // rounded corners.
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.common_default_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.common_default_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.common_default_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 构建完成
    }
}
