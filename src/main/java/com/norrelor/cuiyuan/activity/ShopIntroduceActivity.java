/*
 * Read-only shop introduction screen. findView reads seven string extras from the launching
 * Intent, writes six of them into text views and passes the logo URL to the shared Universal Image
 * Loader instance. initEvent only wires the back arrow to finish the activity.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;

//厂商介绍页
public class ShopIntroduceActivity extends UIBaseActivity {
    private RelativeLayout title_bar;

    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_shop_introduce;
    }

    private TextView tvLeft, tvTitle;
    private TextView et_tele, et_addr, et_region, et_shopinfo, tv_shopmaster_name, tv_shopname;
    private ImageView iv_shopLogo;

    @Override
    public void findView() {
        // Each extra is looked up by a fixed key, so the opening screen must use exactly these
        // names.
        String tele = getIntent().getStringExtra("tele");
        String shoplogo = getIntent().getStringExtra("shoplogo");
        String shopaddr = getIntent().getStringExtra("shopaddr");
        String shopinfo = getIntent().getStringExtra("shopinfo");
        String shopmaster = getIntent().getStringExtra("shopmaster");
        String shopname = getIntent().getStringExtra("shopname");
        String regionName = getIntent().getStringExtra("shopRegion");

        et_tele = (TextView) getViewById(R.id.et_tele);
        et_addr = (TextView) getViewById(R.id.et_addr);
        et_region = (TextView) getViewById(R.id.et_region);
        et_shopinfo = (TextView) getViewById(R.id.et_shopinfo);
        tv_shopmaster_name = (TextView) getViewById(R.id.tv_shopmaster_name);
        tv_shopname = (TextView) getViewById(R.id.tv_shopname);
        iv_shopLogo = (ImageView) getViewById(R.id.iv_shopLogo);
        title_bar = (RelativeLayout) getViewById(R.id.title_bar);
        // The back and title views are looked up inside title_bar, which limits the search to that
        // bar's subtree.
        tvLeft = (TextView) getViewById(title_bar, R.id.tvLeft);
        tvTitle = (TextView) getViewById(title_bar, R.id.tvTitle);

        tvTitle.setText("厂商介绍");

        et_tele.setText(tele);
        et_addr.setText(shopaddr);
        et_region.setText(regionName);
        et_shopinfo.setText(shopinfo);
        tv_shopmaster_name.setText(shopmaster);
        tv_shopname.setText(shopname);
        // The logo is loaded asynchronously into the ImageView by the loader, so it can appear
        // after the text.
        ImageLoader.getInstance().displayImage(shoplogo, iv_shopLogo);
    }

    @Override
    @SuppressLint("NewApi")
    public void initEvent() {
        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
