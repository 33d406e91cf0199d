package com.norrelor.cuiyuan.bean;

/**
 * 保存商品的返回: 商品 id, 之后按它上传图片。
 */
public class UploadGoodsBean extends CommonBean {

	private int goodsId;

	public int getGoodsId() {
		return goodsId;
	}
}
