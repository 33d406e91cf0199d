/*
 * Binds ColorItem entries to grid cells built from filter_grid_item_big_text, reading the name and
 * selection through the item's getters rather than fields, and styles tv_grid to match.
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
import com.norrelor.cuiyuan.view.popwindow.entity.ColorItem;

import java.util.List;

public class NewUIColorAdapter extends BaseListAdapter<ColorItem> {

    public NewUIColorAdapter(Context context, List<ColorItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tv_grid);
        ColorItem item = mMessages.get(position);
        tvText.setText(item.getColorName());
        // getIsSelected decides the style: white text on grid_area_tv_press_bg when true, and
        // #676767 text on grid_area_tv_bg when false. Setting both color and background each time
        // stops a reused cell from keeping the old look.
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
