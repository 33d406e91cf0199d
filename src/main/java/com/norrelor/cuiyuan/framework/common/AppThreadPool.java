/*
 * Keeps one executor per ENUM_Thread_Level, created on first request and reused afterwards. Each
 * is a cached pool, which starts threads as tasks arrive and reuses idle ones.
 */
package com.norrelor.cuiyuan.framework.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 按级别划分的线程池, 每个级别一个实例
 */
public class AppThreadPool {

	public enum ENUM_Thread_Level {
		TL_common
	}

	private static final Map<ENUM_Thread_Level, AppThreadPool> pools = new HashMap<ENUM_Thread_Level, AppThreadPool>();

	private final ExecutorService mExecutor;

	private AppThreadPool() {
		mExecutor = Executors.newCachedThreadPool();
	}

	/**
	 * Synchronized, so two callers asking for the same level cannot create two pools.
	 */
	public static synchronized AppThreadPool getInstance(ENUM_Thread_Level level) {
		AppThreadPool pool = pools.get(level);
		if (pool == null) {
			pool = new AppThreadPool();
			pools.put(level, pool);
		}
		return pool;
	}

	public Future<?> submit(Runnable task) {
		return mExecutor.submit(task);
	}
}
