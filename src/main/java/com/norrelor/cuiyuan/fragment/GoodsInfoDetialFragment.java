/*
 * Fills a goods detail page, first from a GoodsInfo carried in the host activity's intent, then
 * from a copy fetched by id, and also asks the server for a share link. showInfo writes title,
 * price, quantity, category, shoot device, spec rows and a badge layout into the views found in
 * findView. It also stores values that the public getters hand to the host. showInfo first runs
 * from findView with the intent copy and runs again when a code-3000 reply brings fresh data, so
 * it clears and rebuilds the spec rows and badge area each time. Replies arrive in
 * onMessageCallBack and are keyed by message codes 6 and 3000.
 */
package com.norrelor.cuiyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.bean.GoodsImgInfo;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsInfoBean;
import com.norrelor.cuiyuan.bean.GoodsSpec;
import com.norrelor.cuiyuan.bean.ShareUrlBean;
import com.norrelor.cuiyuan.bean.params.ShareUrlParams;
import com.norrelor.cuiyuan.common.logic.GoodsLogic;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.StringUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoDetialFragment extends UIBaseFragment {

	/**
	 * Current goods record. It starts as the intent's serialized copy and is replaced by the
	 * fetched one on a 200 reply to request 3000.
	 */
	private GoodsInfo info;
	private TextView tvPriceRangeName, shop_name, tv_number, tv_quantity,
			tv_desc, tv_category, tv_zhon_di, tv_color, tv_collection;
	private TextView tv_collection1, tv_shootDevices;
	/**
	 * Stays -1 when the intent carries no goods id, and is then sent as text in both requests as
	 * it is.
	 */
	private int mGoodsId = -1;
	private LinearLayout select_layout;
	private LinearLayout relative_id1, relative_id2, relative_id3,linearlist;
	private ImageView img_top;
	/**
	 * goodsPrice holds either the numeric price or the range name, and lastPrice mirrors it for
	 * getGoodsPrice. goodsLink stays null until a share reply with code 200 arrives.
	 */
	private String goodsSn, goodsInfo, goodsPrice, lastPrice,goodsLink;
	private List<GoodsSpec> sGoodsSpecs = new ArrayList<GoodsSpec>();
	private int goodsMaterialId, colorId;


	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_goods_info_detial;
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		// Both values are read from the host activity's intent, not from the intent passed in.
		info = (GoodsInfo) getActivity().getIntent().getExtras()
				.getSerializable("goods_detail_info");
		 mGoodsId = getActivity().getIntent().getIntExtra("goods_id_int", -1);
	}

	@Override
	public void findView() {
		super.findView();
		img_top = (ImageView) getViewById(R.id.img_top);
		shop_name = (TextView) getViewById(R.id.shop_name);
		tvPriceRangeName = (TextView) getViewById(R.id.tvPriceRangeName);
		tv_number = (TextView) getViewById(R.id.tv_number);
		tv_quantity = (TextView) getViewById(R.id.tv_quantity);
		tv_desc = (TextView) getViewById(R.id.tv_desc);
		tv_category = (TextView) getViewById(R.id.tv_category);
		select_layout = (LinearLayout) getViewById(R.id.select_layout);
		relative_id1 = (LinearLayout) getViewById(R.id.relative_id1);
		tv_zhon_di = (TextView) getViewById(R.id.tv_zhon_di);
		relative_id2 = (LinearLayout) getViewById(R.id.relative_id2);
		tv_color = (TextView) getViewById(R.id.tv_color);
		
		relative_id3 = (LinearLayout) getViewById(R.id.relative_id3);
		tv_collection = (TextView) getViewById(R.id.tv_collection);
		tv_collection1 = (TextView) getViewById(R.id.tv_collection1);
		tv_shootDevices = (TextView) getViewById(R.id.tv_shootDevices);
		linearlist = (LinearLayout) getViewById(R.id.linearlist);
		// Called here so the intent copy is shown before any network data arrives. All views above
		// must be assigned before this call.
		showInfo();
	}

	public void initEvent() {
		super.initEvent();
		img_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the top image moves the host activity's static pullToNextLayout back to
				// its previous page.
				GoodsDetailInfoNewActivity.pullToNextLayout.previous();
			}
		});

	}

	@Override
	public void operateData() {
		super.operateData();
		// With no network, neither request is sent. The page keeps the intent copy and goodsLink
		// stays null.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance()
					.getResources()
					.getString(R.string.network_connection_failed));
			return;
		} else {
			GoodsLogic.getInstance().getGoodInfoById(mHandler,
					mGoodsId + "", 3000);
			// lastPrice and goodsInfo are whatever the earlier showInfo stored from the intent
			// copy, or null if it had none. The reply arrives as message code 6.
			HttpLogic.getInstance(new ShareUrlBean()).postSynURL(mHandler, new ShareUrlParams(mGoodsId+"",lastPrice,goodsInfo), 6);
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case 6:
			ShareUrlBean bean2 = (ShareUrlBean) msg.obj;
			int code1 = bean2.getCode();
			if (code1 == 200) {
				// Replies other than 200 leave goodsLink unchanged.
				goodsLink = bean2.getUrl();
			}
			break;
		case 3000:
			GoodsInfoBean bean = (GoodsInfoBean) msg.obj;
			int code = bean.getCode();
			if (code == 200) {
				info = bean.getGoodsInfo();
				// If a 200 reply carries no goods, info becomes null and nothing is redrawn. The
				// return has the same effect as the break.
				if (info == null) {
					ToastUtil.showErrorToast("没有数据");
					return;
				} else {
					showInfo();
				}
			} else {
				ToastUtil.showErrorToast("没有数据");
			}
			break;

		default:
			break;
		}
	}


	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	private void showInfo() {
		if (info != null) {
			goodsMaterialId = info.getGoodsMaterialId();
			colorId = info.getGoodsColorId();
			sGoodsSpecs = info.getGoodsSpec();
			goodsInfo=info.getGoodsInfo();
			goodsSn=info.getGoodsSn();
			shop_name.setText(info.getTitle());

			// The price is compared as text, so only the exact string "0.00" switches to the range
			// name. Example: a price of "0.00" with range name "A" shows "A" and stores "A" as
			// goodsPrice.
			if (info.getPrice().equals("0.00")) {
				tvPriceRangeName.setText(info.getPriceRangeName());
				goodsPrice=info.getPriceRangeName();
			} else {
				tvPriceRangeName.setText(info.getPrice());
				goodsPrice=info.getPrice();
			}
			lastPrice=goodsPrice;
			tv_number.setText(info.getGoodsSn());
			// A quantity of 0 is shown as 1.
			if (info.getQuantity() == 0) {
				tv_quantity.setText("1");
			} else {
				tv_quantity.setText(info.getQuantity() + "");
			}
			tv_desc.setText(info.getGoodsInfo());
			// Only type ids 0, 6 and 8 set a category, and any other id leaves the earlier text.
			// isAdded guards getString, which throws when the fragment is not attached to an
			// activity.
			if (info.getGoodsTypeId() == 0) {
				if(isAdded())tv_category.setText(getString(R.string.finished_products));
			} else if (info.getGoodsTypeId() == 6) {
				if(isAdded())tv_category.setText(getString(R.string.mao_liao));
			} else if (info.getGoodsTypeId() == 8) {
				if(isAdded())tv_category.setText(getString(R.string.mao_huo));
			}
			
			if (StringUtil.empty(info.getGoodsCateName())) {
				tv_collection1.setVisibility(View.VISIBLE);
			} else {
				tv_collection1.setVisibility(View.VISIBLE);
			}

			if (StringUtil.empty(info.getGoodPattern())) {
				tv_collection.setVisibility(View.VISIBLE);
			} else {
				tv_collection.setVisibility(View.VISIBLE);
			}
			tv_collection.setText(info.getGoodsCateName());
			tv_collection1.setText(info.getGoodPattern());

			// The material row is shown only for positive ids. Its text is set further down, and
			// only when the material name is non-empty.
			if (goodsMaterialId > 0) {
				relative_id1.setVisibility(View.VISIBLE);
			} else {
				relative_id1.setVisibility(View.GONE);
			}

			if (colorId > 0) {
				relative_id2.setVisibility(View.VISIBLE);
			} else {
				relative_id2.setVisibility(View.GONE);
			}
			
			List<GoodsImgInfo> imgInfos = info.getGoodsImgArr();
			// Only the last image's shoot device remains in tv_shootDevices. A null entry is
			// skipped.
			for(GoodsImgInfo imgInfo : imgInfos){
				if(StringUtil.objectIsNull(imgInfo)){
			        continue;
				}
				String shootDevice = imgInfo.getShootDevices();
				if(TextUtils.isEmpty(shootDevice)){
					shootDevice = "其他拍摄";
				}else{
					shootDevice = shootDevice + "拍摄";
				}
				tv_shootDevices.setText(shootDevice);
			}
			// Cleared first because showInfo can run twice and init only appends rows.
			linearlist.removeAllViews();
			init(linearlist,sGoodsSpecs);
			if (!StringUtil.empty(info.getGoodsMaterial())) {
				tv_zhon_di.setText(info.getGoodsMaterial());
			}
			if (!StringUtil.empty(info.getGoodsColor())) {
				tv_color.setText(info.getGoodsColor());
			}
			if (StringUtil.empty(info.getGoodsCateName())) {
				tv_collection1.setVisibility(View.VISIBLE);
			} else {
				tv_collection1.setVisibility(View.VISIBLE);
			}

			if (StringUtil.empty(info.getGoodPattern())) {
				tv_collection.setVisibility(View.VISIBLE);
			} else {
				tv_collection.setVisibility(View.VISIBLE);
			}
			// These calls overwrite the texts set above, so tv_collection1 ends up with the
			// category name and tv_collection with the pattern.
			tv_collection1.setText(info.getGoodsCateName());
			tv_collection.setText(info.getGoodPattern());

			// The badge is picked from which of the recommended, implant and certificate flags are
			// positive, testing all three first and single flags last; the first match wins.
			// Example: recommended 1, implant 0, cert 1 inflates include_layout2 with tv_grid set
			// to the recommend string. If no flag is positive, select_layout keeps its earlier
			// children.
			if (info.getIsRecommended() > 0 && info.getIsimplant() > 0
					&& info.getHas_cert() > 0) {
				select_layout.removeAllViews();
				// When getActivity is null, the area has already been emptied but nothing is
				// added.
				if(getActivity()!=null){
					LinearLayout ly = (LinearLayout) getActivity().getLayoutInflater().inflate(
							R.layout.include_isrecommended, null);
					select_layout.addView(ly);
				}
			} else if (info.getIsimplant() > 0 && info.getHas_cert() > 0) {
				select_layout.removeAllViews();
				if(getActivity()!=null){
					LayoutInflater inflater = getActivity().getLayoutInflater();
					LinearLayout ly = (LinearLayout) inflater.inflate(
							R.layout.include_layout2, null);
					select_layout.addView(ly);
				}
			} else if (info.getIsRecommended() > 0 && info.getHas_cert() > 0) {
				select_layout.removeAllViews();
				if(getActivity()!=null){
					LayoutInflater inflater = getActivity().getLayoutInflater();
					LinearLayout ly = (LinearLayout) inflater.inflate(
							R.layout.include_layout2, null);
					TextView tv_grid = (TextView) ly.findViewById(R.id.tv_grid);
					tv_grid.setText(getString(R.string.recommend));
					select_layout.addView(ly);
				}
			} else if (info.getIsRecommended() > 0 && info.getIsimplant() > 0) {
				select_layout.removeAllViews();
				if(getActivity()!=null){
					LayoutInflater inflater = getActivity().getLayoutInflater();
					LinearLayout ly = (LinearLayout) inflater.inflate(
							R.layout.include_layout2, null);
					TextView tv_grid = (TextView) ly.findViewById(R.id.tv_grid);
					tv_grid.setText(getString(R.string.recommend));
					TextView tv_txt = (TextView) ly.findViewById(R.id.tv_txt);
					tv_txt.setText(getString(R.string.mosaic));
					select_layout.addView(ly);
				}
			} else if (info.getHas_cert() > 0) {
				select_layout.removeAllViews();
				if(getActivity()!=null){
					LayoutInflater inflater = getActivity().getLayoutInflater();
					LinearLayout ly = (LinearLayout) inflater.inflate(
							R.layout.include_layout3, null);
					select_layout.addView(ly);
				}
			} else if (info.getIsimplant() > 0) {
				select_layout.removeAllViews();
				if(getActivity()!=null){
					LayoutInflater inflater = getActivity().getLayoutInflater();
					LinearLayout ly = (LinearLayout) inflater.inflate(
							R.layout.include_layout3, null);
					TextView tv_name = (TextView) ly.findViewById(R.id.tv_name);
					tv_name.setText(getString(R.string.mosaic));
					select_layout.addView(ly);
				}
			}else if(info.getIsRecommended() > 0){
				select_layout.removeAllViews();
				if(getActivity()!=null){
					LinearLayout ly = (LinearLayout) getActivity().getLayoutInflater().inflate(
							R.layout.inculde_isimplant, null);
					select_layout.addView(ly);
				}
			}else if(info.getIsRecommended() > 0){
				select_layout.removeAllViews();
				if(getActivity()!=null){
					LinearLayout ly = (LinearLayout) getActivity().getLayoutInflater().inflate(
							R.layout.inculde_isimplant, null);
					select_layout.addView(ly);
				}

			}
		}
	}
	
	/**
	 * Adds one spec row per goods spec to the given layout.
	 * 
	 * @param ll
	 * @param goodPropertiesList
	 */
	@SuppressLint("InflateParams")
	private void init(LinearLayout ll, List<GoodsSpec> goodPropertiesList) {
		// Nothing is added without an attached activity or with a null list.
		if(getActivity()!=null){
			LayoutInflater inflater = getActivity().getLayoutInflater();
			if(goodPropertiesList!=null){
				int size = goodPropertiesList.size();
				for (int i = 0; i < size; i++) {
					// One inflated row per spec: tv_specInfo gets the spec detail and ed_spec gets
					// the spec info, appended in list order.
					LinearLayout ly = (LinearLayout) inflater.inflate(
							R.layout.include_good_spec_info, null);
					TextView t = (TextView) ly.findViewById(R.id.tv_specInfo);
					TextView ed_spec = (TextView) ly.findViewById(R.id.ed_spec);
					t.setText(goodPropertiesList.get(i).getSpecDetail());
					ed_spec.setText(goodPropertiesList.get(i).getSpecInfo());
					ll.addView(ly);
				}
			}
		}
	}
	
	/**
	 * Returns the spec list from the last showInfo call, or the initial empty list if no goods
	 * record has been shown yet.
	 */
	public List<GoodsSpec> getGoodsSpec(){
		return sGoodsSpecs;
	}
	
	/**
	 * Returns the share link from the last 200 reply to message code 6, or null before one
	 * arrives.
	 */
	public String getLinkUrl(){
		return goodsLink;
	}
	
	public String getGoodsSn(){
		return goodsSn;
	}
	
	public String getGoodsInfo(){
		return goodsInfo;
	}
	
	/**
	 * Returns lastPrice, which is the shown price text or range name, or null before any goods
	 * record has been shown.
	 */
	public String getGoodsPrice(){
		return lastPrice;
	}

}
