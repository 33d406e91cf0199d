/*
 * Serializable holder for one imgUrl and a shootDevices string, each read and written through a
 * plain getter and setter with no checks.
 */
package com.norrelor.cuiyuan.bean;

public class GoodsImgInfo implements java.io.Serializable {
	private  String imgUrl;
	private String shootDevices;
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getShootDevices() {
		return shootDevices;
	}
	public void setShootDevices(String shootDevices) {
		this.shootDevices = shootDevices;
	}
	
}
