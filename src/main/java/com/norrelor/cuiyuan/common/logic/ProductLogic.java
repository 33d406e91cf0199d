/*
 * Posts the device's hardware details to the server and answers through an HttpCallBack instead of
 * a Handler.
 */
package com.norrelor.cuiyuan.common.logic;

import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.DeviceInfo;

/**
 * 服务请求Logic
 * 
 */
public class ProductLogic {

    private static final String TAG = ProductLogic.class.getSimpleName();

    public static ProductLogic getInstance() {
        return SingTonInstance.getInstance(ProductLogic.class);
    }

    /**
     * 记录APP朱启动时设备信息
     */
    public void recordHardWareInfo(HttpCallBack<CommonBean> httpCallBack) {
        // A new DeviceInfo is built on each call and itself serves as the request params; the
        // reply is parsed into CommonBean.
        HttpLogic.getInstance(new CommonBean()).postSynURL(new DeviceInfo(), httpCallBack);
    }
   
}
