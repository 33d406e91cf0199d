/*
 * Sends two order requests, a new-order count and an order list, each with caller-built params, a
 * Handler and a message code. HttpLogic receives a fresh bean of the matching response type on
 * each call, NewOrderNumBean or OrderListInfoBean.
 */
package com.norrelor.cuiyuan.common.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.bean.NewOrderNumBean;
import com.norrelor.cuiyuan.bean.OrderListInfoBean;
import com.norrelor.cuiyuan.bean.params.NewOrderNumParam;
import com.norrelor.cuiyuan.bean.params.OrderListParam;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

/**
 * 订单Logic
 * 
 */
public class OrderLogic {
    
    private static final String TAG = OrderLogic.class.getSimpleName();
    
    public static OrderLogic getInstance() {
        return SingTonInstance.getInstance(OrderLogic.class);
    }
    
    
    /**
     * 查找新订单信息个数
     * 
     * @param mHandler
     * @param msgWhat
     */
    public void getNewOrderNum(Handler mHandler, NewOrderNumParam newOrderNumParam, final int msgWhat) {
        // The params arrive fully built, so any filter or paging lives in newOrderNumParam rather
        // than here.
        HttpLogic.getInstance(new NewOrderNumBean()).postSynURL(mHandler, newOrderNumParam, msgWhat);
    }

    
    /**
     * 获取订单信息
     * 
     * @param mHandler
     * @param orderListParam
     * @param msgWhat
     */
    public void getOrderList(Handler mHandler, OrderListParam orderListParam, final int msgWhat) {
        HttpLogic.getInstance(new OrderListInfoBean()).postSynURL(mHandler, orderListParam, msgWhat);
    }
}
