/*
 * Carries a goods id and a concern value for the goodsConcern goods endpoint, or for a URL the
 * caller supplies.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 关注商品的实体类
 * 
 */
public class GoodConcernParam extends NetParamsParent {

	private String goodsId;// 商品id
	private String concernValue;// 1为关注 ，2 为取关

	/**
	 * Leaves goodsId and concernValue null, so both setters must be called if the request needs
	 * them.
	 */
	public GoodConcernParam(String url) {
		super(url);  
	}

	public GoodConcernParam(String goodsId, String concernValue) {
		super("http://api.service.example/index.php/goods/goodsConcern/");
		this.goodsId = goodsId;
		this.concernValue = concernValue;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getConcernValue() {
		return concernValue;
	}

	public void setConcernValue(String concernValue) {
		this.concernValue = concernValue;
	}

}
