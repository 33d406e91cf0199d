/*
 * Share sheet that slides up with a retail price field, a goods description, four share targets
 * and a cancel button. The view tree is inflated and wired once in the constructor, so entered
 * text and visibility settings persist across shows. showPopupWindow creates a fresh PopupWindow
 * around that tree whenever none is showing. The owning screen registers one click listener per
 * share target, fills in the price and description, and reads them back through getPrice and
 * getGoodsInfo. A share tap is passed on only when the price field is filled or the edit area is
 * hidden, and the sheet then closes.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

/**
 * 分享PopupWindow
 *
 */
public class SharePopupWindow implements View.OnClickListener {

    private Context mContext;// 上下文对象
    private EditText et_price;
    private TextView tv_price;
    private EditText et_info;
    private ImageView iv_wxcircle;
    private ImageView iv_wxlink;
    private ImageView iv_wxfriend;
    private ImageView iv_copylink;
    private Button btn_cancle;
    private LinearLayout ll_edit;
    private PopupWindow mPopupWindow;// popwin弹出窗体
    private RelativeLayout pop_parent;
    private View sp1;

    /**
     * Root of the inflated layout; it is both the popup content and the target of the gravity
     * passed to showPopupWindow.
     */
    private RelativeLayout mContainer;

    private View.OnClickListener wxcircleListener;
    private View.OnClickListener wxLinkListener;
    private View.OnClickListener wxFriendListener;
    private android.view.View.OnClickListener copyLinkListener;
    private LinearLayout ll_circle;

    public SharePopupWindow(Context context) {
        mContext = context;
        initView();
        initEvent();
    }

    private void initView() {
        // Inflated with a null parent, so the root's own layout parameters are not applied and the
        // popup's MATCH_PARENT size governs instead.
        this.mContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        this.et_price = (EditText) mContainer.findViewById(R.id.et_price);
        this.tv_price = (TextView) mContainer.findViewById(R.id.tv_price);
        this.et_info = (EditText) mContainer.findViewById(R.id.et_info);
        this.iv_wxcircle = (ImageView) mContainer.findViewById(R.id.iv_wxcircle);
        this.iv_wxlink = (ImageView) mContainer.findViewById(R.id.iv_wxlink);
        this.iv_wxfriend = (ImageView) mContainer.findViewById(R.id.iv_wxfriend);
        this.iv_copylink = (ImageView) mContainer.findViewById(R.id.iv_copylink);
        this.btn_cancle = (Button) mContainer.findViewById(R.id.btn_cancle);
        this.ll_edit = (LinearLayout) mContainer.findViewById(R.id.ll_edit);
        this.ll_circle = (LinearLayout) mContainer.findViewById(R.id.ll_circle);
        this.sp1 = mContainer.findViewById(R.id.sp1);
    }

    private void initEvent() {
        iv_wxcircle.setOnClickListener(this);
        iv_wxlink.setOnClickListener(this);
        iv_wxfriend.setOnClickListener(this);
        iv_copylink.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    public void showPopupWindow(View view, final int grivate) {

        // 弹出窗体
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(mContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setFocusable(true);

            ColorDrawable dw = new ColorDrawable(0xb0000000);
            mPopupWindow.setBackgroundDrawable(dw);
            // Drawable.setAlpha takes 0 to 255, and the value given here replaces the alpha
            // carried in the colour.
            mPopupWindow.getBackground().setAlpha(100);
            mPopupWindow.setAnimationStyle(R.style.AnimBottom);
            mPopupWindow.update();
        }

        // window toggle action
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                // A gravity of 0 keeps whatever the layout defines; any other value repositions
                // the content inside the full-screen root.
                if (grivate != 0) {
                    mContainer.setGravity(grivate);
                }
                mPopupWindow.showAsDropDown(view);
            }
        }

    }

    public void setWxCircle(View.OnClickListener listener) {
        wxcircleListener = listener;
    }

    public void setWxLink(View.OnClickListener listener) {
        wxLinkListener = listener;
    }

    public void setWxFriend(View.OnClickListener listener) {
        wxFriendListener = listener;
    }

    public void setEditContentVisible(boolean isVisible) {
        ll_edit.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The circle row and the sp1 view are shown and hidden together.
     */
    public void setCircleVisible(boolean isVisible) {
        ll_circle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        sp1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setCopyLine(View.OnClickListener listener) {
        copyLinkListener = listener;
    }

    /**
     * 设置品封价格
     *
     * @param price
     */
    public void setPFPrice(String price) {
        // The price is shown as given, prefixed with the yuan sign, so 12.5 appears as ￥12.5.
        tv_price.setText("￥" + price);
    }

    /**
     * 设置零售价格
     *
     * @param price
     */
    public void setPrice(String price) {
        et_price.setText(price);
    }

    public void setGoodsInfo(String info) {
        et_info.setText(info);
    }

    public String getGoodsInfo() {
        return et_info.getText().toString();
    }

    /**
     * Parses the trimmed field with Double.valueOf, which throws NumberFormatException for blank
     * or non-numeric text, so call it only once the field holds a number. onClick enforces a
     * non-blank field only while ll_edit is visible.
     */
    public double getPrice() {
        return Double.valueOf(et_price.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wxlink:
                // A target with no registered listener ignores the tap and leaves the sheet open.
                if (wxLinkListener != null) {
                    // A blank price blocks sharing only while ll_edit is visible: the toast shows
                    // and the early return keeps the sheet open for correction.
                    if (TextUtils.isEmpty(et_price.getText().toString().trim()) && ll_edit.getVisibility() == View.VISIBLE) {
                        ToastUtil.showErrorToast("请输入零售价格");
                        return;
                    }
                    wxLinkListener.onClick(v);
                    mPopupWindow.dismiss();
                }
                break;
            // Same guard and order as the link target: registered listener, price check, callback,
            // then dismiss.
            case R.id.iv_wxfriend:
                if (wxFriendListener != null) {
                    if (TextUtils.isEmpty(et_price.getText().toString().trim()) && ll_edit.getVisibility() == View.VISIBLE) {
                        ToastUtil.showErrorToast("请输入零售价格");
                        return;
                    }
                    wxFriendListener.onClick(v);
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.iv_wxcircle:
                if (wxcircleListener != null) {
                    if (TextUtils.isEmpty(et_price.getText().toString().trim()) && ll_edit.getVisibility() == View.VISIBLE) {
                        ToastUtil.showErrorToast("请输入零售价格");
                        return;
                    }
                    wxcircleListener.onClick(v);
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.iv_copylink:
                if (copyLinkListener != null) {
                    if (TextUtils.isEmpty(et_price.getText().toString().trim()) && ll_edit.getVisibility() == View.VISIBLE) {
                        ToastUtil.showErrorToast("请输入零售价格");
                        return;
                    }
                    copyLinkListener.onClick(v);
                    mPopupWindow.dismiss();
                }
                break;
            // Cancel closes the sheet without any check or callback.
            case R.id.btn_cancle:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
