/*
 * Separate callbacks for a tap and a long press on a goods item.
 */
package com.norrelor.cuiyuan.interfaces;

import com.norrelor.cuiyuan.bean.GoodsInfo;

/**
 * 商品网格(每行两个)的点击回调, position 为商品在列表中的序号
 */
public interface OnListGridItemClickListener {

	void onItemClick(int position, GoodsInfo goodsInfo);

	void onItemLongClick(int position, GoodsInfo goodsInfo);
}
