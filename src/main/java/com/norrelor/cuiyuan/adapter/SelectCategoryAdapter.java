/*
 * Binds category filter items to grid cells. Each cell shows the category name, with white text on
 * the pressed background when selected and grey text on the normal background otherwise.
 */
package com.norrelor.cuiyuan.adapter;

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

public class SelectCategoryAdapter extends BaseListAdapter<CategoryFilterItem> {
    public SelectCategoryAdapter(Context mContext, List<CategoryFilterItem> areaItems) {
        super(mContext, areaItems);
    }

    @Override
    public View getIView(int position, View iconvertView, ViewGroup parent) {
        final CategoryFilterItem item = mMessages.get(position);
        TextView tv_area = ViewHolder.get(iconvertView, R.id.tv_grid);
        tv_area.setText(item.categroyName);
        // Both branches set the color and the background, so a reused cell never keeps the look of
        // an item it showed before.
        if (item.categoryIsSelected) {
            tv_area.setTextColor(0xFFFFFFFF);
            tv_area.setBackgroundResource(R.drawable.grid_area_tv_press_bg);
        } else {
            tv_area.setTextColor(Color.parseColor("#676767"));
            tv_area.setBackgroundResource(R.drawable.grid_area_tv_bg);
        }
        return iconvertView;
    }

    @Override
    public int getLayoutId() {
        // Uses the same big-text grid cell layout as the area adapter.
        return R.layout.filter_grid_item_big_text;
    }
}
