/*
 * Holds a cache directory path in a static field set through setSysCachePath.
 */
package com.norrelor.cuiyuan.framework.common;

/**
 * 缓存路径
 */
public class CacheManager {

	private static String sysCachePath;

	public static void setSysCachePath(String path) {
		sysCachePath = path;
	}
}
