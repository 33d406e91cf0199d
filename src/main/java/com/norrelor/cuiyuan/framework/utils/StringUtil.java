/*
 * Null and emptiness checks for strings, lists and objects.
 */
package com.norrelor.cuiyuan.framework.utils;

import java.util.List;

/**
 * 空值判断
 */
public class StringUtil {

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean empty(String str) {
		// trim drops surrounding whitespace, so a string of spaces counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean listIsNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean objectIsNull(Object obj) {
		return obj == null;
	}
}
