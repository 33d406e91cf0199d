/*
 * Pages through a mix of local and network images full screen. Each page inflates the same zoom
 * layout, then picks a loader per item. An isLocalImage of 0 goes through ImageCompress with the
 * URL as given; any other value goes through Universal Image Loader with the URL rewritten. Both
 * paths toggle the page's progress bar. On success, both attach a PhotoViewAttacher that forwards
 * taps to OnItemTabListener and store it in the page root's plain tag so destroyItem can release
 * it. The returned page view is the key object compared in isViewFromObject.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgMixItem;

import java.util.List;

/**
 * 本地与网络图片混合浏览的Pager适配器
 */
public class ImgMixPagerAdapter extends PagerAdapter {
    private static final String TAG = ImgMixPagerAdapter.class.getSimpleName();

    private Context mContext;
    private List<ImgMixItem> mDatas;
    /**
     * Overwritten by every completed load, so it refers to whichever page finished last, not
     * necessarily the one on screen.
     */
    private PhotoViewAttacher mAttacher;

    public ImgMixPagerAdapter(Context context, List<ImgMixItem> datas) {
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
        final ImgMixItem item = mDatas.get(position);
        // The same field feeds both loaders. Only the network path rewrites it, replacing every
        // GoodsThumb occurrence with GoodsPic, so a URL without that segment is loaded unchanged.
        final String imageUrl = item.imageUrl;

        View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_img_zoom_item, null);
        // A final reference to the page root, so both load callbacks can tag it with the attacher.
        final View pageView = view;
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        final ProgressBar pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);

        if (item.isLocalImage == 0) {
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
                public void onLoadingComplete(String imageUri, ImageView view,
                                              Bitmap loadedImage) {
                    pbLoading.setVisibility(View.GONE);
                    XL.d(TAG, TAG + "==>instantiateItem加载完成:" + imageUri);

                    // The attacher exists only after a successful load; a failure leaves the page
                    // without zoom or tap forwarding and its tag empty.
                    mAttacher = new PhotoViewAttacher(photoView);
                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View tappedView, float x, float y) {
                            if (null != mOnItemTabListener) {
                                mOnItemTabListener.onItemTab(photoView,x,y);
                            }
                        }
                    });
                    mAttacher.update();
                    // Stored on the page root rather than keyed on the PhotoView as
                    // ImgLocalPagerAdapter does, so destroyItem here reads the root's plain tag.
                    pageView.setTag(mAttacher);
                }
            });
        }else{
            // 网络图片：缩略图地址换成原图地址
            ImageLoader.getInstance().displayImage(imageUrl.replace("GoodsThumb", "GoodsPic"), photoView, ImageLoderLogic.options, new SimpleImageLoadingListener(){
                // Cancellation only runs the default handler, so the progress bar stays in
                // whatever state it had.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    pbLoading.setVisibility(View.GONE);
                    XL.d(TAG, TAG + "==>instantiateItem加载完成:" + imageUri + "," + imageUri);

                    mAttacher = new PhotoViewAttacher(photoView);
                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View tappedView, float x, float y) {
                            if (null != mOnItemTabListener) {
                                mOnItemTabListener.onItemTab(photoView,x,y);
                            }
                        }
                    });
                    mAttacher.update();
                    pageView.setTag(mAttacher);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    String message = null;
                    // Maps the failure type to a short label for the log. A type outside these
                    // cases leaves message null, and the log then shows null.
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
                    }

                    // The bar is hidden on failure too, so a failed page shows an empty PhotoView
                    // with no spinner.
                    pbLoading.setVisibility(View.GONE);
                    XL.d(TAG, TAG + "==>instantiateItem加载失败:" + imageUri + "," + message);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    XL.d(TAG, TAG + "==>instantiateItem开始加载:" + imageUri);
                    // The spinner stays visible until one of the complete or failed callbacks
                    // hides it.
                    pbLoading.setVisibility(View.VISIBLE);
                }
            });

        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View item = (View) object;
        PhotoView photoView = (PhotoView) item.findViewById(R.id.photoView);
        // An attacher is present only if a load finished; it is the plain tag set in either
        // onLoadingComplete callback.
        if (item.getTag() instanceof PhotoViewAttacher) {
            ((PhotoViewAttacher) item.getTag()).cleanup();
            item.setTag(null);
        }
        // Drops the bitmap reference before the view is removed, then requests a collection.
        photoView.setImageBitmap(null);
        container.removeView(item);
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
