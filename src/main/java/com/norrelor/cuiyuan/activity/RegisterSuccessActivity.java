/*
 * Shows the registration-success screen. Its one button opens LoginActivity and finishes this
 * screen, so Back does not return here.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;

public class RegisterSuccessActivity extends UIBaseActivity {
	private Button submit_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);

	}

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_register_success;
	}

	@Override
	public void findView() {
		submit_register = (Button) getViewById(R.id.submit_register);
	}

	@Override
	public void initEvent() {
		// The button uses its own listener, which is why the shared onClick below is left empty.
		submit_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onMessageCallBack(Message msg) {
		super.onMessageCallBack(msg);
	}

	/**
	 * No data is loaded for this screen.
	 */
	@Override
	public void operateData() {
	}

}
