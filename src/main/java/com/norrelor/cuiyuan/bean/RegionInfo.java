/*
 * Describes one region with its name, code, location string and the province it belongs to, read
 * through getters only. The two int flags mark whether the region serves retailers or factories,
 * and both may be set at once.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 地区: isRetailregion / isFactoryregion 为 1 时分别是零售商、厂商的地区。
 */
public class RegionInfo {

	private int id;
	private String regionName;
	private String regionCode;
	private String geolocation;
	/**
	 * Compared as an int rather than a boolean, so code checking these two flags must test against
	 * 1.
	 */
	private int isRetailregion;
	private int isFactoryregion;
	private String provinceName;
	private String provinceCode;

	public int getId() {
		return id;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getGeolocation() {
		return geolocation;
	}

	public int getIsRetailregion() {
		return isRetailregion;
	}

	public int getIsFactoryregion() {
		return isFactoryregion;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}
}
