/*
 * Binds area filter entries to grid cells built from filter_grid_item_big_text, writing areaName
 * into tv_grid and styling the cell by its isSelected flag.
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
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;

import java.util.List;

public class NewUIAreaAdapter extends BaseListAdapter<AreaFilterItem> {

    public NewUIAreaAdapter(Context context, List<AreaFilterItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tv_grid);
        AreaFilterItem item = mMessages.get(position);
        tvText.setText(item.areaName);
        // Selected cells get opaque white text (0xffffffff) on grid_area_tv_press_bg, and other
        // cells get #676767 text on grid_area_tv_bg. Text color and background are both set on
        // each path, so a reused cell carries nothing over from the item it showed before.
        if (item.isSelected) {
            tvText.setTextColor(0xffffffff);
            tvText.setBackgroundResource(R.drawable.grid_area_tv_press_bg);
        } else {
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
