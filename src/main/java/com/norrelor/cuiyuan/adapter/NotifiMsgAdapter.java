/*
 * Binds a list of Notifi records to rows of the notification message layout, putting each record's
 * content and date string into two text views; a helper also turns a Date into a year-month-day
 * string.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.db.Notifi;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotifiMsgAdapter extends BaseListAdapter<Notifi>{
    private static final String TAG = NotifiMsgAdapter.class.getSimpleName();

    public NotifiMsgAdapter(Context context, List<Notifi> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View iconvertView, ViewGroup parent) {
       // Position indexes into mMessages as supplied to the superclass; the date is shown as the
       // record's stored string and is not passed through toDate.
       Notifi notifi = mMessages.get(position);
       TextView tv = ViewHolder.get(iconvertView, R.id.tv_content);
       TextView tv_time = ViewHolder.get(iconvertView, R.id.tv_time);
       tv.setText(notifi.getContent());
       tv_time.setText(notifi.getDate());
       return iconvertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.notifi_msg_list_item;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * callers; the output is a four-digit year, a two-digit month and a two-digit day, each
     * followed by its Chinese unit character.
     */
    public String toDate(Date date){
        SimpleDateFormat dataFormat=new SimpleDateFormat("yyyy年MM月dd日");
        return dataFormat.format(date);
    }

}
