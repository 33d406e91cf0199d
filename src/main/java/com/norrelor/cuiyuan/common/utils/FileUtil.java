/*
 * Reads an input stream fully into memory and checks whether external storage is mounted.
 */
package com.norrelor.cuiyuan.common.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 流与存储卡
 */
public class FileUtil {

	/**
	 * 读完输入流, 返回全部字节
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Grows in memory with the data, so the whole stream must fit in the heap.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Copies up to 1024 bytes per read until read returns -1 at end of stream.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			// Runs even when a read throws, so both streams are closed on failure as well, and the
			// caller's stream cannot be reused afterwards.
			outStream.close();
			inStream.close();
		}
		// An empty stream gives a zero-length array, not null.
		return outStream.toByteArray();
	}

	/**
	 * 存储卡是否可用
	 */
	public static boolean isSdCard() {
		// Returns true only for the mounted state, so read-only media counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
