/*
 * Plain data holder for one CATEGORY row, mapped field by field by CategoryDao; every field is
 * boxed so that null can stand for a NULL column.
 */
package com.norrelor.cuiyuan.db;

/**
 * 商品大类 (成品、毛料、毛货)。
 */
public class Category {

	private Long id;
	private Integer categoryId;// 大类id
	private String categoryName;

	public Category() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
