/*
 * Collects a used-goods listing (description, category, price range and up to nine images) and
 * submits it to the server, either as a new record or as an edit of the record whose id arrives in
 * the launching intent. init reads the intent, operateData fills the views and the category and
 * price lookups, and initEvent wires the clicks. Submitting first posts the text fields with
 * request code 2. When onMessageCallBack sees that succeed, it uploads each picked image on a pool
 * thread, and that thread reports back through the handler field. The handler then finishes the
 * page or, for a new record with no image uploaded, deletes the record. mDatas is the image list
 * shared by the grid, the picker callbacks and both upload steps.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.adapter.GoodsImageAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.SelectItem;
import com.norrelor.cuiyuan.bean.UploadGoodsBean;
import com.norrelor.cuiyuan.bean.params.AddGoodsParams;
import com.norrelor.cuiyuan.bean.params.ConfirmFailsParams;
import com.norrelor.cuiyuan.bean.params.DeleteGoodsParams;
import com.norrelor.cuiyuan.common.constants.GlobalConstants;
import com.norrelor.cuiyuan.common.utils.Base64;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.bean.FormFile;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgBucketChooseActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgListZoomDelActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgMixItem;
import com.norrelor.cuiyuan.popup.WheelPopupWindow;
import com.norrelor.cuiyuan.view.ActionBtnBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 文件名：OldGoodsUploadActivity.java
 * 描述信息：废旧商品上传页面
 */
public class OldGoodsUploadActivity extends UIBaseActivity {
	
	/**
	 * Request code for the zoom-and-delete viewer; onActivityResult only reads deletions when the
	 * result carries this code.
	 */
	private static final int ZOOM_IMAGE_REQUST_CODE = 100;
	private EditText etGoodsInfo;
	private TextView tvGoodsCateName;
	private GridView gvGoodsImg;
	/**
	 * Mixes picked files (isLocalImage 0) with images already on the server (isLocalImage 1); each
	 * item's imageIndex is its position at the time it was appended.
	 */
	private List<ImgMixItem> mDatas = new ArrayList<ImgMixItem>();// 需要上传的图片
	private GoodsImageAdapter mAdapter;
	private ActionBtnBar actionBtnBar;
	
	// 废旧商品详情
	private String mGoodsInfo;
	private String mGoodsCateName;
	/**
	 * Set in init from the intent; -1 means a new listing, any other value means editing an
	 * existing one and switches titles, fields and upload parameters.
	 */
	private int mGoodsId;
	private List<String> mGoodsImg;
	/**
	 * When true, init asks the server to confirm the earlier failed upload before the page is
	 * used.
	 */
	private boolean mIsGoodsUploadAgain = false;
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_old_goods_upload;
	}

	/**
	 * Adds a single "ok" action to the bar; initEvent matches that tag to start a submit.
	 */
	public void findView() {	
		actionBtnBar = (ActionBtnBar) getViewById(R.id.actionBtnBar);
		ActionBtnBar.ActionBtnBarItem item = actionBtnBar.createItem(getString(R.string.complete), "ok", R.drawable.action_bar_btn_bg);
		actionBtnBar.addItem(item);
		llTop = (LinearLayout) getViewById(R.id.llTop);
		etGoodsInfo = (EditText) getViewById(R.id.etGoodsInfo);
		rlGoodsCate = (RelativeLayout) getViewById(R.id.rlGoodsCate);
		tvGoodsCateName = (TextView) getViewById(R.id.tvGoodsCateName);
		rlPriceRange = (RelativeLayout) getViewById(R.id.rlPriceRange);
		tvPriceRangeName = (TextView) getViewById(R.id.tvPriceRangeName);
		gvGoodsImg = (GridView) getViewById(R.id.gvGoodsImg);
	}
	
	/**
	 * 选择图片后返回，添加选中的本地图片
	 */
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		XL.d(TAG, TAG + "==>onNewIntent选择图片返回");
		if (intent != null) {
			// The image picker hands its selection back through a new intent under this key rather
			// than through onActivityResult.
			List<ImgLocalItem> list = (List<ImgLocalItem>) intent.getSerializableExtra("extra_image_list");
			if (list != null && list.size() > 0) {
				for (ImgLocalItem item : list) {
					ImgMixItem goodsimgItem = new ImgMixItem();
					goodsimgItem.setImageUrl(item.getSourcePath());
					goodsimgItem.setIsLocalImage(0);
					// New items continue the index sequence, so with 2 images already present, 3
					// picked ones get indices 2, 3 and 4.
					goodsimgItem.setImageIndex(mDatas.size());
					mDatas.add(goodsimgItem);
				}
				// A fresh adapter is built over the grown list so the grid redraws with the added
				// images.
				mAdapter = new GoodsImageAdapter(this, mDatas);
				gvGoodsImg.setAdapter(mAdapter);
			}
		}
		// mAdapter already exists here because operateData builds it before any picker can be
		// opened.
		XL.d(TAG, TAG + "==>onActivityResult:" + mAdapter.getCount());
    }
	
	/**
	 * 处理返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 点击图片大图返回调用
		if (requestCode == ZOOM_IMAGE_REQUST_CODE && data != null) {
			XL.d(TAG, TAG + "==>onActivityResult点击图片放大返回");
			// Holds the imageIndex values the user removed in the viewer; the adapter drops the
			// matching items.
			List<Integer> list = (List<Integer>) data.getSerializableExtra("delete_id_list_int");
			if (list != null && list.size() > 0) {
				mAdapter.deleteItemByGoodsIndexList(list);
			}
		}
	}
	
	/**
	 * Each show call builds a new popup over the current mCates, so it always lists the parsed
	 * categories.
	 */
	private WheelPopupWindow mCateWheelPopup;// 废旧商品类别选择器	
	private RelativeLayout rlPriceRange;
	private TextView tvPriceRangeName;
	private WheelPopupWindow mPriceWheelPopup;// 废旧商品价格选择器	
	private LinearLayout llTop;	
	private String mPriceRangeName;
	/**
	 * Filled in operateData in the same order as mCates, giving each visible name its numeric id.
	 */
	private List<SelectItem> mCateDatas = new ArrayList<SelectItem>();
	private List<SelectItem> mPriceDatas = new ArrayList<SelectItem>();
	private List<String> mCates = new ArrayList<String>(); // 类别列表
	private List<String> mPrices = new ArrayList<String>(); // 价格列表
	private RelativeLayout rlGoodsCate;
	
	// 废旧商品分类选择器
	private WheelPopupWindow.OnSelectedChangedListener cateSelectedChangedListener = new WheelPopupWindow.OnSelectedChangedListener() {
		// 点击“确定”
		@Override
		public void onOkClick(int curIndex, String selectItem) {
			// Both the confirm click and a scroll of the wheel write straight into the label,
			// which later drives validation and id lookup.
			tvGoodsCateName.setText(selectItem);
		}
		
		@Override
		public void onSelected(int curIndex, String selectItem) {
			tvGoodsCateName.setText(selectItem);
		}
	};
	
	// 废旧商品价格选择器
	private WheelPopupWindow.OnSelectedChangedListener priceSelectedChangedListener = new WheelPopupWindow.OnSelectedChangedListener() {
		// 点击“确定”
		@Override
		public void onOkClick(int curIndex, String selectItem) {
			tvPriceRangeName.setText(selectItem);
		}
		
		@Override
		public void onSelected(int curIndex, String selectItem) {
			tvPriceRangeName.setText(selectItem);
		}
	};
	
	/**
	 * 显示废旧品类别对话框
	 */
	private void showCatePopWindow() {
		mCateWheelPopup = new WheelPopupWindow(this, mCates, 1);
		mCateWheelPopup.setOnSelectedChangedListener(cateSelectedChangedListener);
		// Strips the "not selected" placeholder so the wheel is never asked to select it; an empty
		// string is passed instead.
		String curCate = tvGoodsCateName.getText().toString().replace(getString(R.string.not_select_cate), "");
		mCateWheelPopup.showPopupWindow(llTop, Gravity.BOTTOM);
		// The selection is applied after the popup is shown.
		mCateWheelPopup.setSelection(curCate);
	}
	
	/**
	 * 显示废旧品价格对话框
	 */
	private void showPricePopWindow() {
		mPriceWheelPopup = new WheelPopupWindow(this, mPrices, 1);
		mPriceWheelPopup.setOnSelectedChangedListener(priceSelectedChangedListener);
		// Same placeholder stripping as the category popup, using the price placeholder text.
		String curPrice = tvPriceRangeName.getText().toString().replace(getString(R.string.not_select), "");
		mPriceWheelPopup.showPopupWindow(llTop, Gravity.BOTTOM);
		mPriceWheelPopup.setSelection(curPrice);
	}
	
	/**
	 * 根据废旧商品名称查找对应的ID
	 */
	public int getGoodsCateIdByName(String goodsCateName) {
		// Returns the first item whose name matches exactly, or -1 when none does, for example
		// when the label still shows a name absent from the resource list.
		int goodsCateId = -1;
		for (SelectItem selectItem : mCateDatas) {
			if (selectItem.itemName.equals(goodsCateName)) {
				goodsCateId = selectItem.itemId;
				break;
			}
		}
		
		return goodsCateId;
	}
	
	/**
	 * 根据价格字符串查找对应的ID
	 */
	public int getPriceRangeIdByName(String priceRangeName) {
		// Same first-match lookup over the price items, with -1 as the not-found value.
		int priceRangeId = -1;
		for (SelectItem selectItem : mPriceDatas) {
			if (selectItem.itemName.equals(priceRangeName)) {
				priceRangeId = selectItem.itemId;
				break;
			}
		}
		
		return priceRangeId;
	}
	
	/**
	 *  获取可选最大的图片个数
	 */
	@SuppressLint("HandlerLeak")
	private int getAvailableSize() {
		// At most nine images per listing; with 7 in the list the picker may add 2, and the result
		// is clamped at 0 if the list already holds more.
		int maxImageNum = 9;
		int availNum = maxImageNum - mDatas.size();
		if (availNum < 0) {
			availNum = 0;
		}
		
		return availNum;
	}
	
	/**
	 * 删除废旧商品
	 */
	private void delGoods(int goodsId) {
		// Used to remove a listing whose images all failed; the reply arrives in onMessageCallBack
		// as what 1.
		showDialog(getString(R.string.delete_goods_desc));
		HttpLogic httpParty = HttpLogic.getInstance(new CommonBean());
		DeleteGoodsParams params = new DeleteGoodsParams(goodsId + "");
		httpParty.postSynURL(mHandler, params, 1);
	}
	
	/**
	 * Sends the text part of the listing; images are uploaded separately only after this request
	 * succeeds.
	 */
	private void uploadFile() {
		// 获取简介内容
		String goodsInfo = etGoodsInfo.getText().toString();
		
		// 获取废旧商品分类ID
		String goodsCateName = tvGoodsCateName.getText().toString();
		// Ids are recovered from the displayed labels, so the labels must hold names taken from
		// the parsed resource lists.
		int goodsCateId = getGoodsCateIdByName(goodsCateName);

		// 获取价格范围ID
		String priceRangeName = tvPriceRangeName.getText().toString();
		int priceRangeId = getPriceRangeIdByName(priceRangeName);		
		
		// For a new listing the id and image-url arguments stay null.
		AddGoodsParams params = new AddGoodsParams(null, goodsCateId + "",
				priceRangeId + "", goodsInfo, null);
		if (mGoodsId != -1) {
			List<String> list = new ArrayList<String>();
			for (ImgMixItem item : mDatas) {
				// Only images that came from the server (flag 1) are sent here; picked files are
				// uploaded later by uploadGoodsImg.
				if (item.getIsLocalImage() == 1) {
					list.add(item.getImageUrl());
				}
			}
			
			if (list.size() > 0) {
				JSONArray imgUrls = new JSONArray(list);
				XL.d(TAG, TAG + "==>uploadFile,网络图片json字符串:" + imgUrls.toString());
				// The kept server URLs travel as a JSON array string, Base64 encoded, for example
				// ["a.jpg","b.jpg"] encoded as one field.
				String sDesInfo = Base64.encode(imgUrls.toString().getBytes());
				params.setGoodsUrl(sDesInfo);
			}
			
			params.setGoodsId(mGoodsId + "");
		}
		
		showDialog(getString(R.string.cy_submit));
		HttpLogic httpParty = HttpLogic.getInstance(new UploadGoodsBean());
		// The reply comes back to onMessageCallBack as what 2.
		httpParty.postSynURL(mHandler, params, 2);
	}
		
	/**
	 * Runs on a pool thread and blocks on each request in turn; it must not run on the main
	 * thread.
	 */
	private void uploadGoodsImg(int goodsId) {
		// Looper.prepare throws if the thread already has a looper, so it is only called when none
		// exists.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", goodsId + "");
		
		// count covers only picked files (flag 0); it is raised before the try, so an image that
		// fails to compress counts as a failure.
		int count = 0;
		int succeedCount = 0;
		String url = "http://shop.example/index.php/goods/addGoodsImg/";
		ExifInterface exif = null;
		for (ImgMixItem imageItem : mDatas) {
			List<FormFile> files = new ArrayList<FormFile>();
			if (imageItem.getIsLocalImage() == 0) {
				count++;
				String imgSourcePath;				
				try {
					exif = new ExifInterface(imageItem.getImageUrl());
					String maker = exif.getAttribute(ExifInterface.TAG_MAKE);
					String model = "";
					if (!TextUtils.isEmpty(maker)) {
						model = model + maker;
					}
					
					model = model.trim();
					if (TextUtils.isEmpty(model)) {
						model = "其它";
					}
					
					XL.d(TAG, TAG + "==>uploadGoodsImg,图片来源:" + model);
					
					// The temp name comes from the Base64 of the camera maker, so images from the
					// same maker reuse one file; this works because each is compressed and
					// uploaded before the next one starts.
					imgSourcePath = GlobalConstants.CACHE_GOODSTEMP_IMGAGE
							+ "android_" + Base64.encode(model.getBytes()) 
							+ ".jpg";
	
					ImageCompress imageCompress = ImageCompress.getInstance(this);
					imageCompress.compressImage(imageItem.getImageUrl(),
							imgSourcePath);
					
					FormFile formFile = FormFile.buildFormFile(imgSourcePath, "goodsImg");
					files.add(formFile);
					
					// 上传失败时重试
					int retryCount = 3;
					// Up to three attempts per image, stopping at the first reply whose code is
					// 200.
					for (int i = 0; i < retryCount; i++) {
						HttpLogic httpParty = new HttpLogic(new CommonBean());
						CommonBean bean = (CommonBean) httpParty.postSynchronizeURL(url, params, files);
						if (bean != null && bean.getCode() == 200) {
							succeedCount++;
							break;
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					XL.d(TAG, TAG + "==>uploadFile,压缩图片出现错误!");
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					XL.d(TAG, TAG + "==>uploadFile,压缩图片出现内存溢出错误!");
				}         
			}
		}

		// With no picked files both counts are 0, which is treated as full success.
		if (succeedCount == count) {
			Message message = new Message();
			message.what = 100;
			handler.sendMessage(message);
		} else {
			Message message = new Message();
			message.what = 400;
			message.arg1 = succeedCount;
			// Partial failure carries the success count and the new id, for example 3 picked with
			// 2 sent gives arg1 2 and the goods id.
			message.obj = goodsId;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Created on the main thread, so messages sent from the upload thread are handled on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissDialog();
				setResult(200);
				finish();
				break;
			case 400:
				dismissDialog();
				actionBtnBar.setItemIsEnable("ok", true);
				// Only a brand-new listing that got no image at all is deleted; edits and partial
				// uploads are kept and reported.
				if (msg.arg1 == 0 && mGoodsId == -1) {					
					// The id was boxed into msg.obj by uploadGoodsImg and is parsed back from its
					// string form.
					int goodsId = Integer.parseInt(msg.obj.toString());
					delGoods(goodsId);
				} else {
					ToastUtil.showErrorToast(getString(R.string.some_goods_img_upload_failure));					
					setResult(200);
					finish();
				}
				
				break;
			}
		}
	};

	/**
	 * Must run after init and findView, since it reads the fields init set and writes into the
	 * views.
	 */
	public void operateData() {
		// 判断是否浏览或编辑废旧商品		
		if (mGoodsId != -1) {
			etGoodsInfo.setText(mGoodsInfo);
			tvGoodsCateName.setText(mGoodsCateName);
			tvPriceRangeName.setText(mPriceRangeName);			
			actionBtnBar.setTitle(getString(R.string.goodsEdit));
		} else {
			actionBtnBar.setTitle(getString(R.string.goodsUpload));
		}
					
		if (mGoodsImg != null) {
			for (String image : mGoodsImg) {
				ImgMixItem goodsimgItem = new ImgMixItem();
				goodsimgItem.setImageUrl(image);
				// Server images are flagged 1 so uploadFile resends their URLs instead of
				// uploading them as files.
				goodsimgItem.setIsLocalImage(1);
				goodsimgItem.setImageIndex(mDatas.size());
				mDatas.add(goodsimgItem);
			}
		}
		
		mAdapter = new GoodsImageAdapter(this, mDatas);
		gvGoodsImg.setAdapter(mAdapter);
		
		// 读取商品分类列表
		String[] catelist = getResources().getStringArray(R.array.filterArray);
		// Each resource entry has the form "id_name"; entries whose id is "-1" are skipped, and
		// the rest fill the visible list and the id lookup in the same order.
		String[] pricelist = getResources().getStringArray(R.array.priceArray);
		for (String cate : catelist) {
			String[] cateIds = cate.split("_");
			if (!cateIds[0].equals("-1")) {
				mCates.add(cateIds[1]);
				SelectItem selectItem = new SelectItem(Integer.parseInt(cateIds[0]), cateIds[1], false);
				mCateDatas.add(selectItem);
			}
		}
		
		// 读取价格范围列表
		for (String price : pricelist) {
			String[] priceIds = price.split("_");
			if (!priceIds[0].equals("-1")) {
				mPrices.add(priceIds[1]);
				SelectItem selectItem = new SelectItem(Integer.parseInt(priceIds[0]), priceIds[1], false);
				mPriceDatas.add(selectItem);
			}
		}
	}

	/**
	 * Clicks are handled by the listeners set in initEvent.
	 */
	@Override
	public void onClick(View v) {}
	
	public void initEvent() {
		actionBtnBar.setOnItemClickListener(new ActionBtnBar.OnItemClickListener() {
			@Override
			public void onItemClicked(String tag) {
				// Checks run in a fixed order (images, then category, then price), and the first
				// failure shows its own toast.
				if (tag.equals("ok")) {
					hideInputMode();
					if (mDatas.size() == 0) {
						ToastUtil.showErrorToast(getString(R.string.not_select_img));
					} else {
						String cateName = tvGoodsCateName.getText().toString();
						if (cateName.equals(getString(R.string.not_select_cate))) {
							ToastUtil.showErrorToast(getString(R.string.not_select_goods_cate));
						} else {
							String priceName = tvPriceRangeName.getText().toString();
							if (priceName.equals(getString(R.string.not_select))) {
								ToastUtil.showErrorToast(getString(R.string.not_select_goods_price));
							} else {
								// The ok action is disabled while the submit is in flight and
								// re-enabled on every failure path.
								actionBtnBar.setItemIsEnable("ok", false);
								showDialog(getString(R.string.cy_submit));
							   	uploadFile();
							}
						} 
					} 
				} 
			}

			@Override
			public void onBackClicked() {
				hideInputMode();
				finish();
			}
		});
		
		// 废旧品价格显示及弹出价格选择框
		rlPriceRange.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideInputMode();
				showPricePopWindow();
			}
		});
		
		// 废旧品类别显示及弹出类别选择框
		rlGoodsCate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideInputMode();
				showCatePopWindow();
			}
		});
		
		gvGoodsImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideInputMode();
				// A position one past the last image opens the picker, limited to the slots still
				// free; any other position opens the viewer.
				if (position == mDatas.size()) {
					XL.d(TAG, TAG + "==>setOnItemClickListener选中图片,列表项索引:" + position);
					Intent intent = new Intent(OldGoodsUploadActivity.this,
							ImgBucketChooseActivity.class);
					intent.putExtra("extra_image_num_int", getAvailableSize());
					intent.putExtra("extra_pre_class_string", OldGoodsUploadActivity.class.getName());
					startActivity(intent);
				} else {
					XL.d(TAG, TAG + "==>setOnItemClickListener查看图片");
					Intent intent = new Intent(OldGoodsUploadActivity.this,
							ImgListZoomDelActivity.class);
					// The viewer gets the whole list and the tapped position; deletions return
					// through onActivityResult.
					intent.putExtra("extra_image_list", (Serializable) mDatas);
					intent.putExtra("extra_img_position_int", position);
					startActivityForResult(intent, ZOOM_IMAGE_REQUST_CODE);
				}
			}
		});
		
	}
	
	public void init(Intent intent) {
		// 获取须发布的废旧商品的ID
		mGoodsId = intent.getIntExtra("goods_id_int", -1);
		// 判断是否浏览或编辑废旧商品
		if (mGoodsId != -1) {
			// These extras are read only when editing; a missing category or price falls back to
			// the placeholder texts that validation rejects.
			mGoodsInfo = intent.getStringExtra("goods_info_string");
			mGoodsCateName = intent.getStringExtra("goods_cate_name_string");
			mPriceRangeName = intent.getStringExtra("price_range_name_string");
			mGoodsImg = intent.getStringArrayListExtra("goods_small_image_array_string");
			mIsGoodsUploadAgain = intent.getBooleanExtra("is_goods_upload_again_boolean", false);
			
			if (TextUtils.isEmpty(mGoodsCateName)) {
				mGoodsCateName = getString(R.string.not_select_cate);
			}
			
			if (TextUtils.isEmpty(mPriceRangeName)) {
				mPriceRangeName = getString(R.string.not_select);
			}
			
			// The confirmation request is sent before the page is shown; its reply is handled as
			// what 3.
			if (mIsGoodsUploadAgain) {
				confirmFails();
			}
		}	
	}
	
	// 确认废旧商品上传失败
	private void confirmFails() {
		HttpLogic httpParty = HttpLogic.getInstance(new CommonBean());
		ConfirmFailsParams params = new ConfirmFailsParams(mGoodsId+"");
		showDialog(getString(R.string.cy_loading));
		httpParty.postSynURL(mHandler, params, 3);
	}
	
	/**
	 * Handles the replies to the three posts: 1 delete, 2 submit, 3 confirm failure.
	 */
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case 1: {
			CommonBean bean = (CommonBean) msg.obj;
			dismissDialog();
			if (bean != null) {
				if (bean.getCode() == 200) {
					// Code 200 means the delete succeeded; the page closes whether or not it did.
					setResult(200); // 表示删除成功
				}
			} else {
				ToastUtil.showErrorToast(getString(R.string.server_time_out));
			}

			finish();
		}
		break;
		case 2:
			UploadGoodsBean bean = (UploadGoodsBean)msg.obj;
			if (bean != null) {
				if (bean.getCode() == 200) {
					// On success the progress dialog stays open while images upload; the handler
					// field dismisses it when they finish.
					final int goodsId = bean.getGoodsId();
					AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(
							new Runnable() {
								public void run() {
									uploadGoodsImg(goodsId);
								}
							});
				} else {
					dismissDialog();
					ToastUtil.showErrorToast(getString(R.string.submit_data_failure));
					actionBtnBar.setItemIsEnable("ok", true);
				}
			} else {
				dismissDialog();
				ToastUtil.showErrorToast(getString(R.string.server_time_out));
				actionBtnBar.setItemIsEnable("ok", true);
			}
			break;
		case 3: {
			CommonBean commonBean = (CommonBean) msg.obj;
			dismissDialog();
			// Result code 600 tells the caller that the failed upload was confirmed.
			if (commonBean != null && commonBean.getCode() == 200) {
				setResult(600);
			}
		}
		break;
		default: 
			break;
		}
	}
}
