package com.norrelor.cuiyuan.framework.utils;

import android.view.View;

/**
 * 控件位置
 */
public class UIUtils {

	/**
	 * 控件在屏幕上的坐标, [0] 为 x, [1] 为 y
	 */
	public static int[] getLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}
}
