/*
 * Declares a disk cache of bitmaps keyed by T: subclasses supply storage through getBitmap, add,
 * contains, remove and clear, while init, flush and close do nothing unless overridden.
 */
package com.syvotix.chemishop.common.utils;

import android.graphics.Bitmap;

/**
 * 磁盘缓存抽象类
 */
public abstract class AbstractDiskCache<T> {
    public void init(String rootPath, int maxSize) {
    }

    /**
     * Only delegates to getBitmap, so lookup behaviour, including what a miss returns, belongs
     * wholly to the subclass.
     */
    public Bitmap get(T key) {
        return getBitmap(key);
    }

    protected abstract Bitmap getBitmap(T key);

    public abstract void add(T key, Bitmap bitmap);

    public abstract boolean contains(T key);

    public abstract void remove(T key);

    public abstract void clear();

    public void flush() {
    }

    public void close() {
    }
}
