/*
 * Shows a full-screen popup with a grid of area choices, single selection, and an OK button.
 * showPopupWindow inflates the layout, binds an AreaAdapter to the caller's list and builds a new
 * PopupWindow on every call. The selection is written straight into the isSelected flags of the
 * list given to the constructor, so the caller reads the result from its own list when the OK
 * listener fires.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.view.MyGridView;
import com.norrelor.cuiyuan.view.popwindow.adapter.AreaAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;

import java.util.List;

public class AreaFilterPopupWin {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private MyGridView gvArea;
	private AreaAdapter mAreaAdapter;
	/**
	 * Shared with the caller, because item taps change its entries in place.
	 */
	private List<AreaFilterItem> mAreaFilterItems;
	private OnOkClickedListener mOnOkClickedListener;

	public AreaFilterPopupWin(Context context, List<AreaFilterItem> areaFilterItems) {

		this.mContext = context;
		this.mAreaFilterItems = areaFilterItems;
	}

	public void showPopupWindow(View v, int grivate) {

		// 加载popupWindow的布局文件
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.area_filter_popup_list, null);
		gvArea = (MyGridView) view.findViewById(R.id.gvArea);

		mAreaAdapter = new AreaAdapter(mContext, mAreaFilterItems);
		gvArea.setAdapter(mAreaAdapter);
		gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Clears every flag before setting the tapped one, so at most one item stays
				// selected; notifyDataSetChanged then redraws the grid.
				for (AreaFilterItem areaFilterItem : mAreaFilterItems) {
					areaFilterItem.isSelected = false;
				}
				mAreaFilterItems.get(position).isSelected = true;
				mAreaAdapter.notifyDataSetChanged();
			}
		});

		TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// The listener is optional, and OK closes the window either way.
				if (mOnOkClickedListener != null) {
					mOnOkClickedListener.onOkClicked();
				}
				mPopupWindow.dismiss();
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() { // 设置popupWindow消失事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the finger lifts with x left of the llPop panel's left edge, the window
				// closes; returning true consumes every touch on the root view.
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
		// Translucent black ARGB backdrop behind the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.update();

		// A freshly built window is not yet showing, so it drops below anchor v shifted right by a
		// third of the screen width; for example, a 1080 px screen gives 360 px.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// 横向偏移屏幕宽度的三分之一显示
				mPopupWindow.showAsDropDown(v, screenWidth / 3, 0);
			}
		}
	}

	public void setOnItemSelectedListener(OnOkClickedListener onOkClickedListener) {
		this.mOnOkClickedListener = onOkClickedListener;
	}

	public interface OnOkClickedListener {
		public void onOkClicked();
	}
}
