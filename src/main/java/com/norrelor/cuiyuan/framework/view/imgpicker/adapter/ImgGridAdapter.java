/*
 * Backs the image-picker grid. Each cell shows a local image thumbnail with a check icon. When
 * mIsAll is set, an extra first cell shows a camera icon and every data index shifts by one. Views
 * are recycled through a ViewHold kept in the row's tag. Tapping the check icon updates that
 * cell's icon and overlay, then passes the item to the registered OnItemCheckChangedListener. The
 * adapter itself never writes an item's isSelected flag, so selection state is left to whoever
 * handles that callback.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;

import java.util.List;

/**
 * 图片选择页面GridAdapter
 */
@SuppressLint("InflateParams")
public class ImgGridAdapter extends BaseAdapter {
    private static final String  TAG = ImgGridAdapter.class.getSimpleName();

    private Context              mContext;
    private List<ImgLocalItem>   mDatas;
    /**
     * When true, position 0 is the camera cell and each data position is offset by one.
     */
    private boolean              mIsAll = false;
    /**
     * When true, tapping an unchecked cell leaves its icon and overlay unchanged, though the
     * listener is still called.
     */
    private boolean mIsFull = false;
    public void setIsAll(boolean mIsAll) {
        this.mIsAll = mIsAll;
    }
    public void setIsFull(boolean mIsFull) {
        this.mIsFull = mIsFull;
    }
    public ImgGridAdapter(Context context, List<ImgLocalItem> data) {
        this.mContext = context;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        // Adds the camera cell to the data size. For example, five images with mIsAll set give six
        // cells, and a null or empty list with mIsAll set gives one.
        return ((mDatas == null || mDatas.size() == 0) ? 0 : mDatas.size()) + (mIsAll ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the camera cell. Otherwise, with mIsAll set, position 3 maps to mDatas
        // index 2.
        return (mIsAll ? (position == 0 ? null : mDatas.get(position - 1)) : mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_image_choose_item, null);
            viewHold.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            viewHold.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        int newPos = position;
        if (mIsAll) {
            if (newPos == 0) {
                viewHold.ivImage.setBackgroundResource(R.drawable.item_bg);
                viewHold.ivImage.setImageResource(R.drawable.device_access_camera);
                // Clears any selection overlay a recycled view may carry, and the check icon is
                // hidden for this cell.
                viewHold.ivImage.setColorFilter(null);
                viewHold.ivSelected.setVisibility(View.GONE);
                return convertView;
            }

            newPos = position - 1;
        }

        final ImgLocalItem imageItem = mDatas.get(newPos);
        // Undoes the GONE set for the camera cell when this view is recycled from it.
        viewHold.ivSelected.setVisibility(View.VISIBLE);
        String path = imageItem.thumbnailPath;
        // Falls back to the source file when no thumbnail path is stored.
        if (TextUtils.isEmpty(path)) {
            path = imageItem.sourcePath;
        }

        XL.d(TAG, TAG+"==>图片路径:" + path);
        // The placeholder replaces whatever image a recycled view still shows until displayBmp
        // supplies the new one.
        viewHold.ivImage.setImageResource(R.drawable.empty_photo);

        ImageCompress.getInstance(mContext).displayBmp(viewHold.ivImage, path, true);

        final ImageView ivImage = viewHold.ivImage;
        if (imageItem.isSelected) {
            viewHold.ivSelected.setImageResource(R.drawable.checked);
            // Selected cells get a translucent dark filter over the thumbnail. Unselected cells
            // have the filter removed, since a recycled view may still carry it.
            ivImage.setColorFilter(Color.parseColor("#77000000"));
        } else {
            viewHold.ivSelected.setImageResource(R.drawable.un_check);
            ivImage.setColorFilter(null);
        }

        // A new listener is set on every bind, so the closure refers to this position's item and
        // not the one the recycled view showed before.
        viewHold.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivSelected = (ImageView) v;
                if (imageItem.isSelected) {
                    v.setTag("unCheck");
                    ivSelected.setImageResource(R.drawable.un_check);
                    ivImage.setColorFilter(null);
                } else if(!mIsFull){
                    v.setTag("check");
                    ivSelected.setImageResource(R.drawable.checked);
                    ivImage.setColorFilter(Color.parseColor("#77000000"));
                }

                if (mOnItemCheckChangedListener != null) {
                   mOnItemCheckChangedListener.onCheckChanged(imageItem);
                }
            }
        });

        return convertView;
    }

    private final class ViewHold {
        private ImageView ivImage;
        private ImageView ivSelected;
    }

    private OnItemCheckChangedListener mOnItemCheckChangedListener;

    public void setOnItemCheckChangedListener(OnItemCheckChangedListener listener) {
        this.mOnItemCheckChangedListener = listener;
    }

    /**
     * Receives the tapped item with its isSelected value still as it was before the tap.
     */
    public interface OnItemCheckChangedListener {
        public void onCheckChanged(ImgLocalItem imageItem);
    }

}
