/*
 * Binds the main-screen nav entries, each a drawable resource and a text label, to rows whose
 * height is set from the screen height on every bind.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.MetroNavBean;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.List;

/**
 * item:主界面的徽标(不可点击的)
 */
public class MetroNavAdapter extends BaseListAdapter<MetroNavBean> {

    public MetroNavAdapter(Context context, List<MetroNavBean> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        final MetroNavBean bean = mMessages.get(position);
        // Each item takes a fifth of the screen height
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppApplication.scrrenHeight / 5);
        // Set on every bind, including for recycled views. Integer division truncates, so a screen
        // height of 1920 gives 384 per row and 1281 gives 256.
        convertView.setLayoutParams(layoutParams);
        ImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);
        TextView tv_item = ViewHolder.get(convertView, R.id.tv_item);
        // drawableResId and text are public fields of the bean and are read directly.
        iv_logo.setImageResource(bean.drawableResId);
        tv_item.setText(bean.text);

        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.metro_nav_item;
    }

}
