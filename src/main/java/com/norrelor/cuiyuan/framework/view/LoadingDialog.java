/*
 * Builds a dialog with no title, a transparent window and one message line that can be replaced or
 * given a progress number. Touches outside never cancel it, and the back key can be set to dismiss
 * it whatever its cancelable setting.
 */
package com.norrelor.cuiyuan.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.ralvetix.ui.R;

/**
 * 加载中对话框: 转圈加一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView tvMessage;

	private String mMessage;

	/** 为 true 时即使 setCancelable(false) 返回键也可关闭对话框 */
	private boolean mCanceable = false;

	public LoadingDialog(Context context) {
		this(context, null);
	}

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.framework_loading_dialog);
		// Color 0 is fully transparent, so only the inflated layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(false);
		tvMessage = (TextView) findViewById(R.id.framework_tv_loading_message);
		setMessage(message);
	}

	public void setMessage(String message) {
		mMessage = message;
		tvMessage.setText(message);
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
	}

	/**
	 * 在提示文字后显示进度
	 */
	public void setProgress(int progress) {
		tvMessage.setVisibility(TextView.VISIBLE);
		// With message "Uploading" and progress 40 the line reads "Uploading 40", and a null
		// message gives " 40". A later setMessage drops the number.
		tvMessage.setText((mMessage == null ? "" : mMessage) + " " + progress);
	}

	/**
	 * 返回键是否可关闭对话框
	 */
	public void canceable(boolean canceable) {
		mCanceable = canceable;
	}

	@Override
	public void onBackPressed() {
		if (mCanceable) {
			dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
