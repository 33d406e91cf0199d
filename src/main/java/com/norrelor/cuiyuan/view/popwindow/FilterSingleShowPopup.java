/*
 * Shows a caller-supplied view as a full-screen, transparent popup below an anchor, and sets a
 * content panel's top margin so the panel lines up with another view on screen. Pressing above or
 * below that panel closes the popup, and dismiss closes it from outside.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norrelor.cuiyuan.framework.utils.UIUtils;

/**
 * 单个列表筛选
 *
 */

public class FilterSingleShowPopup {

    private View parent;
    private View content;
    private View parentLocation;
    private View contentLocation;
    private PopupWindow popupWindow;
    private OnOkClickedListener mOnOkClickedListener;

    /**
     * content must carry LinearLayout.LayoutParams, because showSinglePopWindow casts them.
     * parentLocation is both the anchor and the height subtracted from the margin.
     */
    public FilterSingleShowPopup(View parent, View content, View parentLocation, View contentLocation) {
        this.parent = parent;
        this.content = content;
        this.parentLocation = parentLocation;
        this.contentLocation = contentLocation;
    }

    public void showSinglePopWindow() {
        popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        // Subtracts the anchor's measured height from the second entry of
        // UIUtils.getLocation(contentLocation); values of 400 and 120 give a top margin of 280.
        params.topMargin = UIUtils.getLocation(contentLocation)[1] - parentLocation.getMeasuredHeight();
        content.setLayoutParams(params);

        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取触摸区域所在的y坐标，触摸位置在内容区域上方或下方时退出
                // The panel's bounds are read at touch time, once it has been laid out.
                final int y = (int) event.getRawY();
                final int viewTop = UIUtils.getLocation(content)[1];
                // Only the first press counts. With viewTop 300 and height 500, a press at 900
                // dismisses and one at 600 does not.
                if (event.getAction() == MotionEvent.ACTION_DOWN && (y < viewTop || y > viewTop + content.getHeight())) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        popupWindow.showAsDropDown(parentLocation);


    }

    /**
     * Does nothing before showSinglePopWindow runs or once the popup is hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnItemSelectedListener(OnOkClickedListener onOkClickedListener) {
        this.mOnOkClickedListener = onOkClickedListener;
    }

    public interface OnOkClickedListener {
        public void onOkClicked();
    }
}
