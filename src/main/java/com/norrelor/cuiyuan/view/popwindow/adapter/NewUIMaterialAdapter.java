/*
 * Binds MaterialItem entries to grid cells built from filter_grid_item_big_text: getMaterialName
 * fills tv_grid, and getIsSelected picks the cell's text color and background.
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
import com.norrelor.cuiyuan.view.popwindow.entity.MaterialItem;

import java.util.List;

public class NewUIMaterialAdapter extends BaseListAdapter<MaterialItem> {

    public NewUIMaterialAdapter(Context context, List<MaterialItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tv_grid);
        // position indexes mMessages directly.
        MaterialItem item = mMessages.get(position);
        tvText.setText(item.getMaterialName());
        // True gives opaque white text on grid_area_tv_press_bg, and false gives #676767 text on
        // grid_area_tv_bg. Both properties are reassigned on each bind, so a cell reused for
        // another material shows only that material's state.
        if (item.getIsSelected()) {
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
