/*
 * Binds a list of area filter entries to list rows: each row's tvText shows the entry's areaName,
 * and the row background shows whether the entry is selected.
 */
package com.norrelor.cuiyuan.view.popwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;

import java.util.List;

public class AreaAdapter extends BaseListAdapter<AreaFilterItem> {

    public AreaAdapter(Context context, List<AreaFilterItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tvText);
        AreaFilterItem item = mMessages.get(position);
        tvText.setText(item.areaName);
        // A selected entry gets action_bar_btn_bg_normal and an unselected one gets
        // action_bar_btn_bg_press. Both branches set a background, so a view reused for another
        // position never keeps the previous entry's look.
        if (item.isSelected) {
            tvText.setBackgroundResource(R.drawable.action_bar_btn_bg_normal);
        } else {
            tvText.setBackgroundResource(R.drawable.action_bar_btn_bg_press);
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_filter_area_item;
    }
}
