/*
 * Plain data holder for one GOODS_COLOR row, mapped by GoodsColorDao; fields are boxed so null can
 * mirror a NULL column.
 */
package com.norrelor.cuiyuan.db;

/**
 * 颜色: parentId 为所属大类 id。
 */
public class GoodsColor {

	/**
	 * Local row id, distinct from colorId; it is null on a new instance until the DAO stores the
	 * row id after insert.
	 */
	private Long id;
	private Integer colorId;// 颜色id
	private Integer parentId;// 大类id
	private String colorName;

	public GoodsColor() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getColorId() {
		return colorId;
	}

	public void setColorId(Integer colorId) {
		this.colorId = colorId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
}
