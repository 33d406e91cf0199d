/*
 * Collects a row's menu items in insertion order; SwipeMenuLayout reads the list to build one
 * button per item.
 */
package com.norrelor.cuiyuan.view.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行左滑后露出的菜单，按加入顺序从左到右排列
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
