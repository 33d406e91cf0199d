/*
 * Lets a user change a password by entering the old and new ones. onClick checks the two fields,
 * shows a loading dialog and posts PwdParams with mHandler. The reply comes back through
 * onMessageCallBack, which closes the dialog and reports the result.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.params.PwdParams;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

public class PwdActivity extends UIBaseActivity {
	private TextView tvLeft;
	private TextView tvTitle;
	private EditText et_oldPwd,et_newPwd;
	private Button btn_update;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_pwd;
	}

	@Override
	public void init(Intent intent) {
		
	}

	@Override
	public void findView() {
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		et_oldPwd = (EditText) getViewById(R.id.et_oldPwd);
		et_newPwd = (EditText) getViewById(R.id.et_newPwd);
		btn_update = (Button) getViewById(R.id.btn_update);
		
		tvTitle.setText("修改密码");
		tvLeft.setBackgroundResource(R.drawable.navigation_back);
	}

	@Override
	public void initEvent() {
		// Only btn_update uses the activity as its listener, so onClick does not check the view
		// id; the back label closes the screen through its own listener.
		btn_update.setOnClickListener(this);
		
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
		// Every message is treated as the reply to the update request; dismissDialog closes the
		// dialog opened in onClick.
		dismissDialog();
		CommonBean objType = (CommonBean) msg.obj;
		if (objType != null) {
			// A 200 code shows success and finishes the screen 2000 ms later on mHandler; 449
			// shows old_pwd_not_correct; other codes show nothing. A null body shows
			// server_time_out.
			if (objType.getCode() == 200) {
				ToastUtil.showInfoToast(getString(R.string.pwd_update_success));
				mHandler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 2000l);
			} else if (objType.getCode() == 449) {
				ToastUtil.showErrorToast(getString(R.string.old_pwd_not_correct));
			}
		} else {
			ToastUtil.showErrorToast(getString(R.string.server_time_out));
		}
	}

	@Override
	public void onClick(View v) {
		// The text is not trimmed, so spaces count as content and the equality check compares the
		// exact strings.
		String oldPwd = et_oldPwd.getText().toString();
		String newPwd = et_newPwd.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			ToastUtil.showErrorToast(getString(R.string.old_pwd_null));
		} else if (TextUtils.isEmpty(newPwd)) {
			ToastUtil.showErrorToast(getString(R.string.new_pwd_null));
		} else if (oldPwd.equals(newPwd)) {
			ToastUtil.showErrorToast(getString(R.string.old_new_pwd_equal));
		} else {
			showDialog(getString(R.string.loading));
			HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler,new PwdParams(oldPwd, newPwd));
		}
	}
	
}
