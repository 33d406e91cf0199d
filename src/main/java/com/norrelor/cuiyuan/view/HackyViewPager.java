/*
 * Both touch entry points work the same way. When locked they return false at once. Otherwise they
 * return the parent's result, and an IllegalArgumentException becomes false.
 */
package com.norrelor.cuiyuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时 ViewPager 可能抛出 IllegalArgumentException（pointerIndex out of range），这里吞掉它；
 * 锁定时不响应翻页手势
 */
public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			// Returning false from both methods means the pager neither intercepts nor consumes
			// the event, so children still get touches and no page swipe happens.
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
