/*
 * Holds one goods style, linking it to its parent category and carrying its display name, with
 * plain getters and setters.
 */
package com.norrelor.cuiyuan.db;

/**
 * 款式: parentId 为所属大类 id。
 */
public class CatList {

	/**
	 * A boxed Long, so it stays null until set, which is distinct from the style id in catListId.
	 */
	private Long id;
	/**
	 * A boxed Integer, so an unset parent reads as null, not 0, and unboxing it would throw.
	 */
	private Integer parentId;// 大类id
	private Integer catListId;// 款式id
	private String catListName;

	/**
	 * No-argument constructor, so instances are made empty and filled through the setters.
	 */
	public CatList() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getCatListId() {
		return catListId;
	}

	public void setCatListId(Integer catListId) {
		this.catListId = catListId;
	}

	public String getCatListName() {
		return catListName;
	}

	public void setCatListName(String catListName) {
		this.catListName = catListName;
	}
}
