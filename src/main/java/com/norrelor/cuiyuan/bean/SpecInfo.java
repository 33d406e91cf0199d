/*
 * Holds catId and specInfo as strings; catId is text here, while ids in the other beans are ints.
 */
package com.norrelor.cuiyuan.bean;

public class SpecInfo {
	 private String catId;
	 private String specInfo;
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getSpecInfo() {
		return specInfo;
	}
	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}
}
