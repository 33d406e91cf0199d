/*
 * Carries paging values for the auditFailsGoodsList endpoint; page and size are kept as strings
 * exactly as passed and cannot change after construction, since neither has a setter.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取审核未通过的商品列表参数
 *
 */
public class GoodsAuditFailListParams extends NetParamsParent {
	private String page;// 页数
	private String size;// 每页显示条数

	public GoodsAuditFailListParams (String page, String size) {
		super("http://api.service.example/index.php/goods/auditFailsGoodsList/");
		this.page = page;
		this.size = size;
	}

	public String getPage() {
		return page;
	}

	public String getSize() {
		return size;
	}

}
