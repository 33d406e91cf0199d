/*
 * Binds price filter items to grid cells. Each cell shows the price name, with white text on the
 * pressed background when selected and grey text on the normal background otherwise.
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
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.List;

public class SelectPriceAdapter extends BaseListAdapter<PriceFilterItem> {
    public SelectPriceAdapter(Context mContext, List<PriceFilterItem> areaItems) {
        super(mContext, areaItems);
    }

    @Override
    public View getIView(int position, View iconvertView, ViewGroup parent) {
        final PriceFilterItem item = mMessages.get(position);
        TextView tv_area = ViewHolder.get(iconvertView, R.id.tv_grid);
        tv_area.setText(item.priceName);
        // Both branches set the color and the background, so a reused cell never keeps the look of
        // an item it showed before.
        if (item.priceIsSelected) {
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
        // Uses the regular grid cell layout rather than the big-text one used for areas and
        // categories.
        return R.layout.filter_grid_item;
    }
}
