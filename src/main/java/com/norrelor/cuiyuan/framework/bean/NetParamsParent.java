package com.norrelor.cuiyuan.framework.bean;

/**
 * 请求参数的父类, 只保存请求地址。
 * url 是父类的私有字段, ClassLoaderUtils 只读取子类声明的字段, 所以它不会作为参数发出。
 */
public class NetParamsParent {

	private String url;

	public NetParamsParent(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
