/*
 * Binds a list of strings to menu rows, putting one string into each row's text view.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.List;

public class MenuAdapter extends BaseListAdapter<String> {

    public MenuAdapter(Context context, List<String> mMessages) {
        super(context, mMessages);

    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        // The string at this position is shown as is, so the list's own order decides the menu
        // order.
        TextView tvText = ViewHolder.get(convertView, R.id.tvText);
        tvText.setText(mMessages.get(position));

        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_menu_item;
    }

}
