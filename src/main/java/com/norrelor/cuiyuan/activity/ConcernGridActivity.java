/*
 * Shows a two-tile grid that links to the followed goods list and the followed shops list.
 * operateData builds the tiles from parallel text and icon lists, and the item click handler maps
 * each tile position to its activity, so tile order and the position switch must stay in step.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.adapter.MetroNavAdapter;
import com.norrelor.cuiyuan.bean.MetroNavBean;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.view.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class ConcernGridActivity extends UIBaseActivity {

	private ActionBar actionBar;
	private GridView gv_nav;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_concern_grid;
	}

	@Override
	public void init(Intent intent) {

	}

	@Override
	public void findView() {
		actionBar = (ActionBar) getViewById(R.id.actionBar);
		gv_nav = (GridView) getViewById(R.id.gv_nav);
	}

	@Override
	public void initEvent() {
		gv_nav.setOnTouchListener(new View.OnTouchListener() {
			
			// Consume move events so the grid does not scroll
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);    
            } 
		});
		
		gv_nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a network no screen is opened and the user only sees a warning toast.
				if (!NetworkUtil.isNetworkAvailable()) {
					ToastUtil.showWarnToast(getString(R.string.network_connection_failed));
					return;
				}
				Bundle bundle = new Bundle();
				switch (position) {
				case 0:
					// The goods list opens with page type 1.
					bundle.putInt("goods_page_type_int", 1);
					openActivity(GoodsListActivity.class, bundle);
					break;
				case 1:
					// The shop list opens with is_all_shop_list_boolean set to false.
					bundle.putBoolean("is_all_shop_list_boolean", false);
					openActivity(ShopListActivity.class,bundle);
					break;
				
				// Positions other than 0 and 1 are ignored.
				default:
					break;
				}
			}

		});

		// Only the back button does anything; item clicks from the action bar are ignored.
		actionBar.setOnItemClickListener(new ActionBar.OnItemClickListener() {

			@Override
			public void onItemClicked(String itemText) {

			}

			@Override
			public void onBackClicked() {
				finish();
			}
		});
	}

	@Override
	public void operateData() {
		List<String> texts = new ArrayList<String>();
		texts.add("关注商品");
		texts.add("关注厂商");

		List<Integer> drawableResId = new ArrayList<Integer>();
		drawableResId.add(R.drawable.concern_goods);
		drawableResId.add(R.drawable.concern_shop);

		List<MetroNavBean> list = new ArrayList<MetroNavBean>();
		// The count comes from texts, so drawableResId needs at least as many entries. Index i
		// pairs the i-th text with the i-th icon, which puts goods at position 0 and shops at
		// position 1.
		int itemCount = texts.size();
		for (int i = 0; i < itemCount; i++) {
			MetroNavBean navBean = new MetroNavBean();
			navBean.drawableResId = drawableResId.get(i);
			navBean.text = texts.get(i);
			list.add(navBean);
		}
		MetroNavAdapter adapter = new MetroNavAdapter(this, list);
		gv_nav.setAdapter(adapter);

	}

	@Override
	public void onMessageCallBack(Message msg) {

	}

	@Override
	public void onClick(View v) {
	}
}
