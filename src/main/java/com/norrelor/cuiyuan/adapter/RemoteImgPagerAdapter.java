/*
 * Supplies ViewPager pages that each show one remote image in a zoomable PhotoView, loaded by
 * Universal Image Loader while a progress bar is visible. Once an image arrives, a
 * PhotoViewAttacher is created for it, stored as a tag on the PhotoView and wired so that taps
 * reach the registered OnItemTabListener. destroyItem reads that tag back to clean up the attacher
 * and release the bitmap before removing the page, so the tag key used in both places must stay
 * the same.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.norrelor.cuiyuan.framework.common.XL;

import java.util.List;

/**
 * Viewpager适配器 远程图片加载
 *
 */
public class RemoteImgPagerAdapter extends PagerAdapter {

    private static final String TAG = RemoteImgPagerAdapter.class.getSimpleName();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 图片Url集
     */
    private List<String> mDatas;

    /**
     * Holds the attacher of the most recently loaded page; each page's own attacher is also kept
     * in its PhotoView tag, and destroyItem uses that tag.
     */
    private PhotoViewAttacher mAttacher;

    /**
     * 条目点击事件监听
     */
    private OnItemTabListener mOnItemTabListener;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param datas   图片Url集
     */
    public RemoteImgPagerAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null URL list yields zero pages rather than failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the inflated page view itself
        // as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String imagePath = mDatas.get(position);

        // Inflated without a parent so the view is attached only by the explicit addView below.
        View v = LayoutInflater.from(mContext).inflate(R.layout.viewpager_img_zoom_item, null);

        final PhotoView photoView = (PhotoView) v.findViewById(R.id.photoView);
        final ProgressBar pbLoading = (ProgressBar) v.findViewById(R.id.pbLoading);

        // Loading runs asynchronously; the callbacks below toggle the progress bar and set up
        // zooming only after a bitmap exists.
        ImageLoader.getInstance().displayImage(imagePath, photoView, ImageLoderLogic.remote_options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        pbLoading.setVisibility(View.GONE);

                        XL.d(TAG, TAG + "==>instantiateItem加载完成:" + imageUri + "," + imageUri);

                        // The attacher is created after the image has been set so it works on the
                        // loaded drawable, and update() at the end refreshes it to that drawable.
                        mAttacher = new PhotoViewAttacher(photoView);
                        // Keyed by R.id.photoView so destroyItem can find and clean up this page's
                        // attacher.
                        photoView.setTag(R.id.photoView, mAttacher);
                        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                // The listener field is read at tap time, so a listener set after
                                // the page loaded still receives taps.
                                if (mOnItemTabListener != null) {
                                    mOnItemTabListener.onItemTab(photoView, x, y);
                                }
                            }
                        });

                        mAttacher.update();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // The reason text is used only for the log line; a failure type not listed
                        // here leaves it null.
                        String message = null;
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "流错误异常";
                                break;
                            case DECODING_ERROR:
                                message = "解码信息";
                                break;
                            case NETWORK_DENIED:
                                message = "网络连接";
                                break;
                            case OUT_OF_MEMORY:
                                message = "内存溢出";
                                break;
                            case UNKNOWN:
                                message = "未知信息";
                                break;
                            default:
                                break;
                        }

                        // Hidden on failure as well as on success; a cancelled load leaves the bar
                        // as it was.
                        pbLoading.setVisibility(View.GONE);

                        XL.d(TAG, TAG + "==>instantiateItem加载失败:" + imageUri + "," + message);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        XL.d(TAG, TAG + "==>instantiateItem开始加载:" + imageUri);

                        pbLoading.setVisibility(View.VISIBLE);
                    }
                });

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View v = (View) object;
        PhotoView photoView = (PhotoView) v.findViewById(R.id.photoView);
        // A page whose image never finished loading has no attacher tag, so the instanceof check
        // skips cleanup for it.
        Object attacher = photoView.getTag(R.id.photoView);
        if (attacher instanceof PhotoViewAttacher) {
            ((PhotoViewAttacher) attacher).cleanup();
            photoView.setTag(R.id.photoView, null);
        }
        // Clearing the bitmap drops the page's reference to the image before the view is removed.
        photoView.setImageBitmap(null);

        container.removeView(v);
        // Asks the VM to run garbage collection; the VM may ignore the request.
        System.gc();
    }

    public void setOnItemTabListener(OnItemTabListener onItemTabListener) {
        this.mOnItemTabListener = onItemTabListener;
    }

    /**
     * Viewpager 局部图片条目点击事件监听
     *
     */
    public interface OnItemTabListener {
        /**
         * 条目点击事件
         *
         * @param v 点击视图
         * @param x 触点X坐标
         * @param y 触点Y坐标
         */
        void onItemTab(View v, float x, float y);
    }
}
