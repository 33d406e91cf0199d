/*
 * DialogFragment whose layout type is chosen by the constructor used. The types are: a title with
 * a progress bar and one button; a message with left and right buttons and an optional icon; or a
 * title, subtitle and message with either two buttons or one. onCreateView inflates one shared
 * layout and fills in only the texts that are non-empty. Progress updates travel as messages to a
 * main-thread handler, so setMax and setProgress can be called from any thread. The texts, type,
 * icon and maximum are saved in the instance state and restored in onCreate when the framework
 * recreates the fragment through the no-argument constructor.
 */
package com.norrelor.cuiyuan.framework.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

/**
 * 通用对话框: 提示信息加左右按钮、主副标题加一个或两个按钮、下载进度
 */
@SuppressLint("ValidFragment")
public class CYDialog extends DialogFragment implements View.OnClickListener {

	/** 标题加进度条, 一个按钮 */
	private static final int SHOW_PROGRESS_TYPE = 1;
	/** 提示信息, 左右两个按钮 */
	private static final int SHOW_MESSAGE_TYPE = 2;
	/** 主副标题和提示信息, 左右两个按钮 */
	private static final int SHOW_TITLE_TYPE = 3;
	/** 主副标题和提示信息, 一个按钮 */
	private static final int SHOW_TITLE_ONE_BTN_TYPE = 4;

	/**
	 * Selects the branch taken in onCreateView. With the no-argument constructor and no saved
	 * state it stays 0, which matches no case, so no text is filled in.
	 */
	private int mShowType;
	private String mTitle;
	private String mSubTitle;
	private String mMessage;
	private String mLeftBtnText;
	private String mRightBtnText;
	private String mOneBtnText;
	private OnBtnClickListener mLeftBtnClickListener;
	private OnBtnClickListener mRightBtnClickListener;
	private OnBtnClickListener mOneBtnClickListener;
	/** 提示信息左侧图标, 小于0表示没有 */
	private int mIconResId = -1;

	private TextView tv_title;
	private TextView tv_subTitle;
	private TextView tv_message;
	private Button btn_left;
	private Button btn_right;
	private Button btn_one;
	private LinearLayout ll_top;
	private LinearLayout ll_content;
	private LinearLayout ll_bottom;

	private ProgressBar pb_progress;
	private TextView tv_per;
	private TextView tv_max;
	private TextView tv_progress;
	/**
	 * Total size, treated as bytes because the label divides it by 1024 twice to get megabytes; it
	 * is also the divisor for the percentage.
	 */
	private int mMaxProgress;

	/**
	 * Shows megabyte figures with two decimals; for example, 5242880 bytes appears as 5.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	/** setMax/setProgress 可在工作线程调用, 在主线程更新进度 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive before setProgressView has run, or in a dialog of another type,
			// are dropped.
			if (pb_progress == null) {
				return;
			}
			// what 1 sets the maximum and what 2 sets the progress; a zero or negative arg1 is
			// ignored in both cases.
			if (msg.what == 1 && msg.arg1 > 0) {
				mMaxProgress = msg.arg1;
				pb_progress.setMax(mMaxProgress);
				// 5242880 / 1024 / 1024 = 5.0, so the label reads /5.00M.
				tv_max.setText("/" + df.format(mMaxProgress * 1.0 / 1024 / 1024) + "M");
			} else if (msg.what == 2 && msg.arg1 > 0) {
				pb_progress.setProgress(msg.arg1);
				tv_progress.setText(df.format(msg.arg1 * 1.0 / 1024 / 1024));
				if (mMaxProgress > 0) {
					// The 100L makes the product a long, so large byte counts cannot overflow int;
					// 2621440 of 5242880 shows as 50%.
					tv_per.setText((int) (msg.arg1 * 100L / mMaxProgress) + "%");
				}
			}
		}
	};

	public CYDialog(String title, String oneBtnText, OnBtnClickListener onOneBtnClickListener) {
		mTitle = title;
		mOneBtnText = oneBtnText;
		mOneBtnClickListener = onOneBtnClickListener;
		mShowType = SHOW_PROGRESS_TYPE;
	}

	public CYDialog(String message, String leftBtnText, OnBtnClickListener onLeftBtnClickListener,
			String rightBtnText, OnBtnClickListener onRightBtnClickListener) {
		// Delegates with icon -1, which means no icon.
		this(message, leftBtnText, onLeftBtnClickListener, rightBtnText, onRightBtnClickListener, -1);
	}

	public CYDialog(String message, String leftBtnText, OnBtnClickListener onLeftBtnClickListener,
			String rightBtnText, OnBtnClickListener onRightBtnClickListener, int iconResId) {
		mMessage = message;
		mLeftBtnText = leftBtnText;
		mLeftBtnClickListener = onLeftBtnClickListener;
		mRightBtnText = rightBtnText;
		mRightBtnClickListener = onRightBtnClickListener;
		mIconResId = iconResId;
		mShowType = SHOW_MESSAGE_TYPE;
	}

	public CYDialog(String title, String subTitle, String message, String oneBtnText,
			OnBtnClickListener onOneBtnClickListener) {
		mTitle = title;
		mSubTitle = subTitle;
		mMessage = message;
		mOneBtnText = oneBtnText;
		mOneBtnClickListener = onOneBtnClickListener;
		mShowType = SHOW_TITLE_ONE_BTN_TYPE;
	}

	public CYDialog(String title, String subTitle, String message, String leftBtnText,
			OnBtnClickListener onLeftBtnClickListener, String rightBtnText,
			OnBtnClickListener onRightBtnClickListener) {
		mTitle = title;
		mSubTitle = subTitle;
		mMessage = message;
		mLeftBtnText = leftBtnText;
		mLeftBtnClickListener = onLeftBtnClickListener;
		mRightBtnText = rightBtnText;
		mRightBtnClickListener = onRightBtnClickListener;
		mShowType = SHOW_TITLE_TYPE;
	}

	public CYDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is present only after recreation. The listeners are not restored from it, so
		// after recreation the buttons only dismiss the dialog.
		if (savedInstanceState != null) {
			mShowType = savedInstanceState.getInt("showType");
			mTitle = savedInstanceState.getString("title");
			mSubTitle = savedInstanceState.getString("subTitle");
			mMessage = savedInstanceState.getString("message");
			mLeftBtnText = savedInstanceState.getString("leftBtnText");
			mRightBtnText = savedInstanceState.getString("rightBtnText");
			mOneBtnText = savedInstanceState.getString("oneBtnText");
			// The default of -1 keeps the no-icon meaning if the key is absent.
			mIconResId = savedInstanceState.getInt("iconResId", -1);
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
		outState.putString("leftBtnText", mLeftBtnText);
		outState.putString("rightBtnText", mRightBtnText);
		outState.putString("oneBtnText", mOneBtnText);
		outState.putInt("iconResId", mIconResId);
		outState.putInt("maxProgress", mMaxProgress);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Called here because the window feature must be requested before DialogFragment sets the
		// content view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		// Color 0 is fully transparent, so the layout's own background is what shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One layout serves every type; views that are not filled in below keep the visibility set
		// in the layout.
		View view = inflater.inflate(R.layout.layout_cy_wx_dialog, container, false);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subTitle = (TextView) view.findViewById(R.id.tv_subTitle);
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		btn_one = (Button) view.findViewById(R.id.btn_one);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		// All three buttons share onClick, which tells them apart by view id.
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_one.setOnClickListener(this);

		switch (mShowType) {
		case SHOW_PROGRESS_TYPE:
			setText(ll_top, tv_title, mTitle);
			// Progress views are inflated into ll_content, replacing whatever it held.
			setProgressView(inflater);
			setText(ll_bottom, btn_one, mOneBtnText);
			break;
		case SHOW_MESSAGE_TYPE:
			setText(ll_content, tv_message, mMessage);
			setMessageIcon(mIconResId);
			setText(ll_bottom, btn_left, mLeftBtnText);
			setText(ll_bottom, btn_right, mRightBtnText);
			break;
		case SHOW_TITLE_TYPE:
			setText(ll_top, tv_title, mTitle);
			setText(ll_top, tv_subTitle, mSubTitle);
			setText(ll_content, tv_message, mMessage);
			setText(ll_bottom, btn_left, mLeftBtnText);
			setText(ll_bottom, btn_right, mRightBtnText);
			break;
		case SHOW_TITLE_ONE_BTN_TYPE:
			setText(ll_top, tv_title, mTitle);
			setText(ll_top, tv_subTitle, mSubTitle);
			setText(ll_content, tv_message, mMessage);
			setText(ll_bottom, btn_one, mOneBtnText);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * 文字非空时显示该控件及其所在区域, 否则隐藏该控件
	 */
	private void setText(View parent, TextView textView, String text) {
		// TextUtils.isEmpty treats null and "" alike, while whitespace counts as text. The parent
		// is never hidden here, so a region stays visible once any of its views has text.
		if (!TextUtils.isEmpty(text)) {
			parent.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	private void setMessageIcon(int resId) {
		if (resId < 0) {
			return;
		}
		// Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
		// whatever bounds the drawable already has.
		Drawable img = getResources().getDrawable(resId);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv_message.setCompoundDrawables(img, null, null, null);
	}

	private void setProgressView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.layout_progressbar, ll_content, false);
		pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
		tv_per = (TextView) v.findViewById(R.id.tv_per);
		tv_max = (TextView) v.findViewById(R.id.tv_max);
		tv_progress = (TextView) v.findViewById(R.id.tv_progress);
		// Cleared first so that the progress view is the only child.
		ll_content.removeAllViews();
		ll_content.setVisibility(View.VISIBLE);
		ll_content.addView(v);
	}

	/**
	 * 同一 tag 的对话框已显示时不再重复添加
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		// A fragment found under the tag but no longer added does not block a new show.
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment != null && fragment.isAdded()) {
			return;
		}
		super.show(manager, tag);
	}

	/**
	 * Returns this for chaining, as in setMax(total).setProgress(0); the handler ignores a
	 * progress of 0.
	 */
	public CYDialog setMax(int max) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = max;
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * Messages are handled in the order sent, so a maximum sent earlier is applied before this
	 * progress.
	 */
	public CYDialog setProgress(int progress) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = progress;
		handler.sendMessage(msg);
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any button dismisses the dialog first, then runs its matching listener if one was set.
		dismiss();
		int id = v.getId();
		if (id == R.id.btn_left) {
			if (mLeftBtnClickListener != null)
				mLeftBtnClickListener.onClick();
		} else if (id == R.id.btn_right) {
			if (mRightBtnClickListener != null)
				mRightBtnClickListener.onClick();
		} else if (id == R.id.btn_one) {
			if (mOneBtnClickListener != null)
				mOneBtnClickListener.onClick();
		}
	}

	/**
	 * 按钮点击事件
	 */
	public static interface OnBtnClickListener {
		/**
		 * Takes no arguments; which button was clicked follows from which listener was passed.
		 */
		void onClick();
	}
}
