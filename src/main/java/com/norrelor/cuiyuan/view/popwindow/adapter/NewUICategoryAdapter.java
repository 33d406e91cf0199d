/*
 * Binds category filter entries to grid cells built from filter_grid_item_big_text, writing
 * categroyName into tv_grid and switching text color and background on categoryIsSelected.
 */
package com.norrelor.cuiyuan.view.popwindow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;

import java.util.List;

public class NewUICategoryAdapter extends BaseListAdapter<CategoryFilterItem> {

    public NewUICategoryAdapter(Context context, List<CategoryFilterItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tv_grid);
        CategoryFilterItem item = mMessages.get(position);
        tvText.setText(item.categroyName);
        // A selected category shows opaque white text on grid_area_tv_press_bg, and an unselected
        // one shows #676767 text on grid_area_tv_bg. Because both properties are set on each path,
        // a reused cell cannot keep another category's styling.
        if (item.categoryIsSelected) {
            tvText.setTextColor(0xffffffff);
            tvText.setBackgroundResource(R.drawable.grid_area_tv_press_bg);
        } else {
            // The gray is parsed from its string on every bind of an unselected cell.
            tvText.setTextColor(Color.parseColor("#676767"));
            tvText.setBackgroundResource(R.drawable.grid_area_tv_bg);
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_grid_item_big_text;
    }
}
