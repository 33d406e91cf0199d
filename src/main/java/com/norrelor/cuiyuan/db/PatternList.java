/*
 * Plain data holder for one PATTERN_LIST row, mapped by PatternListDao; boxed fields let null
 * mirror a NULL column.
 */
package com.norrelor.cuiyuan.db;

/**
 * 形态: catListId 为所属款式 id。
 */
public class PatternList {

	private Long id;
	/**
	 * This id is a Long, unlike the Integer ids elsewhere in the row, so PatternListDao reads it
	 * with getLong.
	 */
	private Long patternId;// 形态id
	private Integer catListId;// 款式id
	private String patternName;

	public PatternList() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPatternId() {
		return patternId;
	}

	public void setPatternId(Long patternId) {
		this.patternId = patternId;
	}

	public Integer getCatListId() {
		return catListId;
	}

	public void setCatListId(Integer catListId) {
		this.catListId = catListId;
	}

	public String getPatternName() {
		return patternName;
	}

	public void setPatternName(String patternName) {
		this.patternName = patternName;
	}
}
