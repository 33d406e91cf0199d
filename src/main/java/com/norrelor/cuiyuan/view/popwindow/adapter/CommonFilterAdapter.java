/*
 * Shows each filter item's value in one text view per row and picks one of two backgrounds from
 * its isSelected field.
 */
package com.norrelor.cuiyuan.view.popwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.view.popwindow.entity.CommonFilterItem;

import java.util.List;

/**
 * 通用筛选列表，显示 value，选中项换背景
 */
public class CommonFilterAdapter extends BaseListAdapter<CommonFilterItem> {

    public CommonFilterAdapter(Context context, List<CommonFilterItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tvText);
        CommonFilterItem item = mMessages.get(position);
        tvText.setText(item.value);
        // Both branches set a background because convertView may be a recycled row that still
        // shows another item's state.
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
