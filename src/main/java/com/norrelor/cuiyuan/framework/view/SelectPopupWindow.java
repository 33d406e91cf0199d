/*
 * A bottom-anchored choice panel with a title, up to three optional action buttons and a cancel
 * button, shown in a full-screen PopupWindow over a dimmed background. The constructor inflates
 * the layout and routes clicks on the four buttons to this object's onClick. The fluent setters
 * then fill in text and per-button listeners. showPopupWindow acts as a toggle: it dismisses an
 * open panel, otherwise it builds a fresh window and shows it. A button click always dismisses the
 * panel first and then forwards to the listener stored for that button.
 */
package com.norrelor.cuiyuan.framework.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;

/**
 * Title:SelectPopupWindow<br>
 * Description:PopupWindow吸底选择框<br>
 * <p/>
 */
public class SelectPopupWindow implements View.OnClickListener {

    private Context mContext;

    /**
     * Null until the first showPopupWindow call; each showing call replaces it with a new window.
     */
    private PopupWindow mPopupWindow;

    private View mContainer;

    private RelativeLayout pop_parent;
    private TextView tvTitle;
    private TextView tvTop;
    private TextView tvCenter;
    private TextView tvBottom;
    private TextView tvCancel;
    private View.OnClickListener mTopButtonClickListener;
    private View.OnClickListener mCenterButtonClickListener;
    private View.OnClickListener mBottomButtonClickListener;

    /**
     * initView must run before initEvent, because initEvent attaches this listener to the views
     * that initView looks up.
     */
    public SelectPopupWindow(Context context) {
        mContext = context;
        initView();
        initEvent();
    }

    private void initView() {
        // Inflated with no parent, so the PopupWindow's MATCH_PARENT size decides how large the
        // container is.
        mContainer = LayoutInflater.from(mContext).inflate(R.layout.select_popup, null);
        pop_parent = (RelativeLayout) mContainer.findViewById(R.id.pop_parent);
        tvTitle = (TextView) mContainer.findViewById(R.id.tvTitle);
        tvTop = (TextView) mContainer.findViewById(R.id.tvTop);
        tvCenter = (TextView) mContainer.findViewById(R.id.tvCenter);
        tvBottom = (TextView) mContainer.findViewById(R.id.tvBottom);
        tvCancel = (TextView) mContainer.findViewById(R.id.tvCancel);
    }

    private void initEvent() {
        tvTop.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvBottom.setOnClickListener(this);
        tvCenter.setOnClickListener(this);
    }


    /**
     * @param parent  : View,showPopupWindow的相对父View
     * @param gravity : int ,为0时不设置
     */
    public void showPopupWindow(View parent, int gravity) {
        // On ACTION_UP outside the vertical span of llPop, the panel is dismissed. With llPop
        // spanning y 800 to 1200, a release at y 300 closes it and one at y 900 does not.
        // Returning true consumes every touch on the dimmed area.
        mContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View llpop = mContainer.findViewById(R.id.llPop);
                int height = llpop.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > llpop.getBottom()) {
                        mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // A second call while the panel is open only closes it and returns, without rebuilding the
        // window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        // A new full-screen window is built on every call that shows it, so the dimmed background
        // covers the whole screen behind the panel.
        mPopupWindow = new PopupWindow(mContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // Alpha 100 out of 255 overrides the colour's own alpha, giving a lighter dim.
        mPopupWindow.getBackground().setAlpha(100);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.update();

        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {

                // A gravity of 0 leaves pop_parent with whatever gravity it already had, from the
                // layout or an earlier call.
                if (gravity != 0) {
                    pop_parent.setGravity(gravity);
                }
                mPopupWindow.showAsDropDown(parent);
            }
        }
    }

    public SelectPopupWindow setTitle(String text) {
        tvTitle.setText(text);
        return this;
    }

    /**
     * Text and listener are both required to show the button; if either is null the button is
     * hidden, and any earlier listener stays stored.
     */
    public SelectPopupWindow setTopButton(String text, final View.OnClickListener listener) {
        if (text != null && listener != null) {
            tvTop.setVisibility(View.VISIBLE);
            tvTop.setText(text);
            mTopButtonClickListener = listener;
        } else {
            tvTop.setVisibility(View.GONE);
        }
        return this;
    }

    public SelectPopupWindow setCenterButton(String text, final View.OnClickListener listener) {
        if (text != null && listener != null) {
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setText(text);
            mCenterButtonClickListener = listener;
        } else {
            tvCenter.setVisibility(View.GONE);
        }
        return this;
    }

    public SelectPopupWindow setBottomButton(String text, final View.OnClickListener listener) {
        if (text != null && listener != null) {
            tvBottom.setVisibility(View.VISIBLE);
            tvBottom.setText(text);
            mBottomButtonClickListener = listener;
        } else {
            tvBottom.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Dismissing before the dispatch means each forwarded listener runs with the panel already
     * closing.
     */
    @Override
    public void onClick(View v) {
        mPopupWindow.dismiss();
        switch (v.getId()) {
            case R.id.tvTop:
                if (mTopButtonClickListener != null) {
                    mTopButtonClickListener.onClick(v);
                }
                break;
            case R.id.tvCenter:
                if (mCenterButtonClickListener != null) {
                    mCenterButtonClickListener.onClick(v);
                }
                break;
            case R.id.tvBottom:
                if (mBottomButtonClickListener != null) {
                    mBottomButtonClickListener.onClick(v);
                }
                break;
            case R.id.tvCancel:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
