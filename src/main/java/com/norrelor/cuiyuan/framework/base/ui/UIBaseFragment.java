/*
 * Base fragment that inflates the layout from getMainLyaoutId and then runs the AbstractCallBack
 * hooks, which are empty here for subclasses to override. A main-thread Handler passes each
 * message to onMessageCallBack. While the fragment is resumed, it publishes a retry callback
 * through the static retryListener. The host UIBaseActivity's refresh button can use that callback
 * to hide its default view and run operateData again. Helpers forward the loading view to the host
 * activity when it is a UIBaseActivity, and manage one lazily created LoadingDialog.
 */
package com.norrelor.cuiyuan.framework.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrelor.cuiyuan.framework.interfaces.AbstractCallBack;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;

/**
 * 所有Fragment的基类: 布局加载后依次调用 init、findView、initEvent、operateData
 */
public abstract class UIBaseFragment extends Fragment implements AbstractCallBack {

	/**
	 * 无数据页面"刷新"按钮的回调
	 */
	public interface OnRetryListener {
		void onRetryClick();
	}

	/** 当前显示的Fragment的重试回调, 由 UIBaseActivity 的刷新按钮调用 */
	public static OnRetryListener retryListener;

	/**
	 * This fragment's own callback, kept so onPause can tell whether the static slot, which holds
	 * only the last resumed fragment's callback, still points at it.
	 */
	private OnRetryListener mRetryListener;

	protected String TAG = getClass().getSimpleName();

	protected Context mContext;

	protected View contentView;

	private LoadingDialog mLoadingDialog;

	/**
	 * Bound to the main looper, so messages sent from any thread reach onMessageCallBack on the UI
	 * thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onMessageCallBack(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Holds the host activity for subclasses to use.
		mContext = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		contentView = inflater.inflate(getMainLyaoutId(), container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Start-up data comes from the host activity's intent, not from getArguments.
		init(getActivity().getIntent());
		findView();
		initEvent();
		operateData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new callback on each resume replaces whatever another fragment had registered in the
		// static slot.
		retryListener = mRetryListener = new OnRetryListener() {
			@Override
			public void onRetryClick() {
				if (getActivity() instanceof UIBaseActivity) {
					((UIBaseActivity) getActivity()).hideDefView();
				}
				operateData();
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared only if no other fragment has taken the slot; when fragment B resumes before A
		// pauses, A's pause leaves B's callback in place.
		if (retryListener == mRetryListener) {
			retryListener = null;
		}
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
	 * Valid only after onCreateView has set contentView.
	 */
	public <T extends View> T getViewById(int id) {
		return contentView.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/**
	 * The dialog is created once per fragment and reused; calling again while it is showing only
	 * updates the message.
	 */
	public void showDialog(String msg) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.setMessage(msg);
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 显示宿主页面的加载视图
	 */
	public void showLoadView() {
		if (getActivity() instanceof UIBaseActivity) {
			((UIBaseActivity) getActivity()).showLoadView();
		}
	}

	public void hideLoadView() {
		if (getActivity() instanceof UIBaseActivity) {
			((UIBaseActivity) getActivity()).hideLoadView();
		}
	}

	/**
	 * extras may be null, and then the intent carries no extras.
	 */
	public void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
}
