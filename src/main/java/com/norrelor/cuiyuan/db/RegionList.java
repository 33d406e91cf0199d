/*
 * Plain data holder for one REGION_LIST row, mapped column by column by RegionListDao; every field
 * is boxed so that null can mirror a NULL column.
 */
package com.norrelor.cuiyuan.db;

/**
 * 地区: isRetailregion / isFactoryregion 为 1 时分别是零售商、厂商的地区。
 */
public class RegionList {

	/**
	 * Local row id, separate from regionId; it is null on a new instance until RegionListDao
	 * writes the row id after insert.
	 */
	private Long id;
	private Integer regionId;// 地区id
	private String regionName;
	private String regionCode;
	/**
	 * One text value; nothing here splits it into coordinates or checks its format.
	 */
	private String geolocation;
	/**
	 * Nothing ties the two flags together: a region may have 1 in both, in one, or in neither, and
	 * either may be null.
	 */
	private Integer isRetailregion;// 1 零售商地区
	private Integer isFactoryregion;// 1 厂商地区
	private String provinceName;
	private String provinceCode;

	public RegionList() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getRegionId() {
		return regionId;
	}

	public void setRegionId(Integer regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getGeolocation() {
		return geolocation;
	}

	public void setGeolocation(String geolocation) {
		this.geolocation = geolocation;
	}

	public Integer getIsRetailregion() {
		return isRetailregion;
	}

	public void setIsRetailregion(Integer isRetailregion) {
		this.isRetailregion = isRetailregion;
	}

	public Integer getIsFactoryregion() {
		return isFactoryregion;
	}

	public void setIsFactoryregion(Integer isFactoryregion) {
		this.isFactoryregion = isFactoryregion;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
}
