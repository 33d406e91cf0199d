/*
 * Inflates a new popup on each showPopupWindow call, fills it from the item strings and places it
 * at the anchor's bottom edge. A tap closes the popup first and then passes the tapped string to
 * the listener, if one is set.
 */
package com.norrelor.cuiyuan.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.adapter.MenuAdapter;

import java.util.List;

/**
 * 下拉菜单：一行一个文字项，点击后回调该文字并关闭
 */
public class MenuPopupWindow {

	private Context mContext;
	private List<String> mItems;
	private PopupWindow mPopupWindow;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public MenuPopupWindow(Context context, List<String> items) {
		mContext = context;
		mItems = items;
	}

	/**
	 * 显示在 anchor 的下方，gravity 决定水平方向的靠边
	 */
	public void showPopupWindow(View anchor, int gravity) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.views_menu_popup, null);
		ListView lvMenu = (ListView) contentView.findViewById(R.id.views_lvMenu);
		lvMenu.setAdapter(new MenuAdapter(mContext, mItems));
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				if (mOnMenuItemClickListener != null) {
					// The adapter is built from the same mItems list, so position maps straight to
					// the string shown.
					mOnMenuItemClickListener.onItemClick(mItems.get(position));
				}
			}
		});

		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A fully transparent background, so only the inflated menu layout is visible.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// The y offset is the anchor's bottom in window coordinates: an anchor at y 200 with
		// height 96 gives 296. x stays 0, so gravity sets the horizontal placement.
		mPopupWindow.showAtLocation(anchor, gravity, 0, location[1] + anchor.getHeight());
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public interface OnMenuItemClickListener {
		void onItemClick(String text);
	}
}
