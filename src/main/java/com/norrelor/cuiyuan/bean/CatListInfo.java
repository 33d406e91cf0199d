/*
 * One style record, linking a style id and name to its parent category through pId.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 款式: pId 为所属大类 id。
 */
public class CatListInfo {

	private int pId;
	private int catId;
	private String catName;

	public int getpId() {
		return pId;
	}

	public int getCatId() {
		return catId;
	}

	public String getCatName() {
		return catName;
	}
}
