/*
 * Shows the about screen with two phone numbers. Tapping either number opens a confirmation
 * dialog, and confirming places a call to the number shown in that view, while the back arrow just
 * finishes the activity.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.view.CYDialog;

public class AboutActivity extends UIBaseActivity {

	private TextView tvLeft,tvTitle,tv_Tel_1,tv_Tel_2;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_about;
	}

	@Override
	public void init(Intent intent) {
	}

	@Override
	public void findView() {
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		tv_Tel_1 = (TextView) getViewById(R.id.tv_Tel_1);
		tv_Tel_2 = (TextView) getViewById(R.id.tv_Tel_2);
		
		tvTitle.setText("关于翠源");
		tvLeft.setBackgroundResource(R.drawable.navigation_back);
	}

	@Override
	public void initEvent() {
		// The activity itself handles clicks on both numbers in onClick below, while back uses its
		// own listener.
		tv_Tel_1.setOnClickListener(this);
		tv_Tel_2.setOnClickListener(this);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
		case R.id.tv_Tel_1:
			// The number is read from the view text at click time and trimmed, so changing the
			// layout text changes the number that is dialled.
			showCallDialog(tv_Tel_1.getText().toString().trim());
			break;
		case R.id.tv_Tel_2:
			showCallDialog(tv_Tel_2.getText().toString().trim());
			break;
		}
	}

	/**
	 * Cancel does nothing. OK builds a tel: URI and starts ACTION_CALL, which dials at once
	 * instead of opening the dialer and needs the CALL_PHONE permission on Android.
	 */
	private void showCallDialog(final String tel){
		CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), "", getString(R.string.tel)+":"+tel,
				getString(R.string.cancel), new CYDialog.OnBtnClickListener() {

					@Override
					public void onClick() {

					}
				}, getString(R.string.ok), new CYDialog.OnBtnClickListener() {

					@Override
					public void onClick() {
						Uri uri1 = Uri.parse("tel:"+tel);
						Intent myIntentDial = new Intent(Intent.ACTION_CALL, uri1);
						startActivity(myIntentDial);
					}
				});
		cyDialog.show(getSupportFragmentManager(), "dialog");
	}
	
}
