/*
 * Shows a full-screen popup listing filter items in a ListView, with single selection and an OK
 * button. showPopupWindow creates the CommonFilterAdapter over the caller's list, inflates the
 * layout and creates a new PopupWindow each time. Taps only set isSelected on the shared items,
 * and the caller learns the choice when OK fires its listener.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.view.popwindow.adapter.CommonFilterAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.CommonFilterItem;

import java.util.List;

public class CommonFilterPopupWindow {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private ListView lvDatas;
	private OnOkClickedListener mOnOkClickedListener;
	/**
	 * Same list object the caller passed in; selection flags are changed on it directly.
	 */
	private List<CommonFilterItem> mDatas;
	private CommonFilterAdapter mAdapter;

	public CommonFilterPopupWindow(Context context, List<CommonFilterItem> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	public void showPopupWindow(View v, int grivate) {
		mAdapter = new CommonFilterAdapter(mContext, mDatas);
		// 加载popupWindow的布局文件
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_common, null);
		lvDatas = (ListView) view.findViewById(R.id.lvDatas);
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Resets all flags, then marks the tapped row, which keeps one selection at most
				// before the adapter redraws.
				for (CommonFilterItem item : mDatas) {
					item.isSelected = false;
				}
				mDatas.get(position).isSelected = true;
				mAdapter.notifyDataSetChanged();
				
			}
		});
		lvDatas.setAdapter(mAdapter);

		TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// No listener is required; OK dismisses regardless.
				if (mOnOkClickedListener != null) {
					mOnOkClickedListener.onOkClicked();
				}
				mPopupWindow.dismiss();
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() { // 设置popupWindow消失事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting the finger with x left of llPop's left edge closes the popup; true is
				// returned, so the root consumes all touches.
				int llPopLeft = view.findViewById(R.id.llPop).getLeft();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (x < llPopLeft) {
						mPopupWindow.dismiss();
					}
				}
				return true;
			}
		});

		int screenWidth = ScreenUtil.getScreenWidth(mContext);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);// 获取焦点
		// Semi-transparent black fill behind the list panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.update();

		// Each call makes a new window, so it is shown under anchor v, offset right by screenWidth
		// / 3; for example, 720 px gives 240 px.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// 横向偏移屏幕宽度的三分之一显示
				mPopupWindow.showAsDropDown(v, screenWidth / 3, 0);
			}
		}
	}

	public void setOnItemSelectedListener(
			OnOkClickedListener onOkClickedListener) {
		this.mOnOkClickedListener = onOkClickedListener;
	}

	public interface OnOkClickedListener {
		public void onOkClicked();
	}
}
