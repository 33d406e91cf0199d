/*
 * Extends ListView with a footer that starts a load-more request when scrolling stops with the
 * footer row in view. A trigger sets mIsLoading, shows the spinner and a loading label, then calls
 * the listener. No further trigger fires until onLoadComplete clears the flag and replaces the
 * label with mLoadText.
 */
package com.norrelor.cuiyuan.framework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvetix.ui.R;

/**
 * 滑到底部时加载更多的列表, 底部显示加载中或 setLoadText 设置的提示
 */
public class CustomRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 加载更多回调
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;

	private View mFooterView;
	private ProgressBar pbLoading;
	private TextView tvLoadText;

	/**
	 * Blocks repeated onLoadMore calls while a load is running; only onLoadComplete resets it.
	 */
	private boolean mIsLoading = false;

	/** setLoadText 设置的提示, 加载结束后显示 */
	private String mLoadText = "";

	/** 为 true 时只在列表有数据行(不算头部)时才加载更多 */
	private boolean mFreshStatusByData = false;

	public CustomRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.framework_refresh_footer, this, false);
		pbLoading = (ProgressBar) mFooterView.findViewById(R.id.framework_pb_load_more);
		tvLoadText = (TextView) mFooterView.findViewById(R.id.framework_tv_load_more);
		pbLoading.setVisibility(View.GONE);
		tvLoadText.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
		// Registered through super, so a caller's later setOnScrollListener replaces this listener
		// and load-more stops firing.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * 加载结束, 隐藏加载中, 之后可再次触发加载更多
	 */
	public void onLoadComplete() {
		mIsLoading = false;
		pbLoading.setVisibility(View.GONE);
		showLoadText();
	}

	/**
	 * 设置底部提示文字, 空串则不显示
	 */
	public void setLoadText(String text) {
		mLoadText = text;
		// While a load is running the text is only stored, and onLoadComplete shows it.
		if (!mIsLoading) {
			showLoadText();
		}
	}

	public void setFreshStatusByData(boolean freshStatusByData) {
		mFreshStatusByData = freshStatusByData;
	}

	private void showLoadText() {
		tvLoadText.setText(mLoadText);
		tvLoadText.setVisibility(TextUtils.isEmpty(mLoadText) ? View.GONE : View.VISIBLE);
	}

	private boolean hasData() {
		// Example: one header, no rows and the footer give 2 - 1 - 1 = 0, so there is no data.
		return getCount() - getHeaderViewsCount() - getFooterViewsCount() > 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with 10 rows the last visible position must reach 10,
		// the footer itself. An empty list has count 1 and passes at position 0, which
		// mFreshStatusByData can block.
		if (scrollState == SCROLL_STATE_IDLE && !mIsLoading && mOnLoadMoreListener != null
				&& getLastVisiblePosition() >= getCount() - 1
				&& (!mFreshStatusByData || hasData())) {
			mIsLoading = true;
			pbLoading.setVisibility(View.VISIBLE);
			tvLoadText.setText("正在加载...");
			tvLoadText.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
