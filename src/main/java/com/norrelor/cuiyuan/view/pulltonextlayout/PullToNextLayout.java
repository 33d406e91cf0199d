/*
 * Stacks one full-size container per adapter page inside this FrameLayout and shows only the page
 * at mCurrentPosition, hiding the rest with GONE. setAdapter must run first; until then mPages is
 * empty, so next() and previous() do nothing. showPage swaps visibility and starts two translate
 * animations, so the old page slides out while the new one slides in.
 */
package com.norrelor.cuiyuan.view.pulltonextlayout;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 一次显示 PullToNextAdapter 的一页，next()/previous() 上下切换（带滑动动画）
 */
public class PullToNextLayout extends FrameLayout {

	private static final int ANIM_DURATION = 300;

	/**
	 * Starts as an empty array rather than null, so next() and previous() can read its length
	 * before any adapter is set.
	 */
	private FrameLayout[] mPages = new FrameLayout[0];
	private int mCurrentPosition = 0;

	public PullToNextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 每页一个容器，页面 Fragment 放入各自的容器，只显示第一页
	 */
	public void setAdapter(PullToNextAdapter adapter) {
		removeAllViews();
		mCurrentPosition = 0;
		int count = adapter.getCount();
		mPages = new FrameLayout[count];
		FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
		for (int i = 0; i < count; i++) {
			FrameLayout page = new FrameLayout(getContext());
			// Each container needs its own id because the transaction attaches each fragment by
			// container id.
			page.setId(View.generateViewId());
			page.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mPages[i] = page;
			transaction.add(page.getId(), adapter.getItem(i));
		}
		transaction.commit();
	}

	public void next() {
		if (mCurrentPosition < mPages.length - 1) {
			showPage(mCurrentPosition + 1, true);
		}
	}

	public void previous() {
		if (mCurrentPosition > 0) {
			showPage(mCurrentPosition - 1, false);
		}
	}

	/**
	 * 向后翻页时新页从下方滑入，向前翻页时从上方滑入
	 */
	private void showPage(int position, boolean isNext) {
		FrameLayout oldPage = mPages[mCurrentPosition];
		FrameLayout newPage = mPages[position];
		mCurrentPosition = position;

		// For next, from is 1: the new page starts one own height below and slides up, while the
		// old page moves to -1, one height above. Previous mirrors this with -1.
		int from = isNext ? 1 : -1;
		Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -from);
		outAnim.setDuration(ANIM_DURATION);
		Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 0);
		inAnim.setDuration(ANIM_DURATION);

		// The old page is hidden before its animation starts, which still draws the slide-out.
		oldPage.setVisibility(View.GONE);
		oldPage.startAnimation(outAnim);
		newPage.setVisibility(View.VISIBLE);
		newPage.startAnimation(inAnim);
	}
}
