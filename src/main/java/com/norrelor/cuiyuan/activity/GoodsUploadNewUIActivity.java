/*
 * Lets a seller create a new goods entry or edit an existing one, with a description, a category,
 * a price range and up to nine images. The mode comes from the intent in init: an id of -1 means
 * new, and any other id means edit. Submitting has two phases. upload validates the form, and
 * uploadFile posts the fields; in edit mode the request also carries the server image URLs. When
 * that succeeds, uploadGoodsImg posts each local image on a pool thread and reports back through
 * handler with 100 (all sent) or 400 (some failed). Category and price options are parsed from
 * resource arrays whose entries have the form "id_name".
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.GoodsImageAdapter;
import com.norrelor.cuiyuan.adapter.SelectCategoryAdapter;
import com.norrelor.cuiyuan.adapter.SelectPriceAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsImgInfo;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsInfoBean;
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
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgBucketChooseActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgListZoomDelActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgMixItem;
import com.norrelor.cuiyuan.view.popwindow.FilterSingleShowPopup;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 商品上传/编辑界面
 **/
public class GoodsUploadNewUIActivity extends UIBaseActivity {

	/**
	 * Used with startActivityForResult when an image is tapped, and checked in onActivityResult to
	 * pick out the zoom screen's reply.
	 */
	private static final int ZOOM_IMAGE_REQUST_CODE = 100;

	/**
	 * Holds only the most recently shown loading dialog, because showDialog replaces it on each
	 * call; dismissDialog closes that one.
	 */
	private LoadingDialog pd;
	private GridView gvGoodsImg;
	private GoodsImageAdapter mAdapter;
	/**
	 * The image list shared with the grid adapter. isLocalImage 0 marks a device file path picked
	 * by the user, which still has to be uploaded. 1 marks an image already on the server.
	 * imageIndex is the list size at the moment the item was added.
	 */
	private List<ImgMixItem> mDatas = new ArrayList<ImgMixItem>();
	private LinearLayout ll_cate;
	private LinearLayout ll_price;
	private TextView tvLeft;
	private TextView tvTitle;
	private EditText etGoodsInfo;
	private TextView tvGoodsCateName;
	private TextView tvPriceRangeName;
	private TextView tv_ok_edit;
	private TextView tv_ok_upload;
	private TextView tv_delete;
	private LinearLayout ll_opt_edit;
	private LinearLayout ll_opt_upload;
	// 键盘滑动
	private LinearLayout llTop;
	RelativeLayout bar_title;
	PopupWindow popupWindow;

	// 进入编辑界面,记录从服务器带回来的商品数据
	private boolean mIsGoodsUploadAgain = false;
	/**
	 * mGoodsInfo, mGoodsCateName, mPriceRangeName and mGoodsImg keep the values the edit screen
	 * opened with, so checkContent can detect changes. In new mode they stay null.
	 */
	private String mGoodsInfo;
	private String mGoodsCateName;
	private String mPriceRangeName;
	private List<String> mGoodsImg;
	/**
	 * -1 means a new goods. Case 400 of handler overwrites it with the server id, after which
	 * uploadFile sends later submits as edits of that goods.
	 */
	private int mGoodsId;
	// 筛选参数筛选项
	private List<CategoryFilterItem> mCateDatas = new ArrayList<CategoryFilterItem>();
	private List<PriceFilterItem> mPriceDatas = new ArrayList<PriceFilterItem>();
	private List<AreaFilterItem> mAreaDatas = new ArrayList<AreaFilterItem>();
	private String mCateString;
	private String mPriceString;
	/**
	 * Scratch list that checkContent clears and refills on every call.
	 */
	List<String> currentImageUrl = new ArrayList<String>();

	// 以下是筛选子控件数据
	private int mPriceRangeId = -1;
	private int mScreenCateId = -1;

	/**
	 * 异步 获取数据，更新ui
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Every local image was uploaded, or there were none to upload. Only a brand-new goods
			// raises the cached shop goods count and the refresh flag; an edit leaves the count
			// alone.
			case 100:
				dismissDialog();
				// 刷新商品数目使用
				if (mGoodsId == -1) {
					UserInfo userInfo = AppApplication.userInfo;
					if (userInfo != null) {
						AppApplication.mUserInfoRefreshFlag++;
						userInfo.setShopTotalGoods(userInfo.getShopTotalGoods() + 1);
					}
				}
				setResult(200);
				finish();
				break;

			case 400:
				dismissDialog();
				// uploadGoodsImg stores the id as a boxed Integer, so toString followed by
				// parseInt recovers it.
				int goodsId = Integer.parseInt(msg.obj.toString());
				int uploadedSuccessImgCount = msg.arg1;
				// 上传商品处于新增状态且图片全部上传失败,则删除商品
				if (uploadedSuccessImgCount == 0 && mGoodsId == -1) {
					// delGoods reports through case 1 of onMessageCallBack, which closes the
					// screen.
					delGoods(goodsId);
				} else {
					// 从服务器查询上传成功的图片
					mGoodsId = goodsId;
					// querySuccessImg reports through case 4, which rebuilds the grid from the
					// images the server actually holds.
					querySuccessImg(goodsId);
				}
				break;
			}
		}
	};

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_goods_upload_new;
	}

	@Override
	public void findView() {
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		llTop = (LinearLayout) getViewById(R.id.llTop);
		etGoodsInfo = (EditText) getViewById(R.id.etGoodsInfo);

		tvGoodsCateName = (TextView) getViewById(R.id.tvGoodsCateName);
		tvPriceRangeName = (TextView) getViewById(R.id.tvPriceRangeName);
		gvGoodsImg = (GridView) getViewById(R.id.gvGoodsImg);
		ll_cate = (LinearLayout) getViewById(R.id.llGoodsCate);
		ll_price = (LinearLayout) getViewById(R.id.llPriceRange);
		ll_opt_edit = (LinearLayout) getViewById(R.id.ll_opt_edit);
		ll_opt_upload = (LinearLayout) getViewById(R.id.ll_opt_upload);
		tv_ok_edit = (TextView) getViewById(R.id.tvOk_edit);
		tv_ok_upload = (TextView) getViewById(R.id.tvOk_upload);
		tv_delete = (TextView) getViewById(R.id.tvDelete);
		bar_title = (RelativeLayout) getViewById(R.id.bar_title);

		// mGoodsId is read from the intent in init, and this check needs that value to decide
		// between the edit bar (confirm and delete) and the upload bar.
		if (mGoodsId!=-1) {
			ll_opt_edit.setVisibility(View.VISIBLE);
			ll_opt_upload.setVisibility(View.GONE);
		}else {
			ll_opt_upload.setVisibility(View.VISIBLE);
			ll_opt_edit.setVisibility(View.GONE);
		}

		tvLeft.setBackgroundResource(R.drawable.navigation_back);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The picker is started with startActivity and is given this class name. Picked images
		// come back here and are appended after the existing items as local images.
		super.onNewIntent(intent);
		XL.d(TAG, TAG + "==>onNewIntent选择图片返回");
		if (intent != null) {
			List<ImgLocalItem> list = (List<ImgLocalItem>) intent.getSerializableExtra("extra_image_list");
			if (list != null && list.size() > 0) {
				for (ImgLocalItem item : list) {
					ImgMixItem imageItem = new ImgMixItem();
					imageItem.setImageUrl(item.getSourcePath());
					imageItem.setIsLocalImage(0);
					// Indexes continue from the current size. For example, with 3 items already
					// present, two picked images get indexes 3 and 4.
					imageItem.setImageIndex(mDatas.size());
					mDatas.add(imageItem);
				}
				mAdapter = new GoodsImageAdapter(GoodsUploadNewUIActivity.this, mDatas);
				gvGoodsImg.setAdapter(mAdapter);

			}
		}
		XL.d(TAG, TAG + "==>onActivityResult:" + mAdapter.getCount());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 点击图片放大传递进来的
		if (requestCode == ZOOM_IMAGE_REQUST_CODE) {
			if (data != null) {
				XL.d(TAG, TAG + "==>onActivityResult" + "点击图片放大返回");
				// 点击放大查看图片后要删除的图片带回
				List<Integer> deleteImgIndexList = (List<Integer>) data.getSerializableExtra("delete_id_list_int");
				if (deleteImgIndexList != null && deleteImgIndexList.size() > 0) {
					// 执行删除操作
					mAdapter.deleteItemByGoodsIndexList(deleteImgIndexList);
				}
			}
		}
	}

	/**
	 * 显示选择价格区间弹窗
	 */
	private void showSelectPricePopu() {
		// Builds a fresh popup each time it opens. The selection flags live on the shared
		// mPriceDatas items, so they persist from one opening to the next.
		final View v = LayoutInflater.from(mContext).inflate(R.layout.popu_select_price, null);
		LinearLayout ll_select_price = (LinearLayout) v.findViewById(R.id.ll_select_price);
		GridView price_grid = (GridView) v.findViewById(R.id.price_grid);
		// 设置价格筛选初始状态
		if (!TextUtils.isEmpty(tvPriceRangeName.getText().toString())) {
			// The label text is mapped back to an id. An unknown label gives -1, which matches no
			// item, so nothing gets preselected.
			int selectId = getPriceRangeIdByName(tvPriceRangeName.getText().toString());
			for (PriceFilterItem priceFilterItem : mPriceDatas) {
				if (priceFilterItem.priceRangeId == selectId) {
					priceFilterItem.priceIsSelected = true;
				}
			}
		}
		final SelectPriceAdapter selectPriceAdapter = new SelectPriceAdapter(mContext, mPriceDatas);
		price_grid.setAdapter(selectPriceAdapter);
		final FilterSingleShowPopup popup = new FilterSingleShowPopup(v, ll_select_price, bar_title, tvPriceRangeName);
		popup.showSinglePopWindow();
		price_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All flags are cleared before one is set, so at most one price is selected at a
				// time.
				for (PriceFilterItem item : mPriceDatas) {
					item.priceIsSelected = false;
				}
				mPriceDatas.get(position).priceIsSelected = true;
				// 设置数据给参数对象
				mPriceRangeId = mPriceDatas.get(position).priceRangeId;
				mPriceString = mPriceDatas.get(position).priceName;

				// 刷新数据
				selectPriceAdapter.notifyDataSetChanged();
				// 设置筛选item名称
				tvPriceRangeName.setText(mPriceString);

				if (popup != null) {
					popup.dismiss();
				}
			}
		});
	}

	/**
	 * 显示选择商品类型弹窗
	 */
	private void showSelectCategoryPopu() {
		// Works the same way as the price popup, using mCateDatas, mScreenCateId and the category
		// label.
		final View v = LayoutInflater.from(mContext).inflate(R.layout.popu_select_category, null);
		LinearLayout ll_select_cate = (LinearLayout) v.findViewById(R.id.ll_select_cate);
		GridView cate_grid = (GridView) v.findViewById(R.id.cate_grid);
		// 设置类型筛选初始状态
		if (!TextUtils.isEmpty(tvGoodsCateName.getText().toString())) {
			int selectId = getGoodsCateIdByName(tvGoodsCateName.getText().toString());
			for (CategoryFilterItem item : mCateDatas) {
				if (item.categoryId == selectId) {
					item.categoryIsSelected = true;
				}
			}
		}
		final SelectCategoryAdapter selectCategoryAdapter = new SelectCategoryAdapter(mContext, mCateDatas);
		cate_grid.setAdapter(selectCategoryAdapter);
		final FilterSingleShowPopup popup = new FilterSingleShowPopup(v, ll_select_cate, bar_title, tvGoodsCateName);
		popup.showSinglePopWindow();
		cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears every flag first to keep the selection single-choice.
				for (CategoryFilterItem item : mCateDatas) {
					item.categoryIsSelected = false;
				}
				mCateDatas.get(position).categoryIsSelected = true;
				// 设置数据给参数对象
				mScreenCateId = mCateDatas.get(position).categoryId;
				mCateString = mCateDatas.get(position).categroyName;

				// 刷新数据
				selectCategoryAdapter.notifyDataSetChanged();
				// 设置筛选item名称
				tvGoodsCateName.setText(mCateString);

				if (popup != null) {
					popup.dismiss();
				}
			}
		});
	}

	@Override
	public void showDialog(String dialogText) {
		// The user cannot dismiss the dialog with the back button. Each call creates a new dialog
		// and overwrites pd.
		pd = new LoadingDialog(this);
		pd.setMessage(dialogText);
		pd.setCancelable(false);
		pd.canceable(true);
		pd.show();
	}

	@Override
	public void dismissDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * These four lookups scan linearly and return the first match. An id lookup returns "" on a
	 * miss, and a name lookup returns -1. For example, if "B" is not in the list,
	 * getGoodsCateIdByName("B") returns -1.
	 */
	public String getGoodsCateNameById(int goodCateId) {
		String goodsCateName = "";
		for (CategoryFilterItem item : mCateDatas) {
			if (goodCateId == item.categoryId) {
				goodsCateName = item.categroyName;
				break;
			}
		}
		return goodsCateName;
	}

	public String getPriceRangeNameById(int priceRangeId) {
		String priceName = "";
		for (PriceFilterItem item : mPriceDatas) {
			if (priceRangeId == item.priceRangeId) {
				priceName = item.priceName;
				break;
			}
		}
		return priceName;
	}

	public int getGoodsCateIdByName(String cateName) {
		int goodCateId = -1;
		for (CategoryFilterItem item : mCateDatas) {
			if (item.categroyName.equals(cateName)) {
				goodCateId = item.categoryId;
				break;
			}
		}
		return goodCateId;
	}

	public int getPriceRangeIdByName(String priceName) {
		int priceRangeId = -1;
		for (PriceFilterItem item : mPriceDatas) {
			if (item.priceName.equals(priceName)) {
				priceRangeId = item.priceRangeId;
				break;
			}
		}
		return priceRangeId;
	}

	/**
	 * 计算还可选择的图片数量,最多9张
	 */
	@SuppressLint("HandlerLeak")
	private int getAvailableSize() {
		// Counts the slots left under the nine-image limit. For example, 7 images leave 2. More
		// than nine images, such as a long server list, clamp to 0.
		int availSize = 9 - mDatas.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public void querySuccessImg(int goodsId) {
		showDialog(getString(R.string.query_success_goods_img));
		HttpLogic logic = HttpLogic.getInstance(new GoodsInfoBean());
		GoodInfoParams params = new GoodInfoParams(goodsId + "");
		// Request tag 4 routes the reply to case 4 of onMessageCallBack.
		logic.postSynURL(mHandler, params, 4);
	}

	/**
	 * 删除商品
	 * 
	 * @param goodsId
	 */
	private void delGoods(int goodsId) {
		showDialog(getString(R.string.delete_goods_desc));
		HttpLogic logic = HttpLogic.getInstance(new CommonBean());
		DeleteGoodsParams params = new DeleteGoodsParams(goodsId + "");
		// Request tag 1 routes the reply to case 1, which finishes the activity whatever the
		// outcome.
		logic.postSynURL(mHandler, params, 1);
	}

	/**
	 * 检查到用户没改任何东西直接退出
	 */
	public boolean checkContent() {
		// Returns true when something differs from the values the edit screen opened with. In new
		// mode mGoodsInfo is null, so the first comparison already returns true and mGoodsImg is
		// never read.
		String currentCateName = tvGoodsCateName.getText().toString().trim();
		String currentPriceName = tvPriceRangeName.getText().toString().trim();
		String currentGoodsInfo = etGoodsInfo.getText().toString();
		boolean isGoodsImgChange = false;

		if (!currentGoodsInfo.equals(mGoodsInfo) || !currentCateName.equals(mGoodsCateName) || !currentPriceName.equals(mPriceRangeName)) {
			return true;
		}

		currentImageUrl.clear();
		for (ImgMixItem item : mDatas) {
			currentImageUrl.add(item.getImageUrl());
		}

		// If the sizes differ, something changed. If they match, containsAll catches replaced
		// images; a newly picked local path never equals a server URL.
		if (currentImageUrl.size() != mGoodsImg.size()) {
			return true;
		} else {
			boolean isContainAll = currentImageUrl.containsAll(mGoodsImg);
			if (!isContainAll)
				return true;
		}

		// Getting here means the text, category, price and image set all match the originals, so
		// false tells upload that there is nothing to save.
		return isGoodsImgChange;
	}

	/**
	 * 执行商品信息保存
	 */
	private void uploadFile() {
		String gooodsInfo = etGoodsInfo.getText().toString();
		String goodsCateName = tvGoodsCateName.getText().toString();
		// The ids are recovered from the label texts, so a label missing from the option lists is
		// sent as -1.
		int goodsCateId = getGoodsCateIdByName(goodsCateName);
		String goodsRangeName = tvPriceRangeName.getText().toString();
		int goodsRangeId = getPriceRangeIdByName(goodsRangeName);
		AddGoodsParams params = new AddGoodsParams(null, goodsCateId + "", goodsRangeId + "", gooodsInfo, null);

		// 编辑状态
		if (mGoodsId != -1) {
			// 编辑修改进来时,上传网络的路径图片集合
			List<String> urlList = new ArrayList<String>();
			// Only server images (flag 1) are listed here. Local images are sent afterwards by
			// uploadGoodsImg, once this request returns a goods id.
			for (ImgMixItem goodsImage : mDatas) {
				int flag = goodsImage.getIsLocalImage();
				if (flag == 1) {
					urlList.add(goodsImage.getImageUrl());
				}
			}

			if (urlList.size() > 0) {
				// The URL list becomes JSON array text, for example ["u1","u2"], and is then
				// Base64-encoded into the goods URL parameter.
				JSONArray jsonObject = new JSONArray(urlList);
				XL.d(TAG, TAG + "==>uploadFile,网络图片json字符串:" + jsonObject.toString());
				String json = Base64.encode(jsonObject.toString().getBytes());
				params.setGoodsUrl(json);
			}

			// The goods id is set only when editing, so the request for a new goods omits it.
			params.setGoodsId(mGoodsId + "");
		}

		showDialog(getString(R.string.cy_submit));
		HttpLogic logic = HttpLogic.getInstance(new UploadGoodsBean());
		// Request tag 2 routes the reply to case 2, where the returned goods id starts the image
		// upload.
		logic.postSynURL(mHandler, params, 2);

	}

	/**
	 * 执行商品图片文件上传,完成后通过handler通知结果
	 */
	private void uploadGoodsImg(int goodsId) {
		// This runs on a pool thread, which needs its own Looper before anything here can use
		// Looper-bound objects. A reused pool thread may already have one, so it is prepared only
		// once, and the loop is not run so the thread returns to the pool when done.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// One params map holding the goods id is reused for every image request in the loop.
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", goodsId + "");
		String url = "http://api.shop.example/index.php/goods/addGoodsImg/";
		// 统计本地图片数与上传成功数
		int localImageCount = 0, successCount = 0;
		// Server images are skipped. Each local image is compressed to a temp file and then posted
		// on its own.
		for (final ImgMixItem goodsImage : mDatas) {
			List<FormFile> files = new ArrayList<FormFile>();
			if (goodsImage.getIsLocalImage() == 0) {
				localImageCount++;
				try {
					ExifInterface exifInterface = new ExifInterface(goodsImage.getImageUrl());
					String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
					String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
					// Builds a label from the EXIF make and model. For example, make "X" and model
					// "Y" give "X Y". If both are empty, a fixed fallback label is used.
					String res = "";
					if (!TextUtils.isEmpty(make))
						res += make;
					if (!TextUtils.isEmpty(model))
						res += " " + model;
					res = res.trim();
					if (TextUtils.isEmpty(res))
						res = "其它";
					XL.d(TAG, TAG + "==>uploadGoodsImg,图片来源:" + res);
					res = Base64.encode(res.getBytes());
					// The encoded label becomes part of the temp file name. Images with the same
					// label share one path, and each is uploaded before the next one is written
					// there.
					String localPath = GlobalConstants.CACHE_GOODSTEMP_IMGAGE + "android_" + res + ".jpg";
					ImageCompress.getInstance(this).compressImage(goodsImage.getImageUrl(), localPath);
					FormFile formImgFile = FormFile.buildFormFile(localPath, "goodsImg");
					files.add(formImgFile);
					boolean isRetry = true;
					CommonBean uploadBean;
					// 最多尝试上传3次
					for (int i = 0; i < 3 && isRetry; i++) {
						// A new HttpLogic is made for each attempt. Only an HTTP_OK code stops the
						// retries, so an image adds at most 1 to successCount.
						HttpLogic logic = new HttpLogic(new CommonBean());
						uploadBean = (CommonBean) logic.postSynchronizeURL(url, params, files);
						if (uploadBean != null && uploadBean.getCode() == HttpURLConnection.HTTP_OK) {
							isRetry = false;
							successCount++;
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

		// 执行更新数据操作,发送成功消息
		if (successCount == localImageCount) {
			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 400;
			msg.arg1 = successCount;
			msg.obj = goodsId;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 执行提交操作
	 */
	private void upload() {
		// 提交数据
		hideInputMode();
		// The checks run in order, and only the first failure is shown as a toast: no images, then
		// no category, then no price, then no change.
		if (mDatas.size() == 0) {
			ToastUtil.showErrorToast(getString(R.string.not_select_img));
			return;
		}

		String gooodsCate = tvGoodsCateName.getText().toString();
		if (TextUtils.isEmpty(gooodsCate)) {
			ToastUtil.showErrorToast(getString(R.string.not_select_goods_cate));
			return;
		}

		String goodsPriceRange = tvPriceRangeName.getText().toString();
		if (TextUtils.isEmpty(goodsPriceRange)) {
			ToastUtil.showErrorToast(getString(R.string.not_select_goods_price));
			return;
		}

		// In new mode checkContent always returns true, so this check only blocks an edit that
		// changes nothing.
		if(!checkContent()){
			ToastUtil.showInfoToast(getString(R.string.content_not_changed));
			return;
		}
		
		// When CommonUtils reports a fast repeated click, the submit is dropped without a message.
		if (!CommonUtils.isFastDoubleClick()) {
			uploadFile();
		}

	}

	/**
	 * 让用户确认删除该产品
	 */
	public void deleteGoods() {
		// Cancel does nothing. Confirm deletes only when a server id exists.
		CYDialog dialog = new CYDialog("确定删除该商品吗?", "取消", new CYDialog.OnBtnClickListener() {

			@Override
			public void onClick() {
			}

		}, "确定", new CYDialog.OnBtnClickListener() {

			@Override
			public void onClick() {
				if (mGoodsId != -1)
					delGoods(mGoodsId);
			}

		});
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void initEvent() {
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMode();
				GoodsUploadNewUIActivity.this.finish();
			}
		});

		tv_ok_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		
		tv_ok_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});

		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteGoods();
			}
		});
		
		ll_cate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMode();
				showSelectCategoryPopu();

			}
		});

		ll_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMode();
				showSelectPricePopu();

			}
		});

		gvGoodsImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				hideInputMode();
				// 点击"添加"按钮
				if (position == mDatas.size()) {
					XL.d(TAG, TAG + "==>setOnItemClickListener" + "选中图片,列表项索引:" + position);
					Intent mIntent = new Intent(GoodsUploadNewUIActivity.this, ImgBucketChooseActivity.class);
					// The picker is limited to the slots left, so the total stays at nine or
					// fewer.
					mIntent.putExtra("extra_image_num_int", getAvailableSize());
					// 设置上一个activity名称
					mIntent.putExtra("extra_pre_class_string", GoodsUploadNewUIActivity.class.getName());
					startActivity(mIntent);
				} else {
					XL.d(TAG, TAG + "==>setOnItemClickListener" + "查看图片");
					Intent mIntent = new Intent(GoodsUploadNewUIActivity.this, ImgListZoomDelActivity.class);
					// The whole list goes to the zoom screen. Its reply comes back through
					// onActivityResult under ZOOM_IMAGE_REQUST_CODE.
					mIntent.putExtra("extra_image_list", (Serializable) GoodsUploadNewUIActivity.this.mDatas);
					// 列表项的索引,方便删除
					mIntent.putExtra("extra_img_position_int", position);
					startActivityForResult(mIntent, ZOOM_IMAGE_REQUST_CODE);
				}
			}
		});

	}

	@Override
	public void init(Intent intent) {
		// A missing extra gives -1, which puts the screen in new mode. The other extras are read
		// only for an edit.
		mGoodsId = intent.getIntExtra("goods_id_int", -1);
		if(mGoodsId!=-1){
			mGoodsInfo = intent.getStringExtra("goods_info_string");
			mGoodsCateName = intent.getStringExtra("goods_cate_name_string");
			mPriceRangeName = intent.getStringExtra("price_range_name_string");
			mGoodsImg = intent.getStringArrayListExtra("goods_small_image_array_string");
			mIsGoodsUploadAgain = intent.getBooleanExtra("is_goods_upload_again_boolean", false);
			if (mIsGoodsUploadAgain) {
				confirmFails();
			}
		}
	}

	private void confirmFails() {
		ConfirmFailsParams params = new ConfirmFailsParams(mGoodsId + "");
		showDialog(getString(R.string.cy_loading));
		HttpLogic logic = HttpLogic.getInstance(new CommonBean());
		// Request tag 3 routes the reply to case 3, which sets result 600 on success and leaves
		// the screen open.
		logic.postSynURL(mHandler, params, 3);
	}

	@Override
	public void operateData() {
		// Fills the form from the values init kept. The original images are added as server items
		// (flag 1) before the adapter is built over mDatas.
		if (mGoodsId != -1) {
			// 如果是编辑状态
			etGoodsInfo.setText(mGoodsInfo);
			tvGoodsCateName.setText(mGoodsCateName);
			tvPriceRangeName.setText(mPriceRangeName);
			tvTitle.setText(R.string.goodsEdit);
		} else {
			// 如果是上传状态
			tvTitle.setText(getString(R.string.goodsUpload));
		}

		if (mGoodsImg != null) {
			for (String imageUrl : mGoodsImg) {
				ImgMixItem item = new ImgMixItem();
				item.setImageUrl(imageUrl);
				item.setIsLocalImage(1);
				item.setImageIndex(mDatas.size());
				mDatas.add(item);
			}
		}
		mAdapter = new GoodsImageAdapter(this, mDatas);
		gvGoodsImg.setAdapter(mAdapter);

		// The option lists are loaded here, and the popups and the name/id lookups depend on them.
		// At this point mScreenCateId and mPriceRangeId are still -1, so nothing is preselected.
		loadCateData();
		loadPriceData();
		loadAreaData();
	}

	private void loadAreaData() {
		String[] areaArray = this.getResources().getStringArray(R.array.manufacturerAreaArray);

		for (String i : areaArray) {
			// Each entry is split on "_". For example, "3_Name" gives id 3 and the name "Name". An
			// id that is not an integer throws NumberFormatException.
			String[] str = i.split("_");
			String id = str[0];
			int areaId = Integer.parseInt(id);
			AreaFilterItem item = new AreaFilterItem(areaId, str[1], false);
			mAreaDatas.add(item);
		}
	}

	private void loadCateData() {
		String[] filterStr = this.getResources().getStringArray(R.array.filterArray);

		for (String i : filterStr) {
			String[] str = i.split("_");
			String id = str[0];
			int categoryId = Integer.parseInt(id);
			// Entries with id -1 are left out of the selectable list. The price loader does the
			// same.
			if (categoryId != -1) {
				CategoryFilterItem item = new CategoryFilterItem(categoryId, str[1], false);
				// 更改选中状态
				if (categoryId == mScreenCateId) {
					item.categoryIsSelected = true;
				}
				mCateDatas.add(item);
			}
		}
	}

	private void loadPriceData() {
		String[] priceStr = this.getResources().getStringArray(R.array.priceArray);
		for (String i : priceStr) {
			String[] str = i.split("_");
			String id = str[0];
			int priceRangeId = Integer.parseInt(id);
			if (priceRangeId != -1) {
				PriceFilterItem item = new PriceFilterItem(priceRangeId, str[1], false);
				// 更改选中状态
				if (priceRangeId == mPriceRangeId) {
					item.priceIsSelected = true;
				}
				mPriceDatas.add(item);
			}
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
		// 通过msg.what来区别当前消息来自哪个请求
		switch (msg.what) {
		// Shows a timeout toast only when there is no response. The result is 200 only on HTTP_OK,
		// and the screen closes in every case.
		case 1:
			// 删除商品回调
			CommonBean objType = (CommonBean) msg.obj;
			dismissDialog();
			if (objType != null) {
				if (objType.getCode() == HttpURLConnection.HTTP_OK) {
					setResult(200);
				}
			} else {
				ToastUtil.showErrorToast(getString(R.string.server_time_out));
				dismissDialog();
			}
			finish();
			break;
		case 2:
			// 上传商品回调
			UploadGoodsBean uploadGoodsBean = (UploadGoodsBean) msg.obj;
			// 判断不能为空
			if (uploadGoodsBean != null) {
				// On success the loading dialog stays up. It is dismissed later, when
				// uploadGoodsImg posts 100 or 400 to handler.
				if (uploadGoodsBean.getCode() == HttpURLConnection.HTTP_OK) {
					// 添加成功后在子线程上传图片
					final int goodsId = uploadGoodsBean.getGoodsId();
					AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {

						@Override
						public void run() {
							uploadGoodsImg(goodsId);
						}
					});
				} else {
					// 服务器返回失败
					dismissDialog();
					ToastUtil.showErrorToast(getString(R.string.submit_data_failure));
				}

			} else {
				// 服务器无响应
				dismissDialog();
				ToastUtil.showErrorToast(getString(R.string.server_time_out));
			}
			break;
		case 3:
			// 确认失败逻辑回调
			CommonBean commonBean = (CommonBean) msg.obj;
			dismissDialog();
			if (commonBean != null && commonBean.getCode() == HttpURLConnection.HTTP_OK) {
				setResult(600);
			}
			break;
		case 4:
			// 更新成功图片到商品编辑界面
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissDialog();
				}
			}, 2000);

			GoodsInfoBean bean = (GoodsInfoBean) msg.obj;
			// 判断不能为空
			if (bean != null) {
				if (bean.getCode() == HttpURLConnection.HTTP_OK) {
					List<String> urlList = new ArrayList<String>();
					List<GoodsImgInfo> iList = new ArrayList<GoodsImgInfo>();

					// The grid is rebuilt purely from the server's images. Local images that
					// failed to upload are dropped, and the indexes restart at 0.
					mDatas.clear();
					GoodsInfo info = bean.getGoodsInfo();
					iList = info.getGoodsImgArr();

					for (GoodsImgInfo itemInfo : iList) {
						urlList.add(itemInfo.getImgUrl());
					}

					if (urlList != null) {
						for (String imageUrl : urlList) {
							ImgMixItem item = new ImgMixItem();
							item.setImageUrl(imageUrl);
							item.setIsLocalImage(1);
							item.setImageIndex(mDatas.size());
							mDatas.add(item);
						}
					}
					// The adapter was built over mDatas, so a notify is enough to show the rebuilt
					// list.
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showErrorToast(getString(R.string.server_time_out));
					finish();
				}

			} else {
				ToastUtil.showErrorToast(getString(R.string.server_time_out));
				finish();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}
}
