/*
 * Lets the user edit a shop's name, address and introduction, then submits the changes. init
 * stores the shop id and the current values from the launching Intent, and findView copies those
 * values into the three fields. The save button runs submitShopInfo, which checks the network,
 * requires all three fields, rejects an unchanged form and then posts the values through
 * ShopsLogic.updateShopInfo with mHandler. The reply arrives in onMessageCallBack; on code 200 it
 * writes the edited values back into the Intent and returns result code 1100 before finishing.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.EditShopBean;
import com.norrelor.cuiyuan.bean.params.ShopInfoParam;
import com.norrelor.cuiyuan.common.constants.IntentConstant;
import com.norrelor.cuiyuan.common.logic.ShopsLogic;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

/**
 * 编辑厂商信息界面
 */
public class ShopInfoEditActivity extends UIBaseActivity {

    private TextView tvLeft, tvTitle;
    private Button btnOpt;

    private EditText et_shop_info;//厂商介绍
    private EditText et_shop_name;//厂商名称
    private EditText et_shop_address;//厂商地址

    private RelativeLayout rl_shop_name, rl_shop_address, rl_shop_info;

    /**
     * Values as received at launch; they are never overwritten, so submitShopInfo can compare the
     * fields against them to detect whether anything was edited.
     */
    private String mShopInfo, mshopName, mShopAddress;
    /**
     * Defaults to -1 when the Intent has no "shop_id_int"; it is sent as text, so a missing id
     * goes out as "-1".
     */
    private int mShopId;

    @Override
    public void init(Intent intent) {

        mShopId = intent.getIntExtra("shop_id_int", -1);
        mShopInfo = intent.getStringExtra("shop_info_string");
        mshopName = intent.getStringExtra(IntentConstant.SHOP_NAME);
        mShopAddress = intent.getStringExtra(IntentConstant.SHOP_ADDRESS);
    }

    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_shop_info_edit;
    }

    @Override
    public void findView() {
        tvLeft = (TextView) getViewById(R.id.tvLeft);
        tvTitle = (TextView) getViewById(R.id.tvTitle);
        btnOpt = (Button) getViewById(R.id.btnOpt);
        rl_shop_name = (RelativeLayout) getViewById(R.id.rl_shop_name);
        rl_shop_address = (RelativeLayout) getViewById(R.id.rl_shop_address);
        rl_shop_info = (RelativeLayout) getViewById(R.id.rl_shop_info);

        et_shop_name = (EditText) getViewById(R.id.et_shop_name);
        //默认处于焦点，框内光标闪烁,下面取消光标焦点
        et_shop_name.clearFocus();
        et_shop_address = (EditText) getViewById(R.id.et_shop_address);
        et_shop_info = (EditText) getViewById(R.id.et_shop_info);
        // Relies on init having already run, since the fields are filled from the values it
        // stored.
        et_shop_name.setText(mshopName);
        et_shop_address.setText(mShopAddress);
        et_shop_info.setText(mShopInfo);

        tvLeft.setBackgroundResource(R.drawable.navigation_back);
        tvTitle.setText(R.string.editShopInfo);
        btnOpt.setText("保存");
        btnOpt.setEnabled(true);
    }

    @Override
    public void operateData() {
    }

    @Override
    public void initEvent() {

        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitShopInfo();
            }
        });

        rl_shop_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere on a row moves focus into that row's field, so the whole row
                // acts as the input target.
                et_shop_name.setFocusable(true);//可接受焦点
                et_shop_name.setFocusableInTouchMode(true);//输入焦点
                et_shop_name.requestFocus();//获取焦点 光标出现
                // Places the cursor after the last character; for a 6-character name the selection
                // index is 6.
                et_shop_name.setSelection(et_shop_name.getText().length());
            }
        });

        rl_shop_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_shop_address.setFocusable(true);//可接受焦点
                et_shop_address.setFocusableInTouchMode(true);//输入焦点
                et_shop_address.requestFocus();//获取焦点 光标出现
                et_shop_address.setSelection(et_shop_address.getText().length());
            }
        });

        rl_shop_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_shop_info.setFocusable(true);//可接受焦点
                et_shop_info.setFocusableInTouchMode(true);//输入焦点
                et_shop_info.requestFocus();//获取焦点 光标出现
                et_shop_info.setSelection(et_shop_info.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onMessageCallBack(Message msg) {
        // The update reply posted to mHandler is read as an EditShopBean; any code other than 200
        // only shows a failure toast and keeps the screen open for another try.
        EditShopBean bean = (EditShopBean) msg.obj;
        if (bean.getCode() == 200) {
            ToastUtil.showInfoToast("修改信息成功!");
            // Reuses the launching Intent as the result data, so the caller reads the edited
            // values under the same keys it used to pass the originals.
            Intent intent = this.getIntent();
            intent.putExtra("shop_info_string", et_shop_info.getText().toString());
            intent.putExtra(IntentConstant.SHOP_NAME, et_shop_name.getText().toString());
            intent.putExtra(IntentConstant.SHOP_ADDRESS, et_shop_address.getText().toString());
            // 1100 is the result code the caller receives together with these extras.
            setResult(1100, intent);
            finish();
        } else {
            ToastUtil.showInfoToast("修改信息失败!");
        }
    }

    /**
     * 提交厂商信息
     */
    private void submitShopInfo() {
        // Checked before the fields are read, so no request is built while offline.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
            hideLoadView();
            return;
        }
        String shop_name = et_shop_name.getText().toString();
        String shop_address = et_shop_address.getText().toString();
        String shop_info = et_shop_info.getText().toString();


        // Checked in the order introduction, name, address, and only the first empty field is
        // reported; with both name and address empty, only the name prompt appears.
        if (TextUtils.isEmpty(shop_info)) {
            ToastUtil.showInfoToast("请输入厂商介绍!");
        } else if (TextUtils.isEmpty(shop_name)) {
            ToastUtil.showInfoToast("请输入厂商名称!");
        } else if (TextUtils.isEmpty(shop_address)) {
            ToastUtil.showInfoToast("请输入厂商地址!");
        } else {
            // All three must match their launch values to block the request; editing only the
            // address still sends all three fields.
            if (mshopName.equals(shop_name) && mShopAddress.equals(shop_address) && mShopInfo.equals(shop_info)) {
                ToastUtil.showInfoToast("请修改厂商信息！");
            } else {
                // The int shop id is turned into a string by concatenation, e.g. 42 becomes "42".
                ShopsLogic.getInstance().updateShopInfo(mHandler, new ShopInfoParam(mShopId + "", shop_info, shop_name,
                        shop_address));
            }
        }
    }

}
