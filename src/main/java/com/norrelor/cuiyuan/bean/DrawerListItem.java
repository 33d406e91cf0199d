/*
 * One menu entry: a string id and a display name, both settable after construction.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 侧滑菜单的一项: id 与名称。
 */
public class DrawerListItem {

	private String itemId;
	private String itemName;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
