/*
 * Shows the album list in a full-width popup two thirds of the screen high. Tapping a row clears
 * every album's isSelected, marks the tapped one, closes the popup and reports the album name. The
 * flags are written into the list given to setDatas, so callers holding the same ImgBucket objects
 * see the new selection.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.view.imgpicker.adapter.ListBucketAdapter;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择弹窗：列出各相册，点选后标记为当前相册并回调相册名
 */
public class BucketSelectPopWindow {

	private Context mContext;
	private List<ImgBucket> mDatas = new ArrayList<ImgBucket>();
	private PopupWindow mPopupWindow;
	private OnItemSelectedListener mOnItemSelectedListener;

	public BucketSelectPopWindow(Context context) {
		mContext = context;
	}

	public void setDatas(List<ImgBucket> datas) {
		// Keeps the reference itself, so changes to the caller's list appear at the next
		// showPopupWindow.
		mDatas = datas;
	}

	/**
	 * 弹窗高度为屏幕的三分之二
	 */
	public void showPopupWindow(View anchor, int gravity) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.views_bucket_popup, null);
		ListView lvBucket = (ListView) contentView.findViewById(R.id.views_lvBucket);
		final ListBucketAdapter adapter = new ListBucketAdapter(mContext, mDatas);
		lvBucket.setAdapter(adapter);
		lvBucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (ImgBucket bucket : mDatas) {
					bucket.isSelected = false;
				}
				ImgBucket bucket = mDatas.get(position);
				bucket.isSelected = true;
				adapter.notifyDataSetChanged();
				// mPopupWindow is read at click time, so this is the window made by the latest
				// showPopupWindow call.
				mPopupWindow.dismiss();
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(bucket.bucketName);
				}
			}
		});

		// The multiplication comes before the division: 1920 pixels gives 3840 / 3 = 1280.
		int height = mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// Both offsets are zero, so gravity alone places the window in the anchor's window.
		mPopupWindow.showAtLocation(anchor, gravity, 0, 0);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(String bucketName);
	}
}
