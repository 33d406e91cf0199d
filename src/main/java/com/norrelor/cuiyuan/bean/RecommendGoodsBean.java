/*
 * Holds _id, goods_id and a read_time string, with accessor names that keep the underscores;
 * read_time stays as text, so no date parsing or ordering happens here.
 */
package com.norrelor.cuiyuan.bean;

public class RecommendGoodsBean
{
	private int _id;
	private  int goods_id;
	private String read_time;
	public int get_id()
	{
		return _id;
	}
	public void set_id(int _id)
	{
		this._id = _id;
	}
	public int getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}
	public String getRead_time() {
		return read_time;
	}
	public void setRead_time(String read_time) {
		this.read_time = read_time;
	}
	
	
}
