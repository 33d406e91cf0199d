/*
 * A DialogFragment that shows a styled alert in one of four layouts: a progress bar with one
 * button, a message with left and right buttons, or a title and subtitle with either two buttons
 * or one. Each constructor records texts, listeners and a show type in fields. onCreateView then
 * inflates the layout, binds the views, wires the clicks and applies the chained setters that
 * match the show type. Texts, the show type, the icon and the max progress are written to the
 * saved-state Bundle and read back in onCreate; the click listeners live only in fields. Download
 * progress reaches the views through setMax and setProgress, which post messages to a Handler, so
 * setProgressBar must have created the progress views first.
 */
package com.norrelor.cuiyuan.framework.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvetix.ui.R;

import java.text.DecimalFormat;

@SuppressLint("ValidFragment")
public class AlertWXDialog extends DialogFragment implements View.OnClickListener {

	private String mTitle;
	private String mSubTitle;
	private String mMessage;
	private String mExtraMessage;
	private String mLeftBtnText;
	private String mRightBtnText;
	private String mOneBtnText;
	private OnBtnClickListener mLeftBtnClickListener;
	private OnBtnClickListener mRightBtnClickListener;
	@SuppressWarnings("unused")
	private OnBtnClickListener mCenterBtnClickListener;
	private OnBtnClickListener mOneBtnClickListener;

	/**
	 * Turns byte counts into megabytes with two decimals, e.g. 5242880 bytes becomes 5242880 /
	 * 1024 / 1024 = "5.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");// 格式化小数

	/** dialog 弹出类型 */
	private int mShowType = 0;

	/** 只带一个按钮的进度条弹框 */
	private static final int SHOW_TIP_TYPE = 1;
	/** 可带左右两个按钮的有Massage信息的弹框 */
	private static final int SHOW_MESSAGE_TYPE = 2;
	/** 可带左右两个按钮的可带有主、副二级Title和Massage信息的弹框 */
	private static final int SHOW_TITLE_TYPE = 3;
	/** 只带一个按钮的可带有主、副二级Title和Massage信息的弹框 */
	private static final int SHOW_TITLE_ONE_BTN_TYPE = 4;

	/**
	 * A negative value means no icon, because setMessageIcon clears the drawable for any resId
	 * below zero.
	 */
	private int mMessageLeftIconResId = -1;

	private TextView tv_title;
	private TextView tv_subTitle;
	private TextView tv_message;
	private TextView tv_extra_message;
	private Button btn_left;
	private Button btn_center;
	private Button btn_right;
	private Button btn_one;
	private LinearLayout ll_top;
	private LinearLayout ll_content;
	private LinearLayout ll_bottom;

	/**
	 * These progress views stay null until setProgressBar inflates them, so the handler checks
	 * pb_progress before touching any of them.
	 */
	private ProgressBar pb_progress;
	private TextView tv_per;
	private TextView tv_max;
	private TextView tv_progress;
	/**
	 * Used as the divisor for the percentage text; it is only updated when a positive max arrives.
	 */
	private int mMaxProgress;

	/**
	 * The Handler is bound to the looper of the thread that constructs the dialog, so setMax and
	 * setProgress can be called from a worker thread while the view updates run on that looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by setMax. For max = 10485760, the bar max becomes 10485760 and tv_max shows
			// "/10.00M". A max of zero or less is ignored and mMaxProgress keeps its old value.
			case 1:
				int max = msg.arg1;
				if (pb_progress != null) {
					if (max > 0) {
						pb_progress.setMax(max);
						tv_max.setText("/"
								+ df.format(max * 1.0 / 1024 / 1024) + "M");
						mMaxProgress = max;
					}
				}
				break;
			// Sent by setProgress. For progress = 2621440 with mMaxProgress = 10485760,
			// tv_progress shows "2.50" and tv_per shows (int)(0.25 * 100) = "25%". A progress of
			// zero or less leaves the views unchanged.
			case 2:
				int progress = msg.arg1;
				if (pb_progress != null)
					if (progress > 0) {
						pb_progress.setProgress(progress);
						tv_progress.setText(df
								.format(progress * 1.0 / 1024 / 1024));
						tv_per.setText((int) (progress * 1.0 / mMaxProgress * 100)
								+ "%");
					}
				break;
			}
		}
	};

	/**
	 * Progress layout: a title, the default progress bar and a single button.
	 */
	public AlertWXDialog(String title, String oneBtnText,
			OnBtnClickListener onOneBtnClickListener) {
		mTitle = title;
		mOneBtnText = oneBtnText;
		mOneBtnClickListener = onOneBtnClickListener;
		mShowType = SHOW_TIP_TYPE;
	}

	/**
	 * Title layout with one button: title, subtitle, message and a single button.
	 */
	public AlertWXDialog(String title, String subTitle, String message,
			String oneBtnText, OnBtnClickListener onOneBtnClickListener) {
		mTitle = title;
		mSubTitle = subTitle;
		mMessage = message;
		mOneBtnText = oneBtnText;
		mOneBtnClickListener = onOneBtnClickListener;
		mShowType = SHOW_TITLE_ONE_BTN_TYPE;
	}

	/**
	 * Message layout with left and right buttons, and an optional drawable shown to the left of
	 * the message text.
	 */
	public AlertWXDialog(String title, String message, String extraMessage,
			String leftBtnText, OnBtnClickListener onLeftBtnClickListener,
			String rightBtnText, OnBtnClickListener onRightBtnClickListener,
			int messageLeftIconResId) {
		mTitle = title;
		mSubTitle = "";
		mMessage = message;
		mExtraMessage = extraMessage;
		mLeftBtnText = leftBtnText;
		mLeftBtnClickListener = onLeftBtnClickListener;
		mRightBtnText = rightBtnText;
		mRightBtnClickListener = onRightBtnClickListener;
		mMessageLeftIconResId = messageLeftIconResId;
		mShowType = SHOW_MESSAGE_TYPE;
	}

	public AlertWXDialog(String title, String message, String extraMessage,
			String leftBtnText, OnBtnClickListener onLeftBtnClickListener,
			String rightBtnText, OnBtnClickListener onRightBtnClickListener) {
		// Passes -1 so no message icon is shown.
		this(title, message, extraMessage, leftBtnText, onLeftBtnClickListener,
				rightBtnText, onRightBtnClickListener, -1);
	}

	/**
	 * The framework uses this constructor when it recreates the fragment. The show type then stays
	 * 0 unless onCreate restores it from the Bundle, and 0 matches no branch in onCreateView.
	 */
	public AlertWXDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Bundle is only non-null on recreation. The keys must match those written in
		// onSaveInstanceState, and the icon falls back to -1 so a missing key still means no icon.
		if (savedInstanceState != null) {
			mShowType = savedInstanceState.getInt("showType");
			mTitle = savedInstanceState.getString("title");
			mSubTitle = savedInstanceState.getString("subTitle");
			mMessage = savedInstanceState.getString("message");
			mExtraMessage = savedInstanceState.getString("extraMessage");
			mLeftBtnText = savedInstanceState.getString("leftBtnText");
			mRightBtnText = savedInstanceState.getString("rightBtnText");
			mOneBtnText = savedInstanceState.getString("oneBtnText");
			mMessageLeftIconResId = savedInstanceState.getInt("iconResId", -1);
			mMaxProgress = savedInstanceState.getInt("maxProgress");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("showType", mShowType);
		outState.putString("title", mTitle);
		outState.putString("subTitle", mSubTitle);
		outState.putString("message", mMessage);
		outState.putString("extraMessage", mExtraMessage);
		outState.putString("leftBtnText", mLeftBtnText);
		outState.putString("rightBtnText", mRightBtnText);
		outState.putString("oneBtnText", mOneBtnText);
		outState.putInt("iconResId", mMessageLeftIconResId);
		outState.putInt("maxProgress", mMaxProgress);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment adds the returned view to its dialog
		// itself.
		View view = inflater.inflate(R.layout.layout_cy_wx_dialog, container,
				false);

		// initView must run before the setters below, because every setter dereferences the view
		// fields it assigns.
		initView(view);
		initEvent();

		if (mShowType == SHOW_TIP_TYPE) {
			setTitle(mTitle).setProgressBar().setOneBtnText(mOneBtnText);
		} else if (mShowType == SHOW_MESSAGE_TYPE) {
			setTitle(mTitle).setMessage(mMessage, mExtraMessage)
					.setLeftBtnText(mLeftBtnText)
					.setRightBtnText(mRightBtnText)
					.setMessageIcon(mMessageLeftIconResId);
		} else if (mShowType == SHOW_TITLE_TYPE) {
			setTitle(mTitle).setSubTitle(mSubTitle)
					.setMessage(mMessage, mExtraMessage)
					.setLeftBtnText(mLeftBtnText)
					.setRightBtnText(mRightBtnText);
		} else if (mShowType == SHOW_TITLE_ONE_BTN_TYPE) {
			setTitle(mTitle).setSubTitle(mSubTitle)
					.setMessage(mMessage, mExtraMessage)
					.setOneBtnText(mOneBtnText);
		}
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The no-title feature has to be requested before any content is set, and onCreateDialog
		// runs before the fragment's view is attached.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		// The back key cancels the dialog, but a touch outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		Window dialogwWindow = dialog.getWindow();
		// A transparent window background lets the inflated layout's own background and shape show
		// through.
		dialogwWindow.setBackgroundDrawable(new ColorDrawable(0));
		return dialog;
	}

	/**
	 * 即使此时已经有Dialog被show了出来，也不会出异常
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		// If a fragment with this tag is already added, a hide/show transaction re-shows it
		// instead of adding a second dialog. Otherwise the normal DialogFragment show path runs.
		Fragment fragment = manager.findFragmentByTag(tag);
		FragmentTransaction transaction = manager.beginTransaction();
		if (fragment != null && fragment.isAdded()) {
			transaction.hide(fragment).show(fragment).commit();
		} else {
			super.show(manager, tag);
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subTitle = (TextView) view.findViewById(R.id.tv_subTitle);
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_extra_message = (TextView) view.findViewById(R.id.tv_extra_message);
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_center = (Button) view.findViewById(R.id.btn_center);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		btn_one = (Button) view.findViewById(R.id.btn_one);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		btn_left.setOnClickListener(this);
		btn_center.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_one.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so any button closes it even when no
		// listener is set.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_left:
			if (mLeftBtnClickListener != null)
				mLeftBtnClickListener.onClick();
			break;
		case R.id.btn_center:
			if (mCenterBtnClickListener != null)
				mCenterBtnClickListener.onClick();
			break;
		case R.id.btn_right:
			if (mRightBtnClickListener != null)
				mRightBtnClickListener.onClick();
			break;
		case R.id.btn_one:
			if (mOneBtnClickListener != null)
				mOneBtnClickListener.onClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 * @return
	 */
	public AlertWXDialog setTitle(String title) {
		// A non-empty title also reveals ll_top. An empty or null title hides only the title text,
		// so ll_top keeps its visibility from the layout or from setSubTitle.
		if (!TextUtils.isEmpty(title)) {
			ll_top.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		} else {
			tv_title.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置副标题
	 * 
	 * @param subTitle
	 * @return
	 */
	public AlertWXDialog setSubTitle(String subTitle) {
		if (!TextUtils.isEmpty(subTitle)) {
			ll_top.setVisibility(View.VISIBLE);
			tv_subTitle.setVisibility(View.VISIBLE);
			tv_subTitle.setText(subTitle);
		} else {
			tv_subTitle.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 
	 * 设置提示消息
	 * 
	 * @param message
	 * @param extraMessage
	 * @return
	 */
	public AlertWXDialog setMessage(String message, String extraMessage) {
		// The extra message is shown only together with a non-empty message. An empty message
		// hides both text views, whatever extraMessage holds.
		if (!TextUtils.isEmpty(message)) {
			ll_content.setVisibility(View.VISIBLE);
			tv_message.setVisibility(View.VISIBLE);
			tv_extra_message.setVisibility(View.VISIBLE);
			tv_message.setText(message);
			tv_extra_message.setText(extraMessage);
		} else {
			tv_message.setVisibility(View.GONE);
			tv_extra_message.setVisibility(View.GONE);
		}
		return this;
	}

	public AlertWXDialog setMessageIcon(int resId) {
		// Needs the fragment attached to an activity for getActivity(). setBounds is required
		// because setCompoundDrawables draws the drawable at its current bounds, which would
		// otherwise be empty.
		if (resId < 0) {
			tv_message.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable img = getActivity().getResources().getDrawable(resId);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_message.setCompoundDrawables(img, null, null, null);
		}
		return this;
	}

	public AlertWXDialog setProgressBar() {
		return setProgressBar(R.layout.layout_progressbar);
	}

	/**
	 * 用进度条布局替换内容区域
	 * 
	 * @param resource
	 * @return
	 */
	public AlertWXDialog setProgressBar(int resource) {
		// Every existing child of ll_content is removed, so the progress layout replaces whatever
		// the content area held. The four progress fields are re-bound to the new views on each
		// call.
		View v = LayoutInflater.from(getActivity()).inflate(resource, null);
		pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
		tv_per = (TextView) v.findViewById(R.id.tv_per);
		tv_max = (TextView) v.findViewById(R.id.tv_max);
		tv_progress = (TextView) v.findViewById(R.id.tv_progress);
		if (ll_content.getChildCount() > 0)
			ll_content.removeAllViews();
		ll_content.setVisibility(View.VISIBLE);
		ll_content.addView(v);
		return this;
	}

	public AlertWXDialog setMax(int max) {
		// Message.obtain takes a message from the pool. what = 1 routes it to the max branch of
		// the handler.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = max;
		handler.sendMessage(msg);
		return this;
	}

	public AlertWXDialog setProgress(int progress) {
		// what = 2 routes it to the progress branch. Values at or below zero are dropped there.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = progress;
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * 设置message外的自定义view
	 * 
	 * @param v
	 * @return
	 */
	public AlertWXDialog setContentView(View v) {
		// Replaces any existing content children with v, which is added using default layout
		// params.
		if (ll_content.getChildCount() > 0)
			ll_content.removeAllViews();
		ll_content.setVisibility(View.VISIBLE);
		ll_content.addView(v);
		return this;
	}

	/**
	 * 设置message外的自定义view
	 * 
	 * @param v
	 * @param params
	 * @return
	 */
	public AlertWXDialog setContentView(View v, LinearLayout.LayoutParams params) {
		// Same as the single-argument form, but the caller supplies the LinearLayout params for v.
		if (ll_content.getChildCount() > 0)
			ll_content.removeAllViews();
		ll_content.setVisibility(View.VISIBLE);
		ll_content.addView(v, params);
		return this;
	}

	/**
	 * 
	 * 设置左边按钮
	 * 
	 * @param text
	 * @return
	 */
	public AlertWXDialog setLeftBtnText(String text) {
		// Any non-empty button text reveals the whole bottom bar. An empty text hides only this
		// button.
		if (!TextUtils.isEmpty(text)) {
			ll_bottom.setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText(text);
		} else {
			btn_left.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 
	 * 设置右边按钮
	 * 
	 * @param text
	 * @return
	 */
	public AlertWXDialog setRightBtnText(String text) {
		if (!TextUtils.isEmpty(text)) {
			ll_bottom.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(text);
		} else {
			btn_right.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 
	 * 设置单个按钮
	 * 
	 * @param text
	 * @return
	 */
	public AlertWXDialog setOneBtnText(String text) {
		// The single button shares ll_bottom with the left and right buttons; this setter makes
		// only btn_one visible.
		if (!TextUtils.isEmpty(text)) {
			ll_bottom.setVisibility(View.VISIBLE);
			btn_one.setVisibility(View.VISIBLE);
			btn_one.setText(text);
		} else {
			btn_one.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 
	 * 设置中间按钮
	 * 
	 * @param text
	 * @return
	 */
	public AlertWXDialog setCenterBtnText(String text) {
		// No constructor in this class sets a center listener, so tapping this button only
		// dismisses the dialog.
		if (!TextUtils.isEmpty(text)) {
			ll_bottom.setVisibility(View.VISIBLE);
			btn_center.setVisibility(View.VISIBLE);
			btn_center.setText(text);
		} else {
			btn_center.setVisibility(View.GONE);
		}
		return this;
	}

	private boolean backOnDismiss = false;

	/**
	 * Stores the flag in backOnDismiss.
	 */
	public void setDismissBack(boolean flag) {
		this.backOnDismiss = flag;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * 按钮点击事件
	 * 
	 */
	public static interface OnBtnClickListener {
		void onClick();
	}

}
