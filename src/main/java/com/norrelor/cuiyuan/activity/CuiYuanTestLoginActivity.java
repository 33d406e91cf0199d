/*
 * Gate in front of the test settings screen. It sizes its window as a dialog-like box, prefills
 * the last accepted username, and opens CuiYuanTestActivity only when the entered username and
 * password match fixed values.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

public class CuiYuanTestLoginActivity extends UIBaseActivity{
	
	private EditText dlg_username,dlg_password;
	private Button btn_cancel,btn_login;
	private LinearLayout ll_left;
	private TextView tv_title;
	private static final String USERNAME_TEST_PREFERENCE = "test_username";
	private int mScreenWidth;
	private int mScreenHeight;
	private SpConfig sp;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_cuiyuan_test_login;
	}

	@Override
	public void init(Intent intent) {
		sp = SpConfig.getInstance();
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    mScreenWidth=wm.getDefaultDisplay().getWidth();
	    mScreenHeight=wm.getDefaultDisplay().getHeight();
	    WindowManager.LayoutParams wl = getWindow().getAttributes();
	    // The window becomes 80% of the display width and half its height; on a 1080 by 1920
	    // display that is 864 by 960.
	    wl.width=(int) (mScreenWidth*0.8);
	    wl.height=mScreenHeight/2;
	    getWindow().setAttributes(wl);
	}

	@Override
	public void findView() {
		ll_left = (LinearLayout) getViewById(R.id.llLeft);
		tv_title = (TextView) getViewById(R.id.tvTitle);
		dlg_username = (EditText) getViewById(R.id.test_username);
		dlg_password = (EditText)getViewById(R.id.test_password);
		btn_cancel =(Button) getViewById(R.id.test_cancel);
		btn_login =(Button) getViewById(R.id.test_login);

		tv_title.setText("翠园测试");
		// Only usernames that passed the check are stored, so the prefill shows the last
		// successful login.
		String test_username=sp.getString(USERNAME_TEST_PREFERENCE);
		if(!TextUtils.isEmpty(test_username)){
			dlg_username.setText(test_username);
		}
	}

	@Override
	public void initEvent() {
		ll_left.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and cancel both just close the screen.
		case R.id.llLeft:
		case R.id.test_cancel:
			finish();
			break;
		case R.id.test_login:
			auditPerson();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both inputs are trimmed, and the username is checked for emptiness before the password, so
	 * only one warning shows at a time. On a match the username is saved, the test screen opens
	 * and this one finishes; otherwise the password field is cleared and an error toast appears.
	 */
	private void auditPerson() {
		String username = dlg_username.getText().toString().trim();
		String password = dlg_password.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			ToastUtil.showWarnToast("用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showWarnToast("密码不能为空");
			return;
		}
		if("demo_support".equals(username)&&"YOUR_TEST_PASSWORD".equals(password)){
			sp.putString(USERNAME_TEST_PREFERENCE, username);
			openActivity(CuiYuanTestActivity.class);
			finish();
		}else{
			dlg_password.setText("");
			ToastUtil.showErrorToast("用户名或密码不正确");
		}
	}

}
