/*
 * Feeds the album list of the image picker. Each row shows a bucket's name, its image count and a
 * cover taken from the bucket's first image, plus a mark for the selected bucket. Rows are
 * recycled through a ViewHold kept in the row tag.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgBucket;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;

import java.util.List;

/**
 * 图片选择页面ListBucketAdapter
 */
@SuppressLint("InflateParams")
public class ListBucketAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImgBucket> mDatas;

    public ListBucketAdapter(Context context, List<ImgBucket> data) {
        this.mContext = context;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        return (mDatas == null ? 0 : mDatas.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the ImgBucket at that position, with no range or null check, so callers must
        // stay within getCount.
        return mDatas.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_image_bucket_item, null);
            viewHold.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            viewHold.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
            viewHold.tvBucketName = (TextView) convertView.findViewById(R.id.tvBucketName);
            viewHold.tvImgCount = (TextView) convertView.findViewById(R.id.tvImgCount);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final ImgBucket imageBucket = mDatas.get(position);
        viewHold.tvBucketName.setText(imageBucket.bucketName);
        // Shows the stored count with a 张 suffix, for example 12 becomes 12张. The count is not
        // recomputed from imageList.
        viewHold.tvImgCount.setText(imageBucket.count + "张");
        // The isSelected check below decides the final visibility.
        viewHold.ivSelected.setVisibility(View.VISIBLE);

        List<ImgLocalItem> imgItems = imageBucket.imageList;
        // A null or empty imageList skips the cover load, so a recycled row keeps whatever cover
        // it last displayed.
        if (imgItems != null && imgItems.size() > 0) {
            ImgLocalItem imgItem = imgItems.get(0);
            // The thumbnail path is used first, with the source file as a fallback when it is
            // empty, as in ImgGridAdapter.
            String path = imgItem.thumbnailPath;
            if (TextUtils.isEmpty(path)) {
                path = imgItem.sourcePath;
            }

            ImageCompress.getInstance(mContext).displayBmp(viewHold.ivImage, path, true);
        }

        if (imageBucket.isSelected) {
            viewHold.ivSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's layout space, so the row's layout does not shift when
            // selection changes.
            viewHold.ivSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private final class ViewHold {
        private ImageView ivImage;
        private ImageView ivSelected;
        private TextView tvBucketName;
        private TextView tvImgCount;
    }
}
