/*
 * Carries the basic reference-data reply: categories, styles, colours, materials, patterns, price
 * ranges, regions, specs and a bundle list, each a typed record list alongside CommonBean's code
 * and prompt. Each getter returns the list field itself rather than a copy, so changes a caller
 * makes are seen by every holder of the bean.
 */
package com.norrelor.cuiyuan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据 (user/getBasicData/) 的返回。每个列表缺省为空列表, 服务器未给出时写库也不会出错。
 */
public class BasicDataBean extends CommonBean {

	/**
	 * The elements of this list are ShareUrlInfo records, even though the key is bundleList.
	 */
	private List<ShareUrlInfo> bundleList = new ArrayList<ShareUrlInfo>();
	private List<CategoryInfo> category = new ArrayList<CategoryInfo>();
	private List<CatListInfo> catList = new ArrayList<CatListInfo>();
	private List<GoodsColorInfo> goodsColor = new ArrayList<GoodsColorInfo>();
	private List<GoodsMaterialInfo> goodsMaterial = new ArrayList<GoodsMaterialInfo>();
	private List<PatternInfo> patternList = new ArrayList<PatternInfo>();
	private List<PriceInfo> priceRange = new ArrayList<PriceInfo>();
	private List<RegionInfo> regionList = new ArrayList<RegionInfo>();
	private List<SpecInfo> specList = new ArrayList<SpecInfo>();

	public List<ShareUrlInfo> getBundleList() {
		return bundleList;
	}

	public List<CategoryInfo> getCategory() {
		return category;
	}

	public List<CatListInfo> getCatList() {
		return catList;
	}

	public List<GoodsColorInfo> getGoodsColor() {
		return goodsColor;
	}

	public List<GoodsMaterialInfo> getGoodsMaterial() {
		return goodsMaterial;
	}

	public List<PatternInfo> getPatternList() {
		return patternList;
	}

	public List<PriceInfo> getPriceRange() {
		return priceRange;
	}

	public List<RegionInfo> getRegionList() {
		return regionList;
	}

	public List<SpecInfo> getSpecList() {
		return specList;
	}
}
