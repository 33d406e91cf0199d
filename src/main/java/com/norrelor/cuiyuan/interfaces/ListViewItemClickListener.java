/*
 * Hands the clicked view and the object tied to that row to the handler.
 */
package com.norrelor.cuiyuan.interfaces;

import android.view.View;

/**
 * 列表项内控件的点击回调, subPosition 区分项内被点击的控件
 */
public interface ListViewItemClickListener {

	void onItemClick(View view, Object obj, int subPosition);
}
