/*
 * Plain entity for one 规格 row: id is the SQLite row id, which SpecListDao writes back after
 * insert, catListId links it to a style, specName is its label.
 */
package com.norrelor.cuiyuan.db;

/**
 * 规格: catListId 为所属款式 id。
 */
public class SpecList {

	private Long id;
	private Integer catListId;// 款式id
	private String specName;

	public SpecList() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getCatListId() {
		return catListId;
	}

	public void setCatListId(Integer catListId) {
		this.catListId = catListId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}
}
