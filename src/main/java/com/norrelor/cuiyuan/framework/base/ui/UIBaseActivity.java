/*
 * Base activity that drops the window title, registers itself with ActivityManager, inflates the
 * subclass's main layout, and lays a full-screen loading overlay and a no-data overlay over it
 * with addContentView. onCreate runs the subclass hooks in a fixed order: init with the launching
 * intent, findView, initEvent, then operateData once both overlays are hidden. After that, the
 * show and hide helpers toggle the overlays and the content from any thread. onDestroy removes the
 * activity from ActivityManager.
 */
package com.norrelor.cuiyuan.framework.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.framework.common.ActivityManager;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

public abstract class UIBaseActivity extends BaseActivity {

	protected static String TAG = null;

	protected Context mContext;

	protected Resources mResources;

	protected View contentView;

	protected View mViewDef;

	protected View mViewLoading;

	public UIBaseActivity(){

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must stay before setContentView, because a window feature can no longer be
		// requested once content is set.
		setNotitle();

		ActivityManager.push(this);

		// TAG is static, so it holds the class name of whichever subclass instance was created
		// most recently.
		TAG = this.getClass().getSimpleName();
		mContext = this;
		AppApplication.getInstance().mContext = mContext;
		mResources = getResources();

		contentView = View.inflate(mContext, getMainLyaoutId(), null);

		setContentView(contentView);

		mViewLoading = View.inflate(mContext,
				R.layout.view_progressbar_layout, null);
		mViewDef = View.inflate(mContext, R.layout.nodata, null);

		// 表示第一步可能要做的事，比如功能开关等
		init(getIntent());

		// 寻找布局控件
		findView();

		initEvent();

		initLoadView(mViewLoading);
		initLoadView(mViewDef);
		hideByView(mViewLoading);
		hideByView(mViewDef);

		operateData();

		mViewDef.findViewById(R.id.iv_refresh).setOnClickListener(this);

		// Tapping the refresh icon on the no-data view calls UIBaseFragment's static
		// retryListener.
		mViewDef.findViewById(R.id.iv_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIBaseFragment.retryListener.onRetryClick();
					}
				});
	}

	protected void setNotitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void initLoadView(View view) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = 0;
		lp.gravity = Gravity.CENTER;
		addContentView(view, lp);
	}

	public void hideByView(final View view) {
		// Posting through runOnUiThread lets worker threads call this; a null view is ignored, and
		// visibility is changed only if it differs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view != null && view.getVisibility() != View.GONE) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}

	public void showByView(final View view) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view != null && view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void showLoadView() {
		showByView(mViewLoading);
	}

	public void hideLoadView() {
		hideByView(mViewLoading);
	}

	public void showDefView() {
		showByView(mViewDef);
	}

	public void hideDefView() {
		hideByView(mViewDef);
	}

	public void showDefWindow() {
		// Swaps the main content for the loading overlay; hideDefWindow reverses both steps.
		hideByView(contentView);
		showLoadView();
	}

	public void hideDefWindow() {
		showByView(contentView);
		hideLoadView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending toasts are cancelled whenever the activity leaves the foreground.
		ToastUtil.cancelToast();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.pop(this);

	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
