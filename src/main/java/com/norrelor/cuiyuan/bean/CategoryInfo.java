/*
 * One product category, made up of an id and a display name.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 商品大类 (成品、毛料、毛货)。
 */
public class CategoryInfo {

	private int catId;
	private String catName;

	public int getCatId() {
		return catId;
	}

	public String getCatName() {
		return catName;
	}
}
