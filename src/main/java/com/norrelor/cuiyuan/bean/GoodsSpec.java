/*
 * A spec name paired with its value. It implements Serializable with a fixed serialVersionUID, so
 * serialized forms stay readable while the fields are unchanged.
 */
package com.norrelor.cuiyuan.bean;

import java.io.Serializable;

/**
 * 商品规格: 规格名与规格值。
 */
public class GoodsSpec implements Serializable {

	private String specInfo;
	private String specDetail;

	private static final long serialVersionUID = 1L;

	public String getSpecInfo() {
		return specInfo;
	}

	public String getSpecDetail() {
		return specDetail;
	}
}
