/*
 * Process-wide singleton around an LruCache of up to 50 string-keyed entries. Each call is
 * forwarded to that cache, which evicts the least recently used entry when a put would go over the
 * limit.
 */
package com.norrelor.cuiyuan.framework.common;

import android.support.v4.util.LruCache;

/**
 * Lru 管理类
 */
public class LruCacheManager {
    private final int CACHE_SIZE = 50;
    private static LruCacheManager instance;
    /**
     * With the default sizeOf, each entry counts as one, so the limit is 50 entries whatever the
     * size of the objects.
     */
    private LruCache<String,Object> lruCache = new LruCache<String, Object>(CACHE_SIZE);

    private LruCacheManager(){
    }

    public static LruCacheManager getInstance(){
        if(instance == null){
            synchronized (LruCacheManager.class){
                if(instance == null){
                    instance = new LruCacheManager();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object value){
        lruCache.put(key,value);
    }

    public Object get(String key){
        return lruCache.get(key);
    }

    public Object remove(String key){
        return lruCache.remove(key);
    }

    public void evictAll(){
        lruCache.evictAll();
    }

    public int maxSize(){
        return lruCache.maxSize();
    }

    public int size(){
        return lruCache.size();
    }

    public void trimToSize(int cacheSize){

    }

}
