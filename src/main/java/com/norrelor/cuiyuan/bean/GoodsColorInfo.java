/*
 * One colour record: its id, the parent category id in pid, and the colour name.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 颜色: pid 为所属大类 id。
 */
public class GoodsColorInfo {

	private int id;
	private int pid;
	private String color;

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getColor() {
		return color;
	}
}
