/*
 * Base activity that routes Handler messages, finds views, starts activities, commits fragments
 * and shows a loading dialog. mHandler runs on the main looper and passes MSG_START_DEF messages
 * to onStartCallback and every other message to onMessageCallBack, both empty hooks for subclasses
 * to override. The AbstractCallBack hooks init, findView, initEvent and operateData are also empty
 * here.
 */
package com.norrelor.cuiyuan.framework.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.framework.interfaces.AbstractCallBack;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;

/**
 * 所有Activity的基类: 消息分发、控件查找、页面跳转、Fragment提交、加载框
 */
public abstract class BaseActivity extends FragmentActivity implements AbstractCallBack {

	/**
	 * Created on the first showDialog and reused afterwards.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * 主线程Handler: what 为 MSG_START_DEF (HttpLogic 无网络或无参数时发出, obj 为 HttpResultNet) 交给 onStartCallback, 其余交给 onMessageCallBack
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MsgConstant.MSG_START_DEF) {
				// obj must be an HttpResultNet or the cast throws on the main thread.
				onStartCallback((HttpResultNet) msg.obj);
			} else {
				onMessageCallBack(msg);
			}
		}
	};

	public BaseActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init(Intent intent) {

	}

	@Override
	public void findView() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void operateData() {

	}

	@Override
	public void onMessageCallBack(Message msg) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 请求前的回调(无网络或参数为空)
	 */
	public void onStartCallback(HttpResultNet httpResult) {

	}

	public <T extends View> T getViewById(int id) {
		// The generic result is cast at the caller; asking for the wrong view type throws
		// ClassCastException there.
		return findViewById(id);
	}

	public <T extends View> T getViewById(View parent, int id) {
		return parent.findViewById(id);
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		// A null Bundle starts the activity with no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		openActivity(intent);
	}

	/**
	 * 可在工作线程调用, 跳转在主线程执行
	 */
	public void openActivity(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		});
	}

	protected void commitFragment(int containerId, Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container; commit runs the change later on
		// the main thread, not at once.
		transaction.replace(containerId, fragment);
		transaction.commit();
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideInputMode() {
		View view = getCurrentFocus();
		// Without a focused view there is no window token, so the keyboard is left as is.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showDialog(String msg) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// The message is updated even when the dialog is already showing.
		mLoadingDialog.setMessage(msg);
		// A finishing activity is skipped, since showing a dialog on its closing window fails.
		if (!isFinishing() && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissDialog() {
		// Safe to call before any showDialog, or more than once.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
