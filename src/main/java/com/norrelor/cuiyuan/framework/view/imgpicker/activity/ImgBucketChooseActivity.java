/*
 * Image picker grid where the user chooses up to mImageNum local images, previews them or takes a
 * photo, then returns the chosen list to the calling screen by class name. Each onResume starts a
 * background thread that loads buckets and all images through ImgFetcher. The handler then
 * prepends a synthetic "所有相册" bucket, reloads the grid for the current bucket, recounts the
 * selection and updates the buttons. Selection lives in each ImgLocalItem's isSelected flag, and
 * the adapter callback keeps mSelectedItemCount in step with it. In the all-images bucket, grid
 * position 0 is the camera entry, so later positions are shifted down by one before preview.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.constants.GlobalConstants;
import com.norrelor.cuiyuan.common.utils.FileUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.imgpicker.adapter.ImgGridAdapter;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgBucket;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;
import com.norrelor.cuiyuan.framework.view.imgpicker.popwindow.BucketSelectPopWindow;
import com.norrelor.cuiyuan.framework.view.imgpicker.util.ImgFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Title:ImgBucketChooseActivity<br>
 * Description:图片选择页<br>
 */
public class ImgBucketChooseActivity extends BaseActionBtnActivity {

    private GridView gvImages;
    private TextView tvBucket;
    private TextView tvPreview;

    private ImgGridAdapter mAdapter;
    private BucketSelectPopWindow mPopWindow;
    private ImgFetcher mHelper;

    // 外部界面的类名
    private String mCallingActivity = "";
    /**
     * Request code that ties the camera result back to onActivityResult.
     */
    private static final int TAKE_PICTURE = 200;
    // 总数据
    private List<ImgBucket> mBuckets = new ArrayList<ImgBucket>();
    // 当前相册数据
    private List<ImgLocalItem> mDatas = new ArrayList<ImgLocalItem>();
    /**
     * Images from every bucket, used only to fill the synthetic all-images bucket.
     */
    private List<ImgLocalItem> mAllImages = new ArrayList<ImgLocalItem>();
    // 当前已选数量
    private int mSelectedItemCount = 0;
    // 最大选择数量
    private int mImageNum = 1;
    // 当前选中的相册名称
    private String mCurrentBucketName = "所有相册";
    // 是否是第一加载
    private boolean isFirstLoad = true;
    /**
     * File the camera is asked to write into; set by takePhoto and handed on after a successful
     * capture.
     */
    private String mPath;

    // 取SD卡获取数据完成时传回的数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Two-element array built in loadBucketData, holding the bucket list at index 0 and
            // all images at index 1.
            Object[] result = (Object[]) msg.obj;
            mBuckets = (List<ImgBucket>) result[0];
            mAllImages = (List<ImgLocalItem>) result[1];
            // The order matters here. setAllBuckets must add the "所有相册" bucket before loadData
            // searches for it, and setSelectedItemCount reads index 0, which holds that bucket
            // only after the insert.
            setAllBuckets();
            loadData(mCurrentBucketName);
            setSelectedItemCount();
            setOkBtnStatus();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // On a successful capture the new photo opens in the single-image screen along
                    // with the caller's class name; a cancelled capture does nothing.
                    Intent intent = new Intent(this, ImgOneZoomActivity.class);
                    intent.putExtra("extra_pre_class_string", mCallingActivity);
                    intent.putExtra("extra_img_path_string", mPath);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh flag is true only on the first resume, yet the data is reloaded on every
        // resume.
        loadBucketData(isFirstLoad);
        isFirstLoad = false;
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_img_bucket_choose;
    }

    @Override
    public void initView() {
        super.initView();
        btnOpt.setText("完成");
        // Stays disabled until setOkBtnStatus sees at least one selection.
        btnOpt.setEnabled(false);

        gvImages = (GridView) findViewById(R.id.gvImages);
        tvBucket = (TextView) findViewById(R.id.tvBucket);
        tvPreview = (TextView) findViewById(R.id.tvPreview);
    }

    @Override
    public void initParam() {
        super.initParam();

        Intent intent = getIntent();
        if (intent != null) {
            // Keeps the default of 1 when the caller gives no limit.
            mImageNum = intent.getIntExtra("extra_image_num_int", mImageNum);
            mCallingActivity = intent.getStringExtra("extra_pre_class_string");
        }

    }

    @Override
    public void initData() {
        super.initData();

        // The adapter holds mDatas itself, so the clear and addAll in loadData change what the
        // grid shows.
        mAdapter = new ImgGridAdapter(this, mDatas);
        mPopWindow = new BucketSelectPopWindow(this);
        mHelper = ImgFetcher.getInstance(this);

    }

    @Override
    public void initEvent() {
        super.initEvent();

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 完成按钮点击
        btnOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Walks the first bucket, which after loading is the all-images bucket, and
                // collects selected items in order up to mImageNum. With a limit of 3 and 5
                // flagged items, only the first 3 are sent.
                ArrayList<ImgLocalItem> list = new ArrayList<ImgLocalItem>();
                // 获取全部图片中按钮被选中的项
                int selectedCount = 0;
                for (ImgLocalItem imgItem : mBuckets.get(0).imageList) {
                    if (selectedCount == mImageNum)
                        break;
                    if (imgItem.isSelected) {
                        selectedCount++;
                        list.add(imgItem);
                    }
                }

                // 回调到指定类
                Intent intent = new Intent();
                intent.setClassName(ImgBucketChooseActivity.this, mCallingActivity);
                intent.putExtra("extra_image_list", list);
                // With CLEAR_TOP and SINGLE_TOP, an instance of the caller already in the task has
                // the screens above it cleared and receives the list through onNewIntent rather
                // than being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // 列表子项点击
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 拍照页
                if (mCurrentBucketName.equals("所有相册")) {
                    // Only in the all-images bucket: tapping cell 0 opens the camera, and tapping
                    // cell 3 previews image index 2.
                    if (position == 0) {
                        takePhoto();
                        return;
                    } else {
                        position = position - 1;
                    }
                }
                //  跳转到大图预览页
                Intent intent = new Intent(ImgBucketChooseActivity.this, ImgListZoomActivity.class);
                intent.putExtra("extra_bucket_name_string", mCurrentBucketName);
                intent.putExtra("extra_image_num_int", mImageNum);
                intent.putExtra("extra_has_selected_count_int", mSelectedItemCount);
                intent.putExtra("extra_pre_class_string", mCallingActivity);
                intent.putExtra("extra_img_position_int", position);
                startActivity(intent);
            }
        });

        // 复选框监听
        mAdapter.setOnItemCheckChangedListener(new ImgGridAdapter.OnItemCheckChangedListener() {
            @Override
            public void onCheckChanged(ImgLocalItem imageItem) {
                // Unselecting is always allowed, but selecting is refused once the limit is
                // reached. With a limit of 3 and 3 chosen, tapping an unchosen image shows the
                // toast, while tapping a chosen one drops the count to 2.
                if (mSelectedItemCount >= mImageNum && !imageItem.isSelected) {
                    showToast("你最多只能选择" + mImageNum + "张照片");
                } else {
                    // The count is adjusted from the old flag, so it must come before the flag is
                    // flipped.
                    mSelectedItemCount = imageItem.isSelected ? mSelectedItemCount - 1 : mSelectedItemCount + 1;
                    imageItem.isSelected = !imageItem.isSelected;
                    mAdapter.setIsFull(mSelectedItemCount == mImageNum);
                    setOkBtnStatus();
                }
            }
        });

        // 点击选择相册按钮
        tvBucket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The latest loaded buckets are passed on each open, because mBuckets is replaced
                // on every load.
                mPopWindow.setDatas(mBuckets);
                mPopWindow.showPopupWindow(titleBar, Gravity.BOTTOM);
            }
        });

        // 预览按钮
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImgBucketChooseActivity.this, ImgListZoomActivity.class);
                intent.putExtra("extra_bucket_name_string", mCurrentBucketName);
                intent.putExtra("extra_image_num_int", mImageNum);
                intent.putExtra("extra_has_selected_count_int", mSelectedItemCount);
                // Preview mode starts at the first image and sets the preview flag, unlike a tap
                // on a grid cell.
                intent.putExtra("extra_img_position_int", 0);
                intent.putExtra("extra_is_preview_boolean", true);
                intent.putExtra("extra_pre_class_string", mCallingActivity);
                startActivity(intent);
            }
        });

        mPopWindow.setOnItemSelectedListener(new BucketSelectPopWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String bucketName) {
                // Picking an album updates the label and reloads the grid with that album's
                // images.
                tvBucket.setText(bucketName);
                loadData(bucketName);
            }
        });

    }


    // 从SD卡获取相册数据
    private void loadBucketData(final boolean isRefresh) {
        // The lists are fetched off the main thread. They are replaced on the main thread when the
        // handler message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mHelper is set in initData during onCreate, so it exists before onResume starts
                // this thread. The handler does not check the what code.
                List<ImgBucket> buckets = mHelper.getImagesBucketList(isRefresh);
                List<ImgLocalItem> allImages = mHelper.getAllImages();
                Message message = new Message();
                message.what = 100;
                message.obj = new Object[]{buckets, allImages};
                handler.sendMessage(message);
            }
        }).start();
    }

    // 设置确认按钮状态
    private void setOkBtnStatus() {
        // At zero the buttons are disabled; otherwise they show the counts, for example 2 of 9
        // gives "完成(2/9)" and "预览(2)".
        if (mSelectedItemCount <= 0) {
            btnOpt.setText("完成");
            btnOpt.setEnabled(false);
            tvPreview.setText("预览");
            tvPreview.setEnabled(false);
        } else {
            btnOpt.setText("完成" + "(" + mSelectedItemCount + "/" + mImageNum + ")");
            btnOpt.setEnabled(true);
            tvPreview.setText("预览(" + mSelectedItemCount + ")");
            tvPreview.setEnabled(true);
        }
    }

    // 设置全部相册
    private void setAllBuckets() {
        // isSelected marks this bucket as the current one. Inserting at index 0 is what lets the
        // finish button and setSelectedItemCount read it through get(0).
        ImgBucket allBucket = new ImgBucket();
        allBucket.bucketName = "所有相册";
        allBucket.isSelected = mCurrentBucketName.equals("所有相册");
        allBucket.imageList.addAll(mAllImages);
        allBucket.count = mAllImages.size();
        mBuckets.add(0, allBucket);
    }

    // 加载数据
    private void loadData(String bucketName) {
        // mCurrentBucketName is set even when no bucket matches. In that case mDatas stays empty
        // and the adapter is not set again.
        mDatas.clear();
        mCurrentBucketName = bucketName;

        for (ImgBucket item : mBuckets) {
            if (item.bucketName.equals(bucketName)) {
                mDatas.addAll(item.imageList);

                // 如果选择的是所有相册
                if (bucketName.equals("所有相册")) {
                    mAdapter.setIsAll(true);
                } else {
                    mAdapter.setIsAll(false);
                }

                // Setting the adapter again redraws the grid with the new mDatas and the
                // all-images mode chosen above.
                gvImages.setAdapter(mAdapter);

                break;
            }
        }
    }

    // 设置已选数量
    private void setSelectedItemCount() {
        // Recounts selections after a reload from the all-images bucket, capped at mImageNum, so
        // the button counts match the items' flags.
        int selectedCount = 0;
        for (ImgLocalItem imgItem : mBuckets.get(0).imageList) {
            if (selectedCount == mImageNum)
                break;
            if (imgItem.isSelected) {
                selectedCount++;
            }
        }
        mSelectedItemCount = selectedCount;
    }

    // 调摄像头拍照
    private void takePhoto() {
        // The SD card check applies only below API 11; on later versions the camera always opens.
        if (Build.VERSION.SDK_INT < 11 && !FileUtil.isSdCard()) {
            ToastUtil.showInfoToast("SD卡不存在,无法使用该功能");
        } else {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The current time in milliseconds names the file, under the goods image cache
            // directory.
            File vFile = new File(GlobalConstants.CACHE_GOODSCACHE_IMGAGE + String.valueOf(System.currentTimeMillis()) + ".png");
            // A missing file needs its parent directories created so the camera can write there;
            // an existing one is deleted first.
            if (!vFile.exists()) {
                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            } else {
                if (vFile.exists()) {
                    vFile.delete();
                }
            }
            mPath = vFile.getPath();
            Uri cameraUri = Uri.fromFile(vFile);
            // With EXTRA_OUTPUT set, the camera writes the full image to mPath rather than
            // returning a thumbnail in the result.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        }
    }

}
