/*
 * Shows the details of one appointment order, fetched by the id from the launching Intent, and
 * lets the user approve, reject or delete it. Each server request goes through HttpLogic with the
 * shared mHandler and a request code (1 for loading, 2 for approving or rejecting, 3 for
 * deleting). onMessageCallBack switches on that code to update the screen. The order's image URLs
 * fill mDatas, the list behind the ViewPager adapter, and the page listener keeps a
 * "current/total" counter up to date. After a successful approve, reject or delete, the activity
 * sets result 2345 and sets a static flag on TabAppointmentContextFragment.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.YueImgPagerAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.OrderInfo;
import com.norrelor.cuiyuan.bean.OrderInfoBean;
import com.norrelor.cuiyuan.bean.params.CheckYueParam;
import com.norrelor.cuiyuan.bean.params.DelOrderParam;
import com.norrelor.cuiyuan.bean.params.OrderInfoParam;
import com.norrelor.cuiyuan.common.utils.DateUtil;
import com.norrelor.cuiyuan.fragment.TabAppointmentContextFragment;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约详情界面
 *
 */
public class YueDetailInfoActivity extends UIBaseActivity {
    
    private TextView tvLeft;
    private TextView tvTitle;
    private ViewPager vpImages;
    private RelativeLayout rl_top;
    private RelativeLayout rl_notPass;
    private TextView tv_orderSn;
    private TextView tv_createDate;
    private TextView tv_buserRegion;
    private TextView tv_goodsSn;
    private LinearLayout llBottom;//底部layout
    private TextView tvGoodsInfo;
    private TextView tvPager;
    private Button btn_pass;
    private Button btn_notPass;
    private Button btn_delete;
    
    private YueImgPagerAdapter mAdapter;
    /**
     * The same list instance is handed to YueImgPagerAdapter, so adding to it and then calling
     * notifyDataSetChanged is how new images reach the pager.
     */
    private List<String> mDatas = new ArrayList<String>();
    private OrderInfo mOrderInfo;
    /**
     * Stays -1 when the Intent has no "order_id_int" extra, and every request then sends the
     * string "-1".
     */
    private int mOrderId = -1;

    /**
     * Set to the image count once the order loads, and used as the denominator of the pager
     * counter.
     */
    private int mTotal = 1;
    /**
     * Zero-based page index; updatePager adds one when showing it.
     */
    private int mCurrentPosition = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            // Swiping to the third image gives position 2, which updatePager shows as "3/5" when
            // there are five images.
            mCurrentPosition = position;
            updatePager();
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    
    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_yue_detail_info;
    }
    
    @Override
    public void init(Intent intent) {
        mOrderId = intent.getIntExtra("order_id_int", -1);
    }
    
    @Override
    public void findView() {
        tvLeft = (TextView) getViewById(R.id.tvLeft);
        tvTitle = (TextView) getViewById(R.id.tvTitle);
        vpImages = (ViewPager) getViewById(R.id.vpImages);
        rl_top = (RelativeLayout) getViewById(R.id.rl_top);
        rl_notPass = (RelativeLayout) getViewById(R.id.rl_notPass);
        tv_orderSn = (TextView) getViewById(R.id.tv_orderSn);
        tv_createDate = (TextView) getViewById(R.id.tv_createDate);
        tv_buserRegion = (TextView) getViewById(R.id.tv_buserRegion);
        tv_goodsSn = (TextView) getViewById(R.id.tv_goodsSn);
        llBottom = (LinearLayout) getViewById(R.id.llBottom);
        tvGoodsInfo = (TextView) getViewById(R.id.tvGoodsInfo);
        tvPager = (TextView) getViewById(R.id.tvPager);
        btn_pass = (Button) getViewById(R.id.btn_pass);
        btn_notPass = (Button) getViewById(R.id.btn_notPass);
        btn_delete = (Button) getViewById(R.id.btn_delete);
        
        // Lets a long goods description scroll inside its TextView rather than being cut off.
        tvGoodsInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        mAdapter = new YueImgPagerAdapter(this, mDatas);
        vpImages.setAdapter(mAdapter);
        // Sets the pager height to the screen width returned by ScreenUtil, in pixels.
        vpImages.getLayoutParams().height = ScreenUtil.getScreenWidth(this);
        
        tvTitle.setText(R.string.yue_detail_title);
        tvLeft.setBackgroundResource(R.drawable.navigation_back);
    }

    @Override
    public void initEvent() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity itself handles these three buttons, and onClick below tells them apart by
        // view id.
        btn_pass.setOnClickListener(this);
        btn_notPass.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        vpImages.setOnPageChangeListener(pageChangeListener);
    }
    
    @Override
    public void operateData() {
        showDialog(getString(R.string.cy_loading));
        // Request code 1 routes the reply to case 1 of onMessageCallBack, which also dismisses
        // this loading dialog.
        HttpLogic.getInstance(new OrderInfoBean())
            .postSynURL(mHandler, new OrderInfoParam(mOrderId+""), 1);
    }

    @Override
    public void onMessageCallBack(Message msg) {
        // msg.what carries the request code passed to postSynURL, and each case casts msg.obj to
        // the bean type that was sent with that request.
        switch (msg.what) {
            case 1:
                dismissDialog();
                OrderInfoBean bean = (OrderInfoBean)msg.obj;
                // Any code other than 200 hides both the detail area and the button bar and shows
                // a timeout toast.
                if(bean.getCode() == 200) {
                    mOrderInfo = bean.getOrderInfo();
                    
                    // A successful reply without an order is handled like a failure, hiding both
                    // areas and returning before any field is read.
                    if(mOrderInfo == null) {
                        ToastUtil.showErrorToast(getString(R.string.data_null));
                        rl_top.setVisibility(View.GONE);
                        llBottom.setVisibility(View.GONE);
                        return;
                    }
                    rl_top.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    
                    tv_orderSn.setText(new StringBuilder(getString(R.string.order_sn)).append(mOrderInfo.getOrderSn()).toString());
                    // createDate is multiplied by 1000L, so a seconds value becomes milliseconds
                    // as a long; for example, 1,500,000,000 seconds becomes 1,500,000,000,000,
                    // which is past the int range.
                    tv_createDate.setText(new StringBuilder(getString(R.string.create_order_date)).append(DateUtil.toDate(mOrderInfo.getCreateDate()*1000L, DateUtil.DATE_FORMAT)).toString());
                    String address = mOrderInfo.getBuserRegion();
                    // A null or empty region is shown as "无" rather than being left blank.
                    tv_buserRegion.setText(new StringBuilder(getString(R.string.buser_region)).append(TextUtils.isEmpty(address)? "无": address).toString());
                    tv_goodsSn.setText(new StringBuilder(getString(R.string.goods_sn)).append(mOrderInfo.getGoodsSn()).toString());
                    tvGoodsInfo.setText(new StringBuilder(getString(R.string.goods_info)).append(mOrderInfo.getGoodsInfo()).toString());
                    
                    // Images are added only while the list is empty, so reloading the order never
                    // adds the same images to the pager twice.
                    if(mDatas.size() < 1) {
                        mDatas.addAll(mOrderInfo.getGoodsImgArray());
                        mAdapter.notifyDataSetChanged();
                    }
                    
                    // Taken from the list size, so the counter counts only the images that were
                    // actually added.
                    mTotal = mDatas.size();
                    updatePager();
                    
                    // Status 0 (pending) shows the approve and reject buttons, and every other
                    // status shows only delete.
                    int orderStatus = mOrderInfo.getOrderStatus();
                    if(orderStatus == 0) {//待处理订单
                        btn_pass.setVisibility(View.VISIBLE);
                        btn_notPass.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.GONE);
                    } else {
                        btn_pass.setVisibility(View.GONE);
                        btn_notPass.setVisibility(View.GONE);
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    // Status 2 also shows the rejection area; this code only ever makes it visible
                    // and never hides it again.
                    if(orderStatus == 2){//没通过订单
                        rl_notPass.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showErrorToast(getString(R.string.server_time_out));
                    rl_top.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                }
                break;
            case 2:
                dismissDialog();
                CommonBean checkCommonBean = (CommonBean)msg.obj;
                // On success both audit buttons are disabled so the same order cannot be audited
                // twice from this screen, and result 2345 plus the static flag mark that the data
                // changed.
                if(checkCommonBean.getCode() == 200){
                    btn_notPass.setEnabled(false);
                    btn_pass.setEnabled(false);
                    ToastUtil.showInfoToast(getString(R.string.audit_opt_success));
                    setResult(2345);
                    TabAppointmentContextFragment.mIsDateChange = true;
                } else {
                    // On failure the buttons are enabled again so the user can retry.
                    btn_notPass.setEnabled(true);
                    btn_pass.setEnabled(true);
                    ToastUtil.showWarnToast(getString(R.string.opt_failure));
                }
                break;
            case 3:
                dismissDialog();
                CommonBean delCommonBean = (CommonBean)msg.obj;
                // Same pattern as the audit reply, but only the delete button is disabled.
                if(delCommonBean.getCode() == 200){
                    btn_delete.setEnabled(false);
                    ToastUtil.showInfoToast(getString(R.string.opt_success));
                    setResult(2345);
                    TabAppointmentContextFragment.mIsDateChange = true;
                } else {
                    btn_delete.setEnabled(true);
                    ToastUtil.showWarnToast(getString(R.string.opt_failure));
                }
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        // No request is sent while offline; the user gets a warning and any load view is hidden.
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
            hideLoadView();
            return;
        }
        
        switch (v.getId()) {
            case R.id.btn_pass:
                checkOrder(true);
                break;
            case R.id.btn_notPass:
                checkOrder(false);
                break;
            case R.id.btn_delete:
                deleteOrder();
                break;
        }
    }
    
    /**
     * Approving is sent at once, while rejecting needs confirmation in a dialog first; isPass is
     * final so the dialog callback can read it.
     */
    private void checkOrder(final boolean isPass) {
        if(isPass) {
            submitCheckOrderInfo(isPass);
            return;
        }
        // The cancel callback is empty, so pressing cancel sends nothing; only the OK callback
        // submits the rejection.
        CYDialog cyDialog = new CYDialog(new StringBuilder(getString(R.string.not_pass_reason)).append(getString(R.string.goods_has_yue_deal)).toString(), getString(R.string.cancel), new CYDialog.OnBtnClickListener(){
            @Override
            public void onClick(){}
        }, getString(R.string.ok), new CYDialog.OnBtnClickListener(){
            @Override
            public void onClick() {
                submitCheckOrderInfo(isPass);
            }
        });
        cyDialog.show(getSupportFragmentManager(), "dialog");
    }
    
    private void submitCheckOrderInfo(boolean isPass) {
        showDialog(getString(R.string.cy_submit));
        // CheckYueParam gets "1" for approve and "2" for reject, and request code 2 routes the
        // reply to case 2.
        HttpLogic.getInstance(new CommonBean())
                 .postSynURL(mHandler, new CheckYueParam(mOrderId+"", isPass ? "1": "2"), 2);
    }
    
    private void deleteOrder() {
        // Deleting always asks for confirmation; only the delete button's callback shows the
        // submit dialog and posts with request code 3.
        CYDialog cyDialog = new CYDialog(getString(R.string.del_order_info_tip), getString(R.string.not_delete), new CYDialog.OnBtnClickListener(){
            @Override
            public void onClick(){}
        }, getString(R.string.delete), new CYDialog.OnBtnClickListener(){
            @Override
            public void onClick() {
                showDialog(getString(R.string.cy_submit));
                HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new DelOrderParam(mOrderId+""), 3);
            }
        });
        cyDialog.show(getSupportFragmentManager(), "dialog");
    }
    /**
     * 更新pager标识
     */
    private void updatePager() {
        // With position 0 and four images this shows "1/4".
        tvPager.setText(new StringBuilder(String.valueOf(mCurrentPosition + 1)).append("/").append(mTotal).toString());
    }
}
