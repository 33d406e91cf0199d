/*
 * Pairs a FragmentManager with an ordered fragment list, so PullToNextLayout can add each fragment
 * to its own page container in one transaction.
 */
package com.norrelor.cuiyuan.view.pulltonextlayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * PullToNextLayout 的页面来源：每页一个 Fragment，按列表顺序排列
 */
public class PullToNextAdapter {

	private FragmentManager mFragmentManager;
	private ArrayList<Fragment> mFragments;

	public PullToNextAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
		mFragmentManager = fragmentManager;
		mFragments = fragments;
	}

	public int getCount() {
		// A null list counts as zero pages, so setAdapter builds no containers.
		return mFragments == null ? 0 : mFragments.size();
	}

	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	public FragmentManager getFragmentManager() {
		return mFragmentManager;
	}
}
