/*
 * Callback for an item selection, receiving the item's position and its View.
 */
package com.norrelor.cuiyuan.view.pulltonextlayout;

import android.view.View;

public interface OnItemSelectListener {
    void onSelectItem(int position, View view);
}
