/*
 * Plain data holder for one GOODS_MATERIAL row, mapped by GoodsMaterialDao; boxed fields let null
 * mirror a NULL column.
 */
package com.norrelor.cuiyuan.db;

/**
 * 种地/材质: parentId 为所属大类 id。
 */
public class GoodsMaterial {

	/**
	 * Row id, kept apart from materialId; a new instance has null here until GoodsMaterialDao
	 * records the row id after insert.
	 */
	private Long id;
	private Integer materialId;// 材质id
	private Integer parentId;// 大类id
	private String materialName;

	public GoodsMaterial() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMaterialId() {
		return materialId;
	}

	public void setMaterialId(Integer materialId) {
		this.materialId = materialId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
}
