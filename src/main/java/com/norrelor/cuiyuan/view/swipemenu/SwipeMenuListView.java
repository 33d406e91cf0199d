/*
 * Wraps the caller's adapter so every row becomes a SwipeMenuLayout: the row view plus a
 * horizontal strip of buttons built by the menu creator. On ACTION_DOWN the pressed row is
 * recorded. A mostly horizontal drag past the touch slop becomes a swipe that moves that row's
 * offset, and on release the row snaps fully open or shut; mOpenLayout tracks at most one open
 * row. Separately, when the list comes to rest with its last position visible, the footer is shown
 * and the load-more listener is called, once, until onLoadComplete resets the flag.
 */
package com.norrelor.cuiyuan.view.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrelor.cuiyuan.bean.SwipeHelperParent;

import java.util.List;

/**
 * 可左滑出菜单的列表，滑到底部时加载更多。
 * 行数据 isMoveMenu() 为 true 的行不能左滑。
 */
public class SwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

	private ListAdapter mAdapter;
	/**
	 * Indexed by the position pointToPosition returns; rows past its end, including the footer,
	 * cannot swipe.
	 */
	private List<? extends SwipeHelperParent> mDatas;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnLoadMoreListener mOnLoadMoreListener;

	private LinearLayout mFooterView;
	/**
	 * Stops onLoadMore from firing again while a load is pending; only onLoadComplete clears it.
	 */
	private boolean mIsLoading = false;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * The offset the pressed row already had at ACTION_DOWN, so dragging an open row continues
	 * from its open position.
	 */
	private int mStartOffset;
	private boolean mIsSwiping = false;
	private SwipeMenuLayout mTouchLayout;
	/**
	 * The single row snapped open, or null; pressing any other row closes it.
	 */
	private SwipeMenuLayout mOpenLayout;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// 加载更多的底部提示，平时隐藏
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		mFooterView.setPadding(padding, padding, padding, padding);
		mFooterView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView tvLoading = new TextView(context);
		tvLoading.setText("正在加载...");
		tvLoading.setPadding(padding, 0, 0, 0);
		mFooterView.addView(tvLoading);
		mFooterView.setVisibility(View.GONE);
		// Passing false makes the footer unselectable, so it takes no item clicks.
		addFooterView(mFooterView, null, false);

		// Goes to the super method directly, so the list receives its own scroll events for
		// load-more.
		super.setOnScrollListener(this);
	}

	/**
	 * data 与 adapter 的数据是同一个列表，用来判断某行能否左滑
	 */
	public void setAdapter(ListAdapter adapter, List<? extends SwipeHelperParent> data) {
		mAdapter = adapter;
		mDatas = data;
		// The list sees only the wrapper; mAdapter stays the source of counts and row views.
		super.setAdapter(new SwipeMenuAdapter());
	}

	/**
	 * Must be set before the first row is built, because getView calls mMenuCreator.create without
	 * a null check.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * 加载结束，隐藏底部提示，之后可再次触发加载更多
	 */
	public void onLoadComplete() {
		mIsLoading = false;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() here includes the footer. With 20 data rows the footer is position 20, so
		// getLastVisiblePosition() must reach 20, meaning the footer slot is on screen.
		if (scrollState == SCROLL_STATE_IDLE && !mIsLoading && mOnLoadMoreListener != null
				&& mAdapter != null && mAdapter.getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			mIsLoading = true;
			mFooterView.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private boolean canSwipe(int position) {
		// Rejects -1 from pointToPosition, positions past the data such as the footer, and rows
		// whose data item returns true from isMoveMenu.
		return position >= 0 && mDatas != null && position < mDatas.size() && !mDatas.get(position).isMoveMenu();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// When pointToPosition gives -1 the index is negative, getChildAt returns null, and no
			// row is tracked.
			View child = getChildAt(position - getFirstVisiblePosition());
			mTouchLayout = (child instanceof SwipeMenuLayout && canSwipe(position)) ? (SwipeMenuLayout) child : null;
			// 按在其他行上时先收起已打开的菜单
			if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
				mOpenLayout.smoothScrollTo(0);
				mOpenLayout = null;
			}
			mStartOffset = mTouchLayout == null ? 0 : mTouchLayout.getOffset();
		}
		// The event is always passed on, so the list scrolls and clicks as usual until a swipe
		// starts.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking over the MOVE here lets a horizontal drag that began on a clickable child still
		// become a swipe.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (mIsSwiping || startSwipe(ev)) {
					// Dragging left makes ev.getX() - mDownX negative, which grows the offset.
					// Starting at 0 and moving the finger 80 px left gives an offset of 80;
					// setOffset then caps it at the menu width.
					mTouchLayout.setOffset(mStartOffset - (int) (ev.getX() - mDownX));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsSwiping) {
					mIsSwiping = false;
					// 滑出超过一半则打开，否则收起
					if (mTouchLayout.getOffset() > mTouchLayout.getMenuWidth() / 2) {
						mTouchLayout.smoothScrollTo(mTouchLayout.getMenuWidth());
						mOpenLayout = mTouchLayout;
					} else {
						mTouchLayout.smoothScrollTo(0);
						mOpenLayout = null;
					}
					// Returning true keeps the release from reaching ListView's own handling.
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 横向移动超过 touchSlop 且大于纵向移动时开始左滑，并取消列表自身的按下/点击
	 */
	private boolean startSwipe(MotionEvent ev) {
		if (mIsSwiping) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// mTouchLayout is null for rows that cannot swipe, so a drag on them never starts a swipe.
		if (mTouchLayout != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mIsSwiping = true;
			// Works on a copy from obtain, so the real event keeps its MOVE action. The copy is
			// recycled once super has handled it.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return false;
	}

	/**
	 * 把每行的内容包进 SwipeMenuLayout，其余全部交给原 adapter
	 */
	private class SwipeMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes this
			// list.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is a row this method built earlier, so the cast holds, and its inner
			// content view goes back to mAdapter for reuse.
			SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
			View contentView = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
			if (layout == null) {
				SwipeMenu menu = new SwipeMenu();
				// Menus are built only for new rows; a recycled row keeps the menu it was created
				// with.
				mMenuCreator.create(menu);
				layout = new SwipeMenuLayout(getContext(), contentView, menu);
			} else {
				layout.setContentView(contentView);
			}
			// Updated on every bind, so a menu click reports the position the row shows now.
			layout.position = position;
			// 复用的行总是收起显示
			if (layout == mOpenLayout) {
				mOpenLayout = null;
			}
			// Runs after the open check, so a recycled open row shows closed. setOffset also
			// cancels any running snap animation.
			layout.setOffset(0);
			return layout;
		}
	}

	/**
	 * 一行：内容在左，菜单在右；offset 为内容向左移出的距离（0 到菜单宽度）
	 */
	private class SwipeMenuLayout extends ViewGroup {

		private View mContentView;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		/**
		 * Sum of all item widths; the offset is held between 0 and this value.
		 */
		private int mMenuWidth = 0;
		private int mOffset = 0;
		private ValueAnimator mAnimator;
		int position;

		SwipeMenuLayout(Context context, View contentView, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView tvItem = new TextView(context);
				tvItem.setGravity(Gravity.CENTER);
				tvItem.setText(item.getTitle());
				tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				tvItem.setTextColor(item.getTitleColor());
				tvItem.setBackground(item.getBackground());
				tvItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is called without a null check, so it must be set before
						// any button is tapped.
						boolean keepOpen = mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
						if (!keepOpen) {
							smoothScrollTo(0);
							// Clears mOpenLayout only if it still points to this row.
							if (mOpenLayout == SwipeMenuLayout.this) {
								mOpenLayout = null;
							}
						}
					}
				});
				mMenuView.addView(tvItem, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				mMenuWidth += item.getWidth();
			}
			addView(mMenuView);
			setContentView(contentView);
		}

		View getContentView() {
			return mContentView;
		}

		void setContentView(View contentView) {
			// Skips an identical view, so a reused content view is not removed and added again on
			// every bind.
			if (mContentView == contentView) {
				return;
			}
			if (mContentView != null) {
				removeView(mContentView);
			}
			mContentView = contentView;
			addView(contentView);
		}

		int getMenuWidth() {
			return mMenuWidth;
		}

		int getOffset() {
			return mOffset;
		}

		void setOffset(int offset) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			// With a 240 px menu, setOffset(300) stores 240 and setOffset(-20) stores 0.
			mOffset = Math.max(0, Math.min(mMenuWidth, offset));
			requestLayout();
		}

		void smoothScrollTo(int offset) {
			// Cancelling the previous animation stops two animators from writing mOffset at once.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mAnimator = ValueAnimator.ofInt(mOffset, offset);
			mAnimator.setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Written without clamping; the callers in this class pass only 0 or the menu
					// width, and the animation starts from a clamped offset.
					mOffset = (Integer) animation.getAnimatedValue();
					requestLayout();
				}
			});
			mAnimator.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The content gets the full row width and chooses its own height; the menu is then
			// forced to that height, so the buttons match the row.
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = mContentView.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			// Both children shift left by mOffset. With width 1080 and offset 240, the content
			// spans -240..840 and the menu 840..1080, flush with the right edge.
			mContentView.layout(-mOffset, 0, width - mOffset, height);
			mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
		}
	}

	public interface OnMenuItemClickListener {
		/**
		 * @return true 保持菜单打开，false 收起菜单
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
