/*
 * Pages through local images full screen. Each page inflates a zoomable PhotoView with a progress
 * bar and loads the item's sourcePath through ImageCompress. Once the bitmap arrives, it attaches
 * a PhotoViewAttacher that reports taps to OnItemTabListener. That attacher is stored in the
 * PhotoView's tag under R.id.photoView so destroyItem can release the one belonging to the page
 * being removed. The inflated page view is itself the key object, which is why isViewFromObject
 * compares identity.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;

import java.util.List;

/**
 * 本地图片浏览的Pager适配器
 */
public class ImgLocalPagerAdapter extends PagerAdapter {
    private static final String TAG = ImgLocalPagerAdapter.class.getSimpleName();

    private Context mContext;
    private List<ImgLocalItem> mDatas;
    /**
     * Holds only the attacher from the most recently completed load; each page's own attacher
     * lives in its PhotoView tag.
     */
    private PhotoViewAttacher mAttacher;

    public ImgLocalPagerAdapter(Context context, List<ImgLocalItem> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return (mDatas == null ? 0 : mDatas.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Loads sourcePath, the full file, rather than the thumbnail path the grid prefers.
        final String imageUrl = mDatas.get(position).sourcePath;

        View item = LayoutInflater.from(mContext).inflate(R.layout.viewpager_img_zoom_item, null);
        final PhotoView photoView = (PhotoView) item.findViewById(R.id.photoView);
        final ProgressBar pbLoading = (ProgressBar) item.findViewById(R.id.pbLoading);

            // The progress bar is shown when loading starts and hidden on both failure and
            // completion.
            ImageCompress.getInstance(mContext).displayBmp(photoView, imageUrl, false, new ImageCompress.ImgLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, ImageView view) {
                    XL.d(TAG, TAG + "==>instantiateItem开始加载:" + imageUri);
                    pbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view, Exception e) {
                    pbLoading.setVisibility(View.GONE);
                    XL.d(TAG, TAG + "==>instantiateItem加载失败:" + imageUri + "," + e.toString());
                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                    pbLoading.setVisibility(View.GONE);
                    XL.d(TAG, TAG + "==>instantiateItem加载完成:" + imageUri);

                    photoView.setImageBitmap(loadedImage);
                    // Created only after a successful load, so a failed page has no zoom or tap
                    // handling and no attacher in its tag.
                    mAttacher = new PhotoViewAttacher(photoView);
                    // Tagging under the R.id.photoView key is how destroyItem finds this page's
                    // attacher later.
                    photoView.setTag(R.id.photoView, mAttacher);
                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View tappedView, float x, float y) {
                            if (null != mOnItemTabListener) {
                                mOnItemTabListener.onItemTab(photoView,x,y);
                            }
                        }
                    });
                    mAttacher.update();
                }
            });

        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View item = (View) object;
        PhotoView photoView = (PhotoView) item.findViewById(R.id.photoView);
        // No attacher is present if the load failed or has not finished; in that case only the
        // bitmap is cleared.
        Object attacher = photoView.getTag(R.id.photoView);
        if (attacher instanceof PhotoViewAttacher) {
            ((PhotoViewAttacher) attacher).cleanup();
            photoView.setTag(R.id.photoView, null);
        }
        photoView.setImageBitmap(null);
        container.removeView(item);
        // Requests a garbage collection after the page's bitmap reference has been dropped.
        System.gc();
    }

    private OnItemTabListener mOnItemTabListener;
    public void setOnItemTabListener(OnItemTabListener listener){
        this.mOnItemTabListener = listener;
    }

    public interface OnItemTabListener{
        public void onItemTab(View v, float x, float y);
    };
}
