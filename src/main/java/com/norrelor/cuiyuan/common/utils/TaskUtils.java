/*
 * Starts AsyncTasks on the shared thread pool so they run in parallel instead of one after
 * another.
 */
package com.norrelor.cuiyuan.common.utils;

import android.os.AsyncTask;

/**
 * 在线程池中并行执行 AsyncTask
 */
public class TaskUtils {

	/**
	 * SafeVarargs is allowed here because the method is static. It hides the generic varargs
	 * warning at call sites.
	 */
	@SafeVarargs
	public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task,
			Params... params) {
		// A task can be executed only once, so passing one that already ran throws.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
