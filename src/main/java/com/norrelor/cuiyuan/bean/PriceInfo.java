/*
 * Holds pricerangeId and pricerangeName with plain accessors; until set, the id reads 0 and the
 * name null.
 */
package com.norrelor.cuiyuan.bean;

public class PriceInfo
{
	private int pricerangeId;
	private String pricerangeName;
	public int getPricerangeId()
	{
		return pricerangeId;
	}
	public void setPricerangeId(int pricerangeId)
	{
		this.pricerangeId = pricerangeId;
	}
	public String getPricerangeName()
	{
		return pricerangeName;
	}
	public void setPricerangeName(String pricerangeName)
	{
		this.pricerangeName = pricerangeName;
	}
	
}
