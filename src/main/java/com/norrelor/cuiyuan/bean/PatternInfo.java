/*
 * One pattern record under a style. Unlike the other records here, its id is a long.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 形态: catId 为所属款式 id。
 */
public class PatternInfo {

	private long id;
	private int catId;
	private String patternInfo;

	public long getId() {
		return id;
	}

	public int getCatId() {
		return catId;
	}

	public String getPatternInfo() {
		return patternInfo;
	}
}
