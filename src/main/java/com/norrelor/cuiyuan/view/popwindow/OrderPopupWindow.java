/*
 * Shows a full-screen drop-down list of order options and records which one the user picks.
 * showPopupWindow builds the list, its handlers and a new PopupWindow on each call, anchored
 * directly under the given view. A row tap marks that entry selected in the shared item list and
 * then notifies the item listener. That callback carries no data, so the caller reads isSelected
 * from the list it passed in. Dismissal from any path is forwarded to the optional dismiss
 * listener.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.view.popwindow.adapter.OrderItemAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.List;

public class OrderPopupWindow {

	private Context mContext;// 上下文对象

	private PopupWindow mPopupWindow;// popwin弹出窗体

	private PopupWindow.OnDismissListener mOnDismissListener;// popwindow关闭监听

	private OnOrderItemClickListener mOnItemClickListener;

	private OrderItemAdapter mAdapter;

	private List<OrderItem> mItems;

	public OrderPopupWindow(Context context, List<OrderItem> items) {
		mContext = context;
		// The caller's list is kept by reference, so selection flags written here are visible to
		// whoever built it.
		mItems = items;
	}

	public void showPopupWindow(View view, final int grivate) {

		// 布局inflater
		LayoutInflater inflater = LayoutInflater.from(mContext);

		mAdapter = new OrderItemAdapter(mContext,
				mItems);

		View contentView = inflater.inflate(
				R.layout.action_bar_filter_popup_list, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPopupWindow.dismiss();
				// Exactly one entry ends up selected, because every flag is cleared before the
				// tapped position is set.
				for (OrderItem item : mItems) {
					item.isSelected = false;
				}
				mItems.get(position).isSelected = true;

				mAdapter.notifyDataSetChanged();

				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClicked();
				}

			}
		});
		View llPopFooter = contentView.findViewById(R.id.llPopFooter);
		llPopFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		final View llPop = contentView.findViewById(R.id.llPop);
		// Releasing a touch below the bottom edge of llPop dismisses: with the panel ending at
		// 600, a release at y 800 closes the window. Returning true consumes every touch that
		// reaches the root.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int bottom = llPop.getBottom();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > bottom) {
						mPopupWindow.dismiss();
					}
				}
				return true;
			}
		});

		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();

		// window toggle action
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(view, 0, 0);
			}
		}

		// The wrapper reads mOnDismissListener only when dismissal happens, so a listener
		// registered after showing still receives it.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss();
				}
			}
		});

	}

	/**
	 * 注册popwindow关闭事件监听
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnOrderItemClickListener {
		public void onItemClicked();
	}

	/** popwindow状态监听 */
	public interface OnPopWinStateChangedListener {
		public void on();
	}
}
