/*
 * Declares long-valued statistics a cache reports: separate hit counts for a first and second
 * cache, plus preloads, evictions, requests, used size, key count and maximum size.
 */
package com.syvotix.chemishop.common.utils;

/**
 * @function 缓存统计信息
 */
public interface CacheStat {
    public long getCache1Hits();

    public long getCache2Hits();

    public long getPreloads();

    public long getEvictionCount();

    public long getAllRequests();

    public long getUsedSize();

    public long getTotalKeys();

    public long getMaxSize();
}
