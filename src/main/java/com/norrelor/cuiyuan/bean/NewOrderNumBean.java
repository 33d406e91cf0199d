/*
 * Pairs an int code with a NewOrderNum in datas; datas reads null until set.
 */
package com.norrelor.cuiyuan.bean;

public class NewOrderNumBean
{
	private int code;
	private NewOrderNum datas;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public NewOrderNum getDatas() {
		return datas;
	}
	public void setDatas(NewOrderNum datas) {
		this.datas = datas;
	}
	
	
}
