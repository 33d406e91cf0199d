/*
 * Checks whether a string is a mainland China mobile number.
 */
package com.norrelor.cuiyuan.common.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {

	/** 大陆手机号: 1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * Returns false for null rather than throwing, and matches() requires the whole string to fit,
	 * so spaces or a leading +86 fail.
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
