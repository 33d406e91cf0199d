/*
 * Plain data holder for one PRICE_RANGE row, mapped by PriceRangeDao; all three fields are boxed
 * so that null can mirror a NULL column.
 */
package com.norrelor.cuiyuan.db;

/**
 * 价格区间。
 */
public class PriceRange {

	private Long id;
	private Integer pricerangeId;// 价格区间id
	private String pricerangeName;

	public PriceRange() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getPricerangeId() {
		return pricerangeId;
	}

	public void setPricerangeId(Integer pricerangeId) {
		this.pricerangeId = pricerangeId;
	}

	public String getPricerangeName() {
		return pricerangeName;
	}

	public void setPricerangeName(String pricerangeName) {
		this.pricerangeName = pricerangeName;
	}
}
