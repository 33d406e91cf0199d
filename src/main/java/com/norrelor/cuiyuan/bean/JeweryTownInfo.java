/*
 * Mutable holder for the four jeweryTown* strings, each exposed through a plain getter and setter
 * with no validation. Unlike GoodsInfo it does not implement Serializable.
 */
package com.norrelor.cuiyuan.bean;

public class JeweryTownInfo
{
	/**
	 * All four fields read null until their setters are called.
	 */
	private String jeweryTownImg;
	private String jeweryTownAddr;
	private String jeweryTownMobile;
	private String jeweryTownDesc;
	public String getJeweryTownImg()
	{
		return jeweryTownImg;
	}
	public void setJeweryTownImg(String jeweryTownImg)
	{
		this.jeweryTownImg = jeweryTownImg;
	}
	public String getJeweryTownAddr()
	{
		return jeweryTownAddr;
	}
	public void setJeweryTownAddr(String jeweryTownAddr)
	{
		this.jeweryTownAddr = jeweryTownAddr;
	}
	public String getJeweryTownMobile()
	{
		return jeweryTownMobile;
	}
	public void setJeweryTownMobile(String jeweryTownMobile)
	{
		this.jeweryTownMobile = jeweryTownMobile;
	}
	
	public String getJeweryTownDesc()
	{
		return jeweryTownDesc;
	}
	public void setJeweryTownDesc(String jeweryTownDesc)
	{
		this.jeweryTownDesc = jeweryTownDesc;
	}
	
	
}
