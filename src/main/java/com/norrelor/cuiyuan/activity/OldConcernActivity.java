/*
 * Menu screen with two rows that open the goods list and the shop list. It loads no data of its
 * own, and the action bar's back button closes it.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.view.ActionBar;

/**
 * 我的收藏
 */
public class OldConcernActivity extends UIBaseActivity {

    /**
     * Each row only starts another activity when tapped.
     */
    private LinearLayout ll_concernGoods,ll_concerShop;
    private ActionBar actionBar;

    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_old_concern;
    }

    @Override
    public void init(Intent intentData) {


    }

    @Override
    public void findView() {
        actionBar = (ActionBar) getViewById(R.id.actionBar);
        ll_concernGoods = (LinearLayout) getViewById(R.id.ll_concernGoods);
        ll_concerShop = (LinearLayout) getViewById(R.id.ll_concerShop);


    }

    @Override
    public void initEvent() {
        ll_concernGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OldConcernActivity.this,GoodsListActivity.class);
                // Both rows start a list screen through openActivity with one extra: page type 1
                // for goods, and is_all_shop_list_boolean set to false for shops.
                intent.putExtra("goods_page_type_int", 1);
                openActivity(intent);
            }
        });
        ll_concerShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shopcIntent=new Intent(OldConcernActivity.this,ShopListActivity.class);
                shopcIntent.putExtra("is_all_shop_list_boolean", false);
                openActivity(shopcIntent);
            }
        });

        // Action bar item clicks are ignored; only back is handled, and it closes the screen.
        actionBar.setOnItemClickListener(new ActionBar.OnItemClickListener() {
            @Override
            public void onItemClicked(String item) {

            }

            @Override
            public void onBackClicked() {
                finish();
            }
        });
    }

    @Override
    public void operateData() {


    }

    /**
     * No messages are handled, since this screen sends no requests.
     */
    @Override
    public void onMessageCallBack(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

}
