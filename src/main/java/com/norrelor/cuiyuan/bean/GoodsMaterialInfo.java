/*
 * One material record: its id, the parent category id in pid, and the material name.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 种地/材质: pid 为所属大类 id。
 */
public class GoodsMaterialInfo {

	private int id;
	private int pid;
	private String material;

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getMaterial() {
		return material;
	}
}
