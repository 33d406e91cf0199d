/*
 * An Android screen for creating or editing a shop goods item: a description, a category and a
 * price range picked from wheel popups, and up to 9 images. init reads the intent extras, where a
 * goods id of -1 means a new item, and operateData fills the views and turns resource arrays into
 * id/name lists. The submit button validates the form, then uploadFile posts the text fields. On
 * success, uploadGoodsImg posts each picked image on a pool thread and reports through handler,
 * which either finishes the screen, deletes a new item that got no images, or reloads the server's
 * image list. mDatas is the one image list shared by the grid adapter, the picker callbacks, the
 * change check and the upload.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.GoodsImageAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsImgInfo;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsInfoBean;
import com.norrelor.cuiyuan.bean.SelectItem;
import com.norrelor.cuiyuan.bean.UploadGoodsBean;
import com.norrelor.cuiyuan.bean.UserInfo;
import com.norrelor.cuiyuan.bean.params.AddGoodsParams;
import com.norrelor.cuiyuan.bean.params.ConfirmFailsParams;
import com.norrelor.cuiyuan.bean.params.DeleteGoodsParams;
import com.norrelor.cuiyuan.bean.params.GoodInfoParams;
import com.norrelor.cuiyuan.common.constants.GlobalConstants;
import com.norrelor.cuiyuan.common.utils.Base64;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.bean.FormFile;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.CommonUtils;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgBucketChooseActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgListZoomDelActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgMixItem;
import com.norrelor.cuiyuan.popup.WheelPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 类 名：  GoodsUploadActivity
 * 功  能： 商铺商品发表界面
 **/

public class GoodsUploadActivity extends UIBaseActivity
{

    /**
     * Request code for ImgListZoomDelActivity; onActivityResult only reads deleted indices when
     * the result carries this code.
     */
    private static final int ZOOM_IMAGE_REQUST_CODE = 100;
    private TextView tvLeft;
    private TextView tvTitle;
    private Button btnOpt;
    private LinearLayout llTop;
    private EditText etGoodsInfo;
    private GridView gvGoodsImg;
    private RelativeLayout rlGoodsCate;
    private TextView tvGoodsCateName;
    private RelativeLayout rlPriceRange;
    private TextView tvPriceRangeName;
    /**
     * Ordered images shown in the grid. Each item stores its list position as imageIndex when
     * added. The flag is 0 for files picked on the device and 1 for URLs that came from the
     * server, and uploadFile and uploadGoodsImg split the list by that flag.
     */
    private List<ImgMixItem> mDatas = new ArrayList<ImgMixItem>();
    private GoodsImageAdapter mAdapter;
    /**
     * -1 means a new item and any other value means editing. After a partial image failure the
     * handler replaces it with the returned id, so the next submit updates that item instead of
     * creating another.
     */
    private int mGoodsId;
    /**
     * Original description as received; checkContent compares the current field against it to
     * detect edits.
     */
    private String mGoodsInfo;
    private String mGoodsCateName;
    private String mPriceRangeName;
    /**
     * Original server image URLs. checkContent compares mDatas against it, and operateData turns
     * it into flag-1 grid items.
     */
    private List<String> mGoodsImg;
    private WheelPopupWindow mCateWheelPopup;
    /**
     * When the intent sets this, init calls confirmFails before the screen is filled.
     */
    private boolean mIsGoodsUploadAgain = false;
    /**
     * Kept in step with mCates: mCates holds only the names for the wheel, and mCateDatas holds
     * id/name pairs for looking up the id of the chosen label.
     */
    private List<SelectItem> mCateDatas = new ArrayList<SelectItem>();
    private List<SelectItem> mPriceDatas = new ArrayList<SelectItem>();
    /**
     * Wheel contents; both lists are filled once in operateData and read every time a popup opens.
     */
    private List<String> mCates = new ArrayList<String>();
    private List<String> mPrices = new ArrayList<String>();

    @Override
    public int getMainLyaoutId()
    {
        return R.layout.activity_goods_upload;
    }

    @Override
    public void findView()
    {
        tvLeft = (TextView) getViewById(R.id.tvLeft);
        tvTitle = (TextView) getViewById(R.id.tvTitle);
        btnOpt = (Button) getViewById(R.id.btnOpt);
        llTop = (LinearLayout) getViewById(R.id.llTop);
        etGoodsInfo = (EditText) getViewById(R.id.etGoodsInfo);
        rlGoodsCate = (RelativeLayout) getViewById(R.id.rlGoodsCate);
        tvGoodsCateName = (TextView) getViewById(R.id.tvGoodsCateName);
        rlPriceRange = (RelativeLayout) getViewById(R.id.rlPriceRange);
        tvPriceRangeName = (TextView) getViewById(R.id.tvPriceRangeName);
        gvGoodsImg = (GridView) getViewById(R.id.gvGoodsImg);
        // The top-right button serves as the submit action for the form.
        btnOpt.setText("完成");
        tvLeft.setBackgroundResource(R.drawable.navigation_back);
    }

    /**
     * 选择图片返回
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        XL.d(TAG, TAG + "==>onNewIntent选择图片返回");
        if (intent != null)
        {
            // The picker is started with startActivity and given this class name, so its choice
            // comes back here rather than in onActivityResult.
            List<ImgLocalItem> chooseImageList = (List<ImgLocalItem>) intent.getSerializableExtra("extra_image_list");
            if (chooseImageList != null && chooseImageList.size() > 0)
            {
                for (ImgLocalItem imageItem : chooseImageList)
                {
                    ImgMixItem item = new ImgMixItem();
                    item.setImageUrl(imageItem.getSourcePath());
                    item.setIsLocalImage(0);
                    // The index equals the position at append time: with 2 images already present,
                    // two new picks get indices 2 and 3.
                    item.setImageIndex(mDatas.size());
                    mDatas.add(item);
                }
                // A fresh adapter is built over the same list so the grid shows the appended
                // items.
                mAdapter = new GoodsImageAdapter(this, mDatas);
                gvGoodsImg.setAdapter(mAdapter);

            }
        }
        XL.d(TAG, TAG + "==>onActivityResult:" + mAdapter.getCount());
    }

    /**
     * 返回放大图片浏览
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent means the zoom screen returned nothing, and the list is left as it is.
        if (requestCode == ZOOM_IMAGE_REQUST_CODE && data != null)
        {
            XL.d(TAG, TAG + "==>onActivityResult点击图片放大返回");
            List<Integer> deletedImageIndexs = (List<Integer>) data.getSerializableExtra("delete_id_list_int");
            if (deletedImageIndexs != null && deletedImageIndexs.size() > 0)
            {
                // Removal is done by the adapter using the imageIndex values the zoom screen
                // reports back, not grid positions.
                mAdapter.deleteItemByGoodsIndexList(deletedImageIndexs);
            }

        }
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Both callbacks write the label, so it follows the wheel while scrolling and not only on OK;
     * the label text is later read as the chosen category.
     */
    private WheelPopupWindow.OnSelectedChangedListener cateSelectedChangedListener = new WheelPopupWindow.OnSelectedChangedListener()
    {
        /**
         * 选中点变化
         * @param selectedIndex
         * @param news
         */
        @Override
        public void onSelected(int selectedIndex, String news)
        {
            tvGoodsCateName.setText(news);
        }

        @Override
        public void onOkClick(int selectedIndex, String news)
        {
            tvGoodsCateName.setText(news);
        }
    };

    private void showCatePopWindow()
    {
        // A new popup is built on each open from mCates; the third argument is passed as it
        // stands.
        mCateWheelPopup = new WheelPopupWindow(this, mCates, 1);
        mCateWheelPopup.setOnSelectedChangedListener(cateSelectedChangedListener);
        // Removing the placeholder text makes the wheel preselect the current category. When
        // nothing is chosen yet, the label equals the placeholder and becomes an empty string.
        String selectedItem = tvGoodsCateName.getText().toString().replace(getString(R.string.not_select_cate), "");
        mCateWheelPopup.showPopupWindow(llTop, Gravity.BOTTOM);
        // The selection is applied after the popup is shown, matching the order used for the price
        // popup.
        mCateWheelPopup.setSelection(selectedItem);

    }

    private WheelPopupWindow mPriceWheelPopup;

    /**
     * Same behaviour as the category listener, writing to the price label instead.
     */
    private WheelPopupWindow.OnSelectedChangedListener priceSelectedChangedListener = new WheelPopupWindow.OnSelectedChangedListener()
    {
        /**
         * 选中点变化
         * @param selectedIndex
         * @param news
         */
        @Override
        public void onSelected(int selectedIndex, String news)
        {
            tvPriceRangeName.setText(news);
        }

        @Override
        public void onOkClick(int selectedIndex, String news)
        {
            tvPriceRangeName.setText(news);
        }
    };

    private void showPricePopWindow()
    {
        mPriceWheelPopup = new WheelPopupWindow(this, mPrices, 1);
        mPriceWheelPopup.setOnSelectedChangedListener(priceSelectedChangedListener);
        // Same placeholder stripping as the category popup, but with the not_select string that
        // the price label uses.
        String selectedItem = tvPriceRangeName.getText().toString().replace(getString(R.string.not_select), "");
        mPriceWheelPopup.showPopupWindow(llTop, Gravity.BOTTOM);
        mPriceWheelPopup.setSelection(selectedItem);

    }

    /**
     * Linear search by exact name over the parsed pairs. It returns -1 when no name matches, for
     * example while the label still shows the placeholder; the submit checks block that case
     * before uploadFile.
     */
    public int getGoodsCateIdByName(String goodsCateName)
    {
        int cateId = -1;
        for (SelectItem selectItem : mCateDatas)
        {
            if (selectItem.itemName.equals(goodsCateName))
            {
                cateId = selectItem.itemId;
                break;
            }
        }
        return cateId;
    }

    /**
     * Same lookup over the price pairs, returning -1 when the label matches no parsed name.
     */
    public int getPriceRangeIdByName(String goodsPriceName)
    {
        int priceId = -1;
        for (SelectItem selectItem : mPriceDatas)
        {
            if (selectItem.itemName.equals(goodsPriceName))
            {
                priceId = selectItem.itemId;
                break;
            }
        }
        return priceId;
    }

    /**
     * Receives the outcome of uploadGoodsImg, which runs on a pool thread. The Handler is created
     * while the activity is constructed, so handleMessage runs on that thread's looper and may
     * touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 100 means every picked image was uploaded, including the case of zero picked
                // images.
                case 100:
                    dismissDialog();
                    // Only a newly created item raises the cached shop goods count; the flag
                    // increment tells other screens to refresh user info.
                    if (mGoodsId == -1)
                    {
                        UserInfo userInfo = AppApplication.userInfo;
                        if (userInfo != null)
                        {
                            AppApplication.mUserInfoRefreshFlag++;
                            userInfo.setShopTotalGoods(userInfo.getShopTotalGoods() + 1);
                        }
                    }
                    // Result code 200 tells the caller the item was saved.
                    setResult(200);
                    finish();
                    break;
                case 400:
                    dismissDialog();
                    // obj holds the boxed goods id, so toString then parseInt gives back the int.
                    int goodsId = Integer.parseInt(msg.obj.toString());
                    int successImgTotal = msg.arg1;
                    // For a new item with no uploaded images, the record is deleted so no
                    // imageless goods remain. Otherwise the id is kept and the server's image list
                    // is reloaded; for example, 3 picked with 1 uploaded gives arg1 = 1 and leads
                    // to querySuccessImg.
                    if (successImgTotal == 0 && mGoodsId == -1)
                    {
                        delGoods(goodsId);
                    }
                    else
                    {
                        mGoodsId = goodsId;
                        querySuccessImg(goodsId);
                    }
                    break;
            }
        }
    };

    /**
     * 获取剩余可选图片总数，最多9张
     */
    private int getAvailableSize()
    {
        // The limit is 9 images: with 7 in the grid the picker may return 2 more. The clamp keeps
        // the count from going negative if the list ever holds more than 9.
        int availSize = 9 - mDatas.size();
        if (availSize < 0)
        {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * 方法名：querySuccessImg
     * 方法功能：查询上传成功的图片
     * 参 数：@param goodsId
     * 返回值：void
     */
    public void querySuccessImg(int goodsId)
    {
        // The reply arrives in onMessageCallBack as type 4, which rebuilds mDatas from the server
        // list.
        showDialog(getString(R.string.query_success_goods_img));
        HttpLogic.getInstance(new GoodsInfoBean())
                .postSynURL(mHandler, new GoodInfoParams(String.valueOf(goodsId)), 4);
    }

    private void delGoods(int goodsId)
    {
        showDialog(getString(R.string.delete_goods_desc));
        // The reply arrives as type 1, which finishes the screen.
        HttpLogic.getInstance(new CommonBean())
                .postSynURL(mHandler, new DeleteGoodsParams(String.valueOf(goodsId)), 1);
    }

    /**
     * 方法功能：检查商品发布内容是否有修改
     * 参 数：
     * 返回值：boolean true有改变，false没改变
     */
    public boolean checkContent()
    {
        // The labels are trimmed but the description is not, so added spaces in the text count as
        // a change.
        String currentCateName = tvGoodsCateName.getText().toString().trim();
        String currentPriceName = tvPriceRangeName.getText().toString().trim();
        String currentGoodsInfo = etGoodsInfo.getText().toString();
        if (!currentGoodsInfo.equals(mGoodsInfo) || !currentCateName.equals(mGoodsCateName) || !currentPriceName.equals(mPriceRangeName))
        {
            return true;
        }
        // The shared scratch list is cleared on each call so URLs from an earlier check do not
        // carry over.
        currentImageUrl.clear();
        for (ImgMixItem item : mDatas)
        {
            currentImageUrl.add(item.getImageUrl());
        }
        // With equal counts and every original URL present, the images count as unchanged; order
        // is ignored. For example, [a,b] against [b,a] is unchanged, while [a,a] against [a,b] is
        // changed because b is missing.
        if (currentImageUrl.size() != mGoodsImg.size())
        {
            return true;
        }
        boolean isContainAll = currentImageUrl.containsAll(mGoodsImg);
        if (isContainAll)
        {
            return false;
        }
        return true;
    }

    /**
     * A scratch buffer used only by checkContent.
     */
    List<String> currentImageUrl = new ArrayList<String>();

    private void uploadFile()
    {
        String goodsInfo = etGoodsInfo.getText().toString();
        String goodsCateName = tvGoodsCateName.getText().toString();
        // Category and price ids are found by looking up the visible labels, so the labels must
        // match the parsed resource names exactly.
        int goodsCateId = getGoodsCateIdByName(goodsCateName);
        String priceRangeName = tvPriceRangeName.getText().toString();
        int priceRangeId = getPriceRangeIdByName(priceRangeName);
        // The first and last arguments are null. For a new item no goods id or image URLs are set,
        // so the request creates an item.
        AddGoodsParams params = new AddGoodsParams(null, String.valueOf(goodsCateId), String.valueOf(priceRangeId), goodsInfo, null);
        if (mGoodsId != -1)
        {
            // When editing, the remaining server images (flag 1) are sent as a Base64-encoded JSON
            // array of URLs. If none remain, goodsUrl is left unset.
            List<String> remoteImageUrls = new ArrayList<String>();
            for (ImgMixItem imageItem : mDatas)
            {
                if (imageItem.getIsLocalImage() == 1)
                {
                    remoteImageUrls.add(imageItem.getImageUrl());
                }
            }
            if (remoteImageUrls.size() > 0)
            {
                JSONArray imageUrls = new JSONArray(remoteImageUrls);
                XL.d(TAG, TAG + "==>uploadFile,网络图片json字符串:" + imageUrls.toString());
                params.setGoodsUrl(Base64.encode(imageUrls.toString().getBytes()));
            }
            // Setting the id turns the request into an update of the existing item.
            params.setGoodsId(String.valueOf(mGoodsId));
        }
        showDialog(getString(R.string.cy_submit));
        // The reply arrives as type 2, which starts the image upload once the text fields are
        // saved.
        HttpLogic.getInstance(new UploadGoodsBean())
                .postSynURL(mHandler, params, 2);
    }

    private void uploadGoodsImg(int goodsId)
    {
        // Looper.prepare throws when the thread already has a Looper, so it runs only on a pool
        // thread that lacks one.
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        String url = "http://api.example/index.php/goods/addGoodsImg/";
        // Every request sends the same goodsId form field, and each image is posted in its own
        // request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsId", String.valueOf(goodsId));
        // Only flag-0 items are counted. Server images (flag 1) are skipped because they already
        // exist there.
        int successCount = 0;
        int localImageCount = 0;
        for (ImgMixItem imageItem : mDatas)
        {
            // A new file list per item, so each request carries exactly one image.
            List<FormFile> files = new ArrayList<FormFile>();
            if (imageItem.getIsLocalImage() == 0)
            {
                localImageCount++;
                try
                {
                    // The EXIF camera make labels the image source, with a fixed fallback text
                    // when the make is missing or blank.
                    ExifInterface exifInterface = new ExifInterface(imageItem.getImageUrl());
                    String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                    String imgSource = "";
                    if (!TextUtils.isEmpty(make))
                    {
                        imgSource += make;
                    }
                    imgSource = imgSource.trim();
                    if (TextUtils.isEmpty(imgSource))
                    {
                        imgSource = "其它";
                    }
                    XL.d(TAG, TAG + "==>uploadGoodsImg,图片来源:" + imgSource);
                    // The temp file name is the cache folder, a fixed prefix and the Base64 of the
                    // source label, so images with the same make get the same temp path.
                    String compressImageUrl = GlobalConstants.CACHE_GOODSTEMP_IMGAGE + "android_" + Base64.encode(imgSource.getBytes()) + ".jpg";
                    ImageCompress.getInstance(this)
                            .compressImage(imageItem.getImageUrl(), compressImageUrl);

                    files.add(FormFile.buildFormFile(compressImageUrl, "goodsImg"));
                    CommonBean commonBean = new CommonBean();
                    // Up to three attempts per image, stopping at the first reply with code 200.
                    // For example, fail, fail, succeed adds 1 to successCount; three failures add
                    // nothing.
                    int tryCount = 3;
                    for (int i = 0; i < tryCount; i++)
                    {
                        HttpLogic httpLogic = new HttpLogic(new CommonBean());
                        commonBean = (CommonBean) httpLogic.postSynchronizeURL(url, params, files);
                        if (commonBean != null && commonBean.getCode() == 200)
                        {
                            successCount++;
                            break;
                        }
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    XL.d(TAG, TAG + "==>uploadFile,压缩图片出现错误!");
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                    XL.d(TAG, TAG + "==>uploadFile,压缩图片出现内存溢出错误!");
                }
            }

        }
        // Equal counts, including 0 of 0 when only server images remain, send 100; any shortfall
        // sends 400 with the success count and goods id.
        if (successCount == localImageCount)
        {
            Message message = new Message();
            message.what = 100;
            handler.sendMessage(message);
        }
        else
        {
            Message message = new Message();
            message.what = 400;
            message.arg1 = successCount;
            message.obj = goodsId;
            handler.sendMessage(message);
        }
    }

    @Override
    public void initEvent()
    {
        // The back control finishes without setting a result, so the caller sees no change.
        tvLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideInputMode();
                finish();
            }
        });
        btnOpt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideInputMode();
                // The checks run in order: at least one image, then a category, then a price
                // range, then whether anything changed. The first failing check shows its toast
                // and stops.
                if (mDatas.size() == 0)
                {
                    ToastUtil.showErrorToast(getString(R.string.not_select_img));
                }
                else
                {
                    String goodsCateName = tvGoodsCateName.getText().toString();
                    if (goodsCateName.equals(getString(R.string.not_select_cate)))
                    {
                        ToastUtil.showErrorToast(getString(R.string.not_select_goods_cate));
                    }
                    else
                    {
                        String priceRangeName = tvPriceRangeName.getText().toString();
                        if (priceRangeName.equals(getString(R.string.not_select)))
                        {
                            ToastUtil.showErrorToast(getString(R.string.not_select_goods_price));
                        }
                        else
                        {
                            if (!checkContent())
                            {
                                ToastUtil.showInfoToast(getString(R.string.content_not_changed));
                                return;
                            }
                            else
                            {
                                // The fast-double-click guard stops a second tap from starting a
                                // second upload of the same form.
                                if (!CommonUtils.isFastDoubleClick())
                                {
                                    uploadFile();
                                }
                            }
                        }
                    }
                }
            }
        });


        rlGoodsCate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideInputMode();
                showCatePopWindow();
            }
        });
        rlPriceRange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideInputMode();
                showPricePopWindow();
            }
        });
        gvGoodsImg.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                hideInputMode();
                // A position equal to mDatas.size() is treated as the add cell after the last
                // image, which opens the picker; any other position opens the zoom and delete
                // screen for that image.
                if (position == mDatas.size())
                {
                    XL.d(TAG, TAG + "==>setOnItemClickListener选中图片,列表项索引:" + position);
                    Intent intent = new Intent(GoodsUploadActivity.this, ImgBucketChooseActivity.class);
                    // The picker is told how many images may still be added, based on
                    // getAvailableSize.
                    intent.putExtra("extra_image_num_int", getAvailableSize());
                    // The class name lets the picker route its result back to this activity, where
                    // it arrives in onNewIntent.
                    intent.putExtra("extra_pre_class_string", GoodsUploadActivity.class.getName());
                    startActivity(intent);
                }
                else
                {
                    XL.d(TAG, TAG + "==>setOnItemClickListener查看图片");
                    Intent intent = new Intent(GoodsUploadActivity.this, ImgListZoomDelActivity.class);
                    // The whole list is passed and the activity is started for a result, so the
                    // indices deleted there come back to onActivityResult.
                    intent.putExtra("extra_image_list", (Serializable) mDatas);
                    intent.putExtra("extra_img_position_int", position);
                    startActivityForResult(intent, ZOOM_IMAGE_REQUST_CODE);
                }

            }
        });

    }

    @Override
    public void init(Intent intent)
    {
        // A missing extra defaults to -1, which makes this a new item.
        mGoodsId = intent.getIntExtra("goods_id_int", -1);
        if (mGoodsId != -1)
        {
            mGoodsInfo = intent.getStringExtra("goods_info_string");
            mGoodsCateName = intent.getStringExtra("goods_cate_name_string");
            mPriceRangeName = intent.getStringExtra("price_range_name_string");
            mGoodsImg = intent.getStringArrayListExtra("goods_small_image_array_string");
            mIsGoodsUploadAgain = intent.getBooleanExtra("is_goods_upload_again_boolean", false);
            // Empty names fall back to the placeholder text, so checkContent compares like with
            // like against the label shown before a choice is made.
            if (TextUtils.isEmpty(mGoodsCateName))
            {
                mGoodsCateName = getString(R.string.not_select_cate);
            }
            if (TextUtils.isEmpty(mPriceRangeName))
            {
                mPriceRangeName = getString(R.string.not_select);
            }
            // Confirming the earlier failure happens during init, while the form is still being
            // set up.
            if (mIsGoodsUploadAgain)
            {
                confirmFails();
            }
        }
    }

    private void confirmFails()
    {
        // The reply arrives as type 3, which only sets result 600 on success and keeps the screen
        // open.
        ConfirmFailsParams params = new ConfirmFailsParams(String.valueOf(mGoodsId));
        showDialog(getString(R.string.cy_loading));
        HttpLogic.getInstance(new CommonBean())
                .postSynURL(mHandler, params, 3);
    }

    @Override
    public void operateData()
    {
        if (mGoodsId != -1)
        {
            etGoodsInfo.setText(mGoodsInfo);
            tvGoodsCateName.setText(mGoodsCateName);
            tvPriceRangeName.setText(mPriceRangeName);
            tvTitle.setText(R.string.goodsEdit);
        }
        else
        {
            tvTitle.setText(getString(R.string.goodsUpload));
        }
        // Server images are flagged 1, so uploadGoodsImg skips them and uploadFile resends them as
        // URLs.
        if (mGoodsImg != null)
        {
            for (String imageUrl : mGoodsImg)
            {
                ImgMixItem goodsImageItem = new ImgMixItem();
                goodsImageItem.setImageUrl(imageUrl);
                goodsImageItem.setIsLocalImage(1);
                goodsImageItem.setImageIndex(mDatas.size());
                mDatas.add(goodsImageItem);
            }
        }

        mAdapter = new GoodsImageAdapter(this, mDatas);
        gvGoodsImg.setAdapter(mAdapter);
        // Each entry is split on underscores into an id and a name. An entry like 5_Name gives id
        // 5 and label Name, entries with id -1 are left out, and any text after a second
        // underscore is dropped.
        String[] cateArray = getResources().getStringArray(R.array.filterArray);
        String[] priceArray = getResources().getStringArray(R.array.priceArray);
        for (String s : cateArray)
        {
            String[] idNames = s.split("_");
            if (!idNames[0].equals("-1"))
            {
                mCates.add(idNames[1]);
                SelectItem selectItem = new SelectItem(Integer.parseInt(idNames[0]), idNames[1], false);
                mCateDatas.add(selectItem);
            }
        }
        for (String s : priceArray)
        {
            String[] idNames = s.split("_");
            if (!idNames[0].equals("-1"))
            {
                mPrices.add(idNames[1]);
                SelectItem selectItem = new SelectItem(Integer.parseInt(idNames[0]), idNames[1], false);
                mPriceDatas.add(selectItem);
            }
        }
    }


    /**
     * msg.what is the request type passed to postSynURL: 1 delete, 2 save fields, 3 confirm
     * failure, 4 query images.
     */
    @Override
    public void onMessageCallBack(Message msg)
    {
        switch (msg.what)
        {
            // After a delete the screen always closes, with result 200 only when the server
            // replied with code 200.
            case 1:
                CommonBean objType = (CommonBean) msg.obj;
                dismissDialog();
                if (objType != null)
                {
                    if (objType.getCode() == 200)
                    {
                        setResult(200);
                    }
                }
                else
                {
                    ToastUtil.showErrorToast(getString(R.string.server_time_out));
                    dismissDialog();
                }
                finish();
                break;
            // On a save reply with code 200, the dialog stays open while the images upload on a
            // pool thread; handler dismisses it on 100 or 400.
            case 2:
                UploadGoodsBean uploadGoodsBean = (UploadGoodsBean) msg.obj;
                if (uploadGoodsBean != null)
                {
                    if (uploadGoodsBean.getCode() == 200)
                    {
                        final int goodsId = uploadGoodsBean.getGoodsId();
                        AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                uploadGoodsImg(goodsId);
                            }
                        });
                    }
                    else
                    {
                        dismissDialog();
                        ToastUtil.showErrorToast(getString(R.string.submit_data_failure));
                    }
                }
                else
                {
                    dismissDialog();
                    ToastUtil.showErrorToast(getString(R.string.server_time_out));
                }
                break;
            // The confirm reply only closes the dialog; success sets result 600 for the caller.
            case 3:
                CommonBean commonBean = (CommonBean) msg.obj;
                dismissDialog();

                if (commonBean != null && commonBean.getCode() == 200)
                {
                    setResult(600);
                }
                break;
            case 4:
                // The dialog is closed 2 seconds later, whatever the reply.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissDialog();
                    }
                }, 2000);
                GoodsInfoBean bean = (GoodsInfoBean) msg.obj;
                if (bean != null && bean.getCode() == 200)
                {
                    List<String> successImgUrl = new ArrayList<String>();
                    List<String> oldUrls = new ArrayList<String>();
                    // mDatas is replaced with the server's image list, flagged 1. A later submit
                    // then sends these as URLs and uploads no files again.
                    mDatas.clear();
                    GoodsInfo info = bean.getGoodsInfo();
                    for (GoodsImgInfo goodsImg : info.getGoodsImgArr())
                    {
                        successImgUrl.add(goodsImg.getImgUrl());
                    }

                    if (successImgUrl != null)
                    {

                        for (String imageUrl : successImgUrl)
                        {
                            ImgMixItem goodsImageItem = new ImgMixItem();
                            goodsImageItem.setImageUrl(imageUrl);
                            goodsImageItem.setIsLocalImage(1);
                            goodsImageItem.setImageIndex(mDatas.size());
                            mDatas.add(goodsImageItem);
                        }
                    }
                    // The adapter keeps the same mDatas list, so a notify is enough to redraw the
                    // grid.
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    ToastUtil.showErrorToast(getString(R.string.server_time_out));
                    // When the query fails, the screen closes instead of leaving an empty image
                    // grid.
                    this.finish();
                }
                break;
        }
    }

}
