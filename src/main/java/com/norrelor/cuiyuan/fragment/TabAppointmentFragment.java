/*
 * Appointment page with four status tabs, each backed by one child TabAppointmentContextFragment.
 * switchTab records the selected type, checks its RadioButton, creates the child on its first
 * visit (it loads data once its view exists, via mChildCallbacks) or shows and reloads it later.
 * Each resume or switch also asks OrderLogic for new-order counts per tab, and onMessageCallBack
 * appends them to the other tabs' labels, ignoring replies to older requests.
 */
package com.norrelor.cuiyuan.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.bean.NewOrderNum;
import com.norrelor.cuiyuan.bean.NewOrderNumBean;
import com.norrelor.cuiyuan.bean.params.NewOrderNumParam;
import com.norrelor.cuiyuan.common.logic.OrderLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;

/**
 * @类名称 TabAppointmentFragment
 * @类备注 约货: 待审核、审核通过、审核失败、已完成四个状态标签, 每个是一个嵌套的 TabAppointmentContextFragment
 */
public class TabAppointmentFragment extends UIBaseFragment {

	/**
	 * 当前选中的状态标签(TabAppointmentContextFragment.TAB_TYPE_*), 所有实例共用;
	 * 子 Fragment 在 onResume 时只有类型与它相同的才重新加载
	 */
	public static int type = TabAppointmentContextFragment.TAB_TYPE_READY;

	/**
	 * Base message code; each request adds its sequence number to it.
	 */
	private static final int MSG_NEW_ORDER_NUM = 5000;
	/** 最近一次个数请求的序号, 加在 MSG_NEW_ORDER_NUM 上; 较早的请求晚到的回答不显示 */
	private int mNumRequest;

	/**
	 * Indexed by the TAB_TYPE_* constants, so they must be 0 to 3.
	 */
	private RadioButton[] mTabs = new RadioButton[4];
	/** 标签的原文字, 新约货单个数加在其后 */
	private CharSequence[] mTabNames = new CharSequence[4];
	private TabAppointmentContextFragment[] mFragments = new TabAppointmentContextFragment[4];
	/**
	 * Child shown now; null until the first switchTab.
	 */
	private TabAppointmentContextFragment mCurrentFragment;

	/**
	 * 子 Fragment 的视图建好后取第一页数据
	 */
	private FragmentManager.FragmentLifecycleCallbacks mChildCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
		@Override
		public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
			// Fires only for direct children of this fragment's child manager, since registration
			// passes false for recursion.
			if (f instanceof TabAppointmentContextFragment) {
				((TabAppointmentContextFragment) f).getData(false);
			}
		}
	};

	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_tab_appointment;
	}

	@Override
	public void findView() {
		super.findView();
		mTabs[TabAppointmentContextFragment.TAB_TYPE_READY] = getViewById(R.id.rb_ready);
		mTabs[TabAppointmentContextFragment.TAB_TYPE_SUCCESS] = getViewById(R.id.rb_success);
		mTabs[TabAppointmentContextFragment.TAB_TYPE_FAILED] = getViewById(R.id.rb_failed);
		mTabs[TabAppointmentContextFragment.TAB_TYPE_DONE] = getViewById(R.id.rb_done);
		for (int i = 0; i < mTabs.length; i++) {
			// Stores the label text before any count is appended, so each update rebuilds from the
			// plain name.
			mTabNames[i] = mTabs[i].getText();
		}
		// Registered here and removed in onDestroyView, pairing with each view lifetime.
		getChildFragmentManager().registerFragmentLifecycleCallbacks(mChildCallbacks, false);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		for (RadioButton tab : mTabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void operateData() {
		super.operateData();
		// Restores the tab last chosen, since type is static and outlives this fragment.
		switchTab(type);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			// Buttons are matched by identity, and the index found is the tab type.
			if (mTabs[i] == v) {
				switchTab(i);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are asked for again on each resume, since orders may change elsewhere.
		getNewOrderNum();
	}

	/**
	 * 各标签新约货单的个数: 发送各标签上次列表第一条的id(FRAGMENT_READY 等, 由 TabAppointmentContextFragment 记录)
	 */
	private void getNewOrderNum() {
		SpConfig sp = SpConfig.getInstance();
		// Example: the third request goes out with what 5003; a reply to request 2 (5002) arrives
		// later and is ignored.
		OrderLogic.getInstance().getNewOrderNum(mHandler, new NewOrderNumParam(null, sp.getInt("FRAGMENT_READY", 0),
				sp.getInt("FRAGMENT_SUCCESS", 0), sp.getInt("FRAGMENT_FAILED", 0), sp.getInt("FRAGMENT_DONE", 0)),
				MSG_NEW_ORDER_NUM + (++mNumRequest));
	}

	/**
	 * 个数显示在标签文字后, 如"审核通过(2)"; 当前标签正在看, 不显示
	 */
	@Override
	public void onMessageCallBack(Message msg) {
		// Drops replies whose what is not the latest request's code, and any obj that is not a
		// NewOrderNumBean.
		if (msg.what != MSG_NEW_ORDER_NUM + mNumRequest || !(msg.obj instanceof NewOrderNumBean)) {
			return;
		}
		NewOrderNumBean bean = (NewOrderNumBean) msg.obj;
		NewOrderNum num = bean.getDatas();
		if (bean.getCode() != 200 || num == null) {
			return;
		}
		// Filled in tab order, waiting, success, failed, done, to line up with the TAB_TYPE_*
		// indices of mTabs.
		int[] counts = {num.getNewWaitAuditNum(), num.getNewAuditSuccNum(), num.getNewAuditFailedNum(),
				num.getNewAuditCloseNum()};
		for (int i = 0; i < mTabs.length; i++) {
			// Example: with type 0 and 2 new approved orders, tab 1 reads "审核通过(2)"; tab 0 always
			// shows its plain name.
			mTabs[i].setText(counts[i] > 0 && i != type ? mTabNames[i] + "(" + counts[i] + ")" : mTabNames[i]);
		}
	}

	@Override
	public void onDestroyView() {
		getChildFragmentManager().unregisterFragmentLifecycleCallbacks(mChildCallbacks);
		super.onDestroyView();
	}

	/**
	 * 子 Fragment 第一次选中时才创建, 一次只建一个: 它在 getMainLyaoutId 中从
	 * FRAGMENT_APPOINTMENT_SELECT 读自己的类型, 所以提交前写入。再次选中时显示并重新加载。
	 */
	private void switchTab(int index) {
		// Set first, so a count reply arriving from here on hides the number on the new tab.
		type = index;
		mTabs[index].setChecked(true);
		// A fresh request with a new sequence number voids any earlier one still pending.
		getNewOrderNum();
		TabAppointmentContextFragment fragment = mFragments[index];
		// Reselecting the visible tab ends here, with no reload.
		if (fragment == mCurrentFragment && fragment != null) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Hiding keeps the old child's view and data for the next time its tab is chosen.
		if (mCurrentFragment != null) {
			transaction.hide(mCurrentFragment);
		} else {
			// Children restored after a recreation all read their type from the last selected
			// tab, so they are removed and the selected one is built anew.
			for (Fragment restored : getChildFragmentManager().getFragments()) {
				if (restored instanceof TabAppointmentContextFragment) {
					transaction.remove(restored);
				}
			}
		}
		if (fragment == null) {
			SpConfig.getInstance().putInt("FRAGMENT_APPOINTMENT_SELECT", index);
			fragment = new TabAppointmentContextFragment().setType(index);
			mFragments[index] = fragment;
			transaction.add(R.id.fl_appointment, fragment);
			// Runs the transaction at once, so the child reads the saved type before any later
			// switch overwrites it.
			transaction.commitNowAllowingStateLoss();
		} else {
			transaction.show(fragment);
			transaction.commitNowAllowingStateLoss();
			// Shown children reload here; new ones load through mChildCallbacks when their view is
			// created.
			fragment.getData(false);
		}
		mCurrentFragment = fragment;
	}
}
