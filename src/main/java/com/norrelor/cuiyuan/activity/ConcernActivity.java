/*
 * Hosts the followed-goods and followed-shops lists in one container and switches between them
 * with two radio buttons. The goods fragment is committed first and tracked in mCurrentFragment.
 * switchContent then hides the current fragment and shows or adds the other, so once created both
 * stay alive and keep their state.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.fragment.ConcerGoodsFragment;
import com.norrelor.cuiyuan.fragment.ConcerShopFragment;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;

public class ConcernActivity extends UIBaseActivity {

	private LinearLayout llLeft;
	private TextView tvLeft, tvTitle;
	private RelativeLayout rl_btnopt;
	

	private RadioButton rb_concernGoods, rb_concernShop;

	/**
	 * Whichever fragment is visible; switchContent relies on it being the one currently shown in
	 * fl_container.
	 */
	private Fragment mCurrentFragment;
	
	private ConcerGoodsFragment mConcerGoodsFragment;
	private ConcerShopFragment mConcerShopFragment;
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_concern;
	}

	@Override
	public void init(Intent intent) {

	}

	@Override
	public void findView() {
		llLeft = (LinearLayout) getViewById(R.id.llLeft);
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		rl_btnopt = (RelativeLayout) getViewById(R.id.rl_btnopt);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		rb_concernGoods = (RadioButton) getViewById(R.id.rb_concernGoods);
		rb_concernShop = (RadioButton) getViewById(R.id.rb_concernShop);

		tvTitle.setText("我的关注");
		tvLeft.setBackgroundResource(R.drawable.back_arrow);

		mConcerGoodsFragment = new ConcerGoodsFragment();
		mConcerShopFragment = new ConcerShopFragment();
		// Goods is the first page, so mCurrentFragment must point to it here for the first switch
		// to hide the right fragment.
		commitFragment(R.id.fl_container, mConcerGoodsFragment);
		mCurrentFragment = mConcerGoodsFragment;
	}

	@Override
	public void initEvent() {
		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rb_concernGoods.setOnClickListener(this);
		rb_concernShop.setOnClickListener(this);
		rl_btnopt.setOnClickListener(this);
	}

	@Override
	public void operateData() {

	}

	@Override
	public void onMessageCallBack(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_concernGoods:
			switchContent(mConcerGoodsFragment);
			break;
		case R.id.rb_concernShop:
			switchContent(mConcerShopFragment);
			break;

		case R.id.rl_btnopt:
			goSearch();
			break;

		default:
			break;
		}
	}

	private void goSearch() {
		
	}
	
	/**
	 * Choosing the fragment already shown does nothing. Example: the first tap on shops hides
	 * goods and adds shops; a later tap on goods finds it already added, so it hides shops and
	 * shows goods. Adding uses commit(), while showing uses commitAllowingStateLoss().
	 */
	private void switchContent(Fragment fragment) {
		if (mCurrentFragment != fragment) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			if (!fragment.isAdded()) {
				fragmentTransaction.hide(mCurrentFragment).add(R.id.fl_container, fragment).commit();
			} else {
				fragmentTransaction.hide(mCurrentFragment).show(fragment).commitAllowingStateLoss();
			}
			mCurrentFragment = fragment;
		}
	}

}
