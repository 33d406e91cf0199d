/*
 * Shows the appointment list screen: it sets the header title and back icon, wires the back label
 * to close the screen, and puts a TabAppointmentFragment in the content frame.
 */
package com.norrelor.cuiyuan.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.fragment.TabAppointmentContextFragment;
import com.norrelor.cuiyuan.fragment.TabAppointmentFragment;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;

public class OrderListActivity extends UIBaseActivity {

	private TextView tvLeft;
	private TextView tvTitle;
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.order_list_activity;
	}

	@Override
	public void findView() {
		super.findView();
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		tvTitle.setText("约货管理");
		tvLeft.setBackgroundResource(R.drawable.navigation_back);
		TabAppointmentFragment fragment = new TabAppointmentFragment();
		// type is a static field, so this value is shared by every TabAppointmentFragment
		// instance; it is assigned before the fragment is committed to fl_content.
		TabAppointmentFragment.type = TabAppointmentContextFragment.TAB_TYPE_READY;
		commitFragment(R.id.fl_content, fragment);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// The back label closes the activity through its own listener rather than through onClick.
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onMessageCallBack(Message msg) {
		super.onMessageCallBack(msg);
	}
}
