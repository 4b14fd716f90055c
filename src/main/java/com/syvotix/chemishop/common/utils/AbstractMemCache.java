/*
 * Declares a memory cache of bitmaps keyed by T; implementations size themselves in init and must
 * report hit, key, size, capacity and eviction counts for statistics.
 */
package com.syvotix.chemishop.common.utils;

import android.graphics.Bitmap;

/**
 * 内存缓存抽象类
 */
public abstract class AbstractMemCache<T> {
    public abstract void init(int maxSize);

    public abstract Bitmap get(T key);

    public abstract void add(T key, Bitmap bitmap);

    public abstract void remove(T key);

    public abstract void clear();

    public abstract int hits();

    public abstract int keys();

    public abstract int size();

    public abstract int maxSize();

    public abstract int evictions();
}
