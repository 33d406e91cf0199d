/*
 * Custom title bar with a back area on the left, a title in the middle and a rebuildable group of
 * buttons on the right, inflated from R.layout.action_bar_wx. Buttons are kept as ActionBtnBarItem
 * records in mItems. Callers add or edit records, and buildActionBar then clears llRight and
 * creates one Button per record, in list order. Every title or back-visibility change also
 * rebuilds the buttons. Taps go to a single OnItemClickListener: the back area calls
 * onBackClicked, and each enabled button calls onItemClicked with its item's tag.
 */
package com.norrelor.cuiyuan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置上部的标题的控件
 *
 */
public class ActionBtnBar extends LinearLayout {
    private Context mContext;

    private LinearLayout llLeft;
    private LinearLayout llTitle;
    private LinearLayout llRight;

    private TextView tvBack;
    private TextView tvSplit;
    private TextView tvTitle;

    /**
     * Ordered model of the right-hand button group. The buttons in llRight are recreated from this
     * list, so a change to it shows only after buildActionBar runs.
     */
    private List<ActionBtnBarItem> mItems = new ArrayList<ActionBtnBarItem>();

    private OnItemClickListener mOnItemClickListener;

    /**
     * Title and back flag come from XML attributes; the one-argument constructor keeps these
     * defaults, an empty title and the back area shown.
     */
    private String mXmlTitle = "";
    private boolean mIsCanBack = true;

    public ActionBtnBar(Context context) {
        super(context);
        initView(context);
    }

    public ActionBtnBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBarTitle);
        // Reads the first and second attributes of the ActionBarTitle styleable by index; a
        // missing title yields null, and a missing back flag falls back to true.
        mXmlTitle = mTypedArray.getString(0);
        mIsCanBack = mTypedArray.getBoolean(1, true);
        mTypedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.action_bar_wx, this);
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        tvBack = (TextView) findViewById(R.id.tvBack);
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        tvSplit = (TextView) findViewById(R.id.tvSplit);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llRight = (LinearLayout) findViewById(R.id.llRight);

        // Must run after the findViewById calls above, because setTitle and hideBack touch
        // tvTitle, tvBack and llRight through buildActionBar.
        initData();
        initEvent();
    }

    private void initData() {
        setTitle(mXmlTitle);
        if (!mIsCanBack) {
            hideBack();
        }
    }

    private void initEvent() {
        // The whole left container is the back target, and the listener field is read at tap time,
        // so a listener set after construction still receives onBackClicked; taps are dropped
        // while it is null.
        llLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onBackClicked();
                }
            }
        });
    }

    /**
     * 设置按钮组
     */
    public void buildActionBar() {
        // This is a full rebuild: old buttons are dropped first so none are duplicated, and new
        // ones appear in mItems order.
        clearItemFromBar();
        for (final ActionBtnBarItem item : mItems) {
            llRight.addView(createButton(item));
        }
    }

    /**
     * 从actionbar中清除所有item
     */
    public void clearItemFromBar() {
        if (llRight.getChildCount() > 0) {
            llRight.removeAllViews();
        }
    }

    /**
     * 根据tag，设置指定item内容
     *
     * @param tag                item的tag
     * @param newActionBarItem   新的ActionBarItem
     * @param isCreateNewOnNull  如果tag不存在，是否创建新的item
     */
    public void setItemByTag(String tag, ActionBtnBarItem newActionBarItem, boolean isCreateNewOnNull) {
        // Acts on the first item whose tag equals the given one and copies the new values into
        // that existing object, so it keeps its position. Example: items [a, b] and
        // setItemByTag("b", item tagged "c", false) give [a, c], then a rebuild.
        for (ActionBtnBarItem item : mItems) {
            if (item.tag.equals(tag)) {
                item.itemText = newActionBarItem.itemText;
                item.tag = newActionBarItem.tag;
                item.itemDrawableResId = newActionBarItem.itemDrawableResId;
                item.isEnable = newActionBarItem.isEnable;
                buildActionBar();
                return;
            }
        }
        //item找不到的话，如果参数isCreateNewOnNull为true，则创建新的item
        if (isCreateNewOnNull) {
            // An unmatched item is appended at the end; addItem silently ignores null.
            addItem(newActionBarItem);
            buildActionBar();
        }
    }

    /**
     * 移除指定item
     *
     * @param tag item的tag
     */
    public void removeItemByTag(String tag) {
        for (ActionBtnBarItem item : mItems) {
            if (item.tag.equals(tag)) {
                // The break right after the removal means the for-each iterator is never advanced
                // again after the list changes; only the first matching item is removed.
                mItems.remove(item);
                buildActionBar();
                break;
            }
        }
    }

    /**
     * 设置指定item可用或者不可用
     */
    public void setItemIsEnable(String tag,boolean isEnable){
        // Only the first item with a matching tag changes, and the bar is rebuilt so the button's
        // enabled look updates.
        for (ActionBtnBarItem item : mItems) {
            if (item.tag.equals(tag)) {
                item.isEnable=isEnable;
                buildActionBar();
                break;
            }
        }
    }

    /**
     * 创建按钮
     */
    private Button createButton(ActionBtnBarItem item) {
        Button btn = new Button(mContext);
        // Each button is as wide as its content and fills the bar's height, with a 5 dp margin on
        // every side, converted to pixels by ScreenUtil.dip2px.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int padding5dp = ScreenUtil.dip2px(mContext, 5.0F);
        layoutParams.setMargins(padding5dp, padding5dp, padding5dp, padding5dp);
        btn.setLayoutParams(layoutParams);
        btn.setBackgroundResource(item.itemDrawableResId);
        btn.setText(item.itemText);
        // The click handler reads this view tag back to report which item was tapped.
        btn.setTag(item.tag);
        btn.setTextColor(getResources().getColor(android.R.color.white));
        // A disabled item gets no click listener and is setEnabled(false), so it is drawn disabled
        // and never reaches onItemClicked.
        if (item.isEnable) {
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = v.getTag().toString();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(tag);
                    }
                }
            });
        } else {
            btn.setEnabled(false);
        }
        return btn;
    }

    public void setTitle(int resId) {
        // Resolves the string resource through the stored context and then takes the same path as
        // a plain string title.
        String title = mContext.getResources().getString(resId);
        setTitle(title);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        //需要重新调整右侧按钮组
        buildActionBar();
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    /**
     * 显示title
     */
    public void showTitle() {
        tvTitle.setVisibility(View.VISIBLE);
        buildActionBar();
    }

    /**
     * 隐藏title
     */
    public void hideTitle() {
        tvTitle.setVisibility(View.GONE);
        buildActionBar();
    }

    /**
     * 显示后退按钮
     */
    public void showBack() {
        tvBack.setVisibility(View.VISIBLE);
        tvSplit.setVisibility(View.VISIBLE);
        llLeft.setClickable(true);
        buildActionBar();
    }

    /**
     * 隐藏后退按钮
     */
    public void hideBack() {
        tvBack.setVisibility(View.GONE);
        tvSplit.setVisibility(View.GONE);
        llLeft.setClickable(false);
        buildActionBar();
    }

    /**
     * Items made here are enabled. ActionBtnBarItem's constructor is private, so callers get items
     * from these factories; creating one does not add it, so call addItem and then buildActionBar.
     */
    public ActionBtnBarItem createItem(String itemText, String tag, int itemDrawableResId) {
        ActionBtnBarItem actionBarItem = new ActionBtnBarItem();
        actionBarItem.itemText = itemText;
        actionBarItem.tag = tag;
        actionBarItem.itemDrawableResId = itemDrawableResId;
        actionBarItem.isEnable = true;
        return actionBarItem;
    }

    public ActionBtnBarItem createItem(String itemText, String tag, int itemDrawableResId, boolean isEnable) {
        ActionBtnBarItem actionBarItem = new ActionBtnBarItem();
        actionBarItem.itemText = itemText;
        actionBarItem.tag = tag;
        actionBarItem.itemDrawableResId = itemDrawableResId;
        actionBarItem.isEnable = isEnable;
        return actionBarItem;
    }

    /**
     * Appends without rebuilding, and null is ignored. Duplicate tags are accepted, but the
     * tag-based methods only ever act on the first of them.
     */
    public void addItem(ActionBtnBarItem actionBarItem) {
        if (actionBarItem != null) {
            mItems.add(actionBarItem);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 计算一个view在不设定大小，以wrap_content时的大小
     */
    private static int getViewMeasuredWidth(View view) {
        calcViewMeasure(view);
        return view.getMeasuredWidth();
    }

    private static void calcViewMeasure(View view) {
        // Width is unspecified, and height is AT_MOST Integer.MAX_VALUE >> 2 = 536870911, which
        // fits inside a MeasureSpec's size bits and leaves the mode bits untouched.
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        view.measure(width, expandSpec);
    }

    public static interface OnItemClickListener {
        void onItemClicked(String tag);

        void onBackClicked();
    }

    /**
     * A non-static inner class, so each instance is tied to an ActionBtnBar. Its public fields are
     * edited in place by setItemByTag and setItemIsEnable.
     */
    public final class ActionBtnBarItem {
        /**
         * 按钮文字
         */
        public String itemText;

        /**
         * Item的Tag
         */
        public String tag;

        /**
         * Item的背景档
         */
        public int itemDrawableResId;

        /**
         * item是否可用
         */
        public boolean isEnable = true;

        private ActionBtnBarItem() {
        }
    }
}
