/*
 * Four int counters, each read and written through a plain getter and setter; an unset counter
 * reads 0, the same as a real zero. Instances travel as the datas field of NewOrderNumBean.
 */
package com.norrelor.cuiyuan.bean;

public class NewOrderNum
{
	private int newAuditCloseNum;
	private int newWaitAuditNum;
	private int newAuditSuccNum;
	private int newAuditFailedNum;
	public int getNewAuditCloseNum() {
		return newAuditCloseNum;
	}
	public void setNewAuditCloseNum(int newAuditCloseNum) {
		this.newAuditCloseNum = newAuditCloseNum;
	}
	public int getNewWaitAuditNum()
	{
		return newWaitAuditNum;
	}
	public void setNewWaitAuditNum(int newWaitAuditNum)
	{
		this.newWaitAuditNum = newWaitAuditNum;
	}
	public int getNewAuditSuccNum()
	{
		return newAuditSuccNum;
	}
	public void setNewAuditSuccNum(int newAuditSuccNum)
	{
		this.newAuditSuccNum = newAuditSuccNum;
	}
	public int getNewAuditFailedNum() {
		return newAuditFailedNum;
	}
	public void setNewAuditFailedNum(int newAuditFailedNum) {
		this.newAuditFailedNum = newAuditFailedNum;
	}
	
	
}
