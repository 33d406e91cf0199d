/*
 * Binds PriceFilterItem entries to grid cells of filter_grid_item, reading the public priceName
 * and priceIsSelected fields directly, so it shows the same data as the list-row price adapter in
 * the grid style.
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
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.List;

public class NewUIPriceAdapter extends BaseListAdapter<PriceFilterItem> {

    public NewUIPriceAdapter(Context context, List<PriceFilterItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tv_grid);
        PriceFilterItem item = mMessages.get(position);
        tvText.setText(item.priceName);
        // When priceIsSelected is true the cell gets opaque white text on grid_area_tv_press_bg,
        // and when false it gets #676767 text on grid_area_tv_bg. Resetting both on either path
        // keeps a recycled cell from showing a stale selection.
        if (item.priceIsSelected) {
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
        return R.layout.filter_grid_item;
    }
}
