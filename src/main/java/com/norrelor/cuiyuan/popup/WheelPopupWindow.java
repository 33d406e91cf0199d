/*
 * Sizes the list to 2 * offset + 1 rows and keeps mSelectedIndex across shows. Row taps and
 * setSelection change the index, and OK reports it after closing the popup. Cancel only closes, so
 * a row tapped before cancelling stays selected for the next show and for OK.
 */
package com.norrelor.cuiyuan.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;

import java.util.List;

/**
 * 底部弹出的单选列表：点选一项回调 onSelected，点"确定"回调 onOkClick 并关闭。
 * offset 为当前项上下各显示的行数，列表高度为 2 * offset + 1 行。
 */
public class WheelPopupWindow {

	private Context mContext;
	private List<String> mItems;
	private int mOffset;
	/**
	 * Index into mItems of the checked row. It is 0 until a tap or setSelection changes it.
	 */
	private int mSelectedIndex = 0;

	private PopupWindow mPopupWindow;
	private ListView lvItems;
	private OnSelectedChangedListener mOnSelectedChangedListener;

	public WheelPopupWindow(Context context, List<String> items, int offset) {
		mContext = context;
		mItems = items;
		mOffset = offset;
	}

	public void showPopupWindow(View anchor, int gravity) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.views_wheel_popup, null);
		lvItems = (ListView) contentView.findViewById(R.id.views_lvWheel);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.views_tvWheelCancel);
		TextView tvOk = (TextView) contentView.findViewById(R.id.views_tvWheelOk);

		lvItems.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvItems.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, mItems));
		// 每行 48dp，显示 2 * offset + 1 行
		int rowHeight = (int) (48 * mContext.getResources().getDisplayMetrics().density);
		ViewGroup.LayoutParams params = lvItems.getLayoutParams();
		params.height = rowHeight * (2 * mOffset + 1);
		lvItems.setLayoutParams(params);
		if (!mItems.isEmpty()) {
			lvItems.setItemChecked(mSelectedIndex, true);
			// Scrolling to index - offset puts the checked row in the middle: index 7 with offset
			// 2 shows rows 5 to 9, and max keeps early indexes at row 0.
			lvItems.setSelection(Math.max(0, mSelectedIndex - mOffset));
		}

		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectedIndex = position;
				if (mOnSelectedChangedListener != null) {
					mOnSelectedChangedListener.onSelected(position, mItems.get(position));
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// With an empty list OK still closes the popup but reports nothing.
				if (mOnSelectedChangedListener != null && !mItems.isEmpty()) {
					mOnSelectedChangedListener.onOkClick(mSelectedIndex, mItems.get(mSelectedIndex));
				}
			}
		});

		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		mPopupWindow.showAtLocation(anchor, gravity, 0, 0);
	}

	/**
	 * 选中与 item 相同的一项并滚动到它；没有相同的项时保持当前选中
	 */
	public void setSelection(String item) {
		// indexOf compares with equals and returns the first match, so among equal strings the
		// earliest one is chosen.
		int index = mItems.indexOf(item);
		if (index < 0) {
			return;
		}
		mSelectedIndex = index;
		// Before the first show lvItems is null, so only the index is stored and showPopupWindow
		// applies it. After a show this updates the list of the last shown window.
		if (lvItems != null) {
			lvItems.setItemChecked(index, true);
			lvItems.setSelection(Math.max(0, index - mOffset));
		}
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
		mOnSelectedChangedListener = listener;
	}

	public interface OnSelectedChangedListener {
		void onSelected(int index, String item);

		void onOkClick(int index, String item);
	}
}
