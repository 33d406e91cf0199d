/*
 * Inflates a title bar, sends taps on the left area to the back callback, and shows each stored
 * ActionBarItem as a text button with its icon on the left. addItem only collects items. The
 * buttons appear when buildActionBar runs, which setTitle also calls, so items added after the
 * last build stay hidden until the next one.
 */
package com.norrelor.cuiyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏：左侧返回，中间标题，右侧图标按钮组（按钮文字即点击回调的值）
 */
public class ActionBar extends LinearLayout {
	private Context mContext;

	private LinearLayout llRight;
	private TextView tvTitle;

	private List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();

	private OnItemClickListener mOnItemClickListener;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.action_bar_wx, this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llRight = (LinearLayout) findViewById(R.id.llRight);

		findViewById(R.id.llLeft).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onBackClicked();
				}
			}
		});
	}

	/**
	 * 按 mItems 的顺序重建右侧按钮
	 */
	public void buildActionBar() {
		// Clearing first means repeated builds replace the buttons rather than append copies.
		llRight.removeAllViews();
		for (final ActionBarItem item : mItems) {
			TextView tvItem = new TextView(mContext);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tvItem.setLayoutParams(layoutParams);
			tvItem.setGravity(Gravity.CENTER);
			// 8 dp in pixels: at density 2 this is 16 px on each side.
			int padding = (int) (8 * getResources().getDisplayMetrics().density);
			tvItem.setPadding(padding, 0, padding, 0);
			tvItem.setCompoundDrawablesWithIntrinsicBounds(item.itemDrawableResId, 0, 0, 0);
			tvItem.setText(item.itemText);
			tvItem.setTextColor(getResources().getColor(android.R.color.white));
			tvItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// Only the text is reported, so the listener cannot tell apart two items
						// with equal text.
						mOnItemClickListener.onItemClicked(item.itemText);
					}
				}
			});
			llRight.addView(tvItem);
		}
	}

	public void setTitle(int resId) {
		setTitle(mContext.getResources().getString(resId));
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
		// 与 ActionBtnBar 一样，设置标题时重建右侧按钮组
		buildActionBar();
	}

	public ActionBarItem createItem(String itemText, int itemDrawableResId) {
		ActionBarItem item = new ActionBarItem();
		item.itemText = itemText;
		item.itemDrawableResId = itemDrawableResId;
		return item;
	}

	/**
	 * 只加入列表，调用 buildActionBar 后才显示
	 */
	public void addItem(ActionBarItem item) {
		mItems.add(item);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClicked(String itemText);

		void onBackClicked();
	}

	public final class ActionBarItem {
		public String itemText;
		public int itemDrawableResId;

		/**
		 * The constructor is private, so createItem is how items are made, and each one belongs to
		 * an ActionBar instance.
		 */
		private ActionBarItem() {
		}
	}
}
