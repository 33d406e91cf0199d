/*
 * Request parameters for the allGoodsList_new goods endpoint with many optional filters: paging,
 * sorting, category and price range, search text, origin region, region, recommendation, listing
 * state, type, certificate, inlay, pattern, color and material. Its only constructor sets just the
 * URL, so each filter starts null and is filled through its setter. Every value is a String,
 * including the yes/no flags.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 新品列表,一步直达,热销,为你推荐的参数POJO
 *
 */
public class NewGoodsListParams extends NetParamsParent {

	/**
	 * Unlike GoodsListParams, no constructor here takes page or size, so setPage and setSize must
	 * be called for them to hold a value.
	 */
	private String page;// 页数
	private String size;// 每页显示条数
	private String orderKeyword;// 排序关键字
	private String orderValue;// 排序值
	private String screenCateId;// 筛选分类id 1.风格类型 2.珠宝款式 3.商品材质
	private String priceRangeId;// 范围id
	private String searchKeyword;// 搜索语句
	private String screenRegionId;// 商品产地
	private String isRecommend;// 是否推荐
	private String regionId;    //地区Id
	/**
	 * The flag fields isArrayShow, hasCert and isImplant hold text such as "1" or "2", not numbers
	 * or booleans, so callers set them with strings.
	 */
	private String isArrayShow;//是否上架中 1：是，2：否
	private String typeId;//商品类型
	/**
	 * 是否销售有证 1：是，2：否
	 */
	private String hasCert;
	/**
	 * 是否镶嵌 1：是，2：否
	 */
	private String isImplant;
	/**
	 * 款式Id
	 */
	private String patternId;
	/**
	 * 颜色Id
	 */
	private String colorId;
	/**
	 * 材质Id
	 */
	private String materialId;
	

	/**
	 * The URL is fixed here; nothing else can be set at construction, and any filter left unset
	 * stays null.
	 */
	public NewGoodsListParams() {
		super("http://api.service.example/index.php/goods/allGoodsList_new/");
	}

	

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getOrderKeyword() {
		return orderKeyword;
	}

	public void setOrderKeyword(String orderKeyword) {
		this.orderKeyword = orderKeyword;
	}

	public String getOrderValue() {
		return orderValue;
	}

	public void setOrderValue(String orderValue) {
		this.orderValue = orderValue;
	}

	public String getScreenCateId() {
		return screenCateId;
	}

	public void setScreenCateId(String screenCateId) {
		this.screenCateId = screenCateId;
	}

	public String getPriceRangeId() {
		return priceRangeId;
	}

	public void setPriceRangeId(String priceRangeId) {
		this.priceRangeId = priceRangeId;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	/**
	 * screenRegionId and regionId are separate fields; setting one does not change the other.
	 */
	public String getScreenRegionId() {
		return screenRegionId;
	}

	public void setScreenRegionId(String screenRegionId) {
		this.screenRegionId = screenRegionId;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}



	public String getRegionId() {
		return regionId;
	}



	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}



	public String getIsArrayShow() {
		return isArrayShow;
	}



	public void setIsArrayShow(String isArrayShow) {
		this.isArrayShow = isArrayShow;
	}



	public String getTypeId() {
		return typeId;
	}



	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}



	public String getHasCert() {
		return hasCert;
	}



	public void setHasCert(String hasCert) {
		this.hasCert = hasCert;
	}



	public String getIsImplant() {
		return isImplant;
	}



	public void setIsImplant(String isImplant) {
		this.isImplant = isImplant;
	}



	public String getPatternId() {
		return patternId;
	}



	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}



	public String getColorId() {
		return colorId;
	}



	public void setColorId(String colorId) {
		this.colorId = colorId;
	}



	public String getMaterialId() {
		return materialId;
	}



	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}



}
