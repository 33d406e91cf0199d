/*
 * Fetches user information for a shop id in two overloads that differ only in whether a message
 * code is passed to HttpLogic; both parse the reply into UserInfoBean.
 */
package com.norrelor.cuiyuan.common.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.bean.UserInfoBean;
import com.norrelor.cuiyuan.bean.params.UserInfoParams;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

/**
 * 个人信息Logic(商铺基本信息和更多信息都是通过此获取)
 * 
 */
public class UserInfoLogic {

    private static final String TAG = UserInfoLogic.class.getSimpleName();

    public static UserInfoLogic getInstance() {
        return SingTonInstance.getInstance(UserInfoLogic.class);
    }
    
    /**
     * 根据shopid获取shop用途信息
     * @param mHandler
     * @param mShopId
     */
    public void getUserInfoByShopId(Handler mHandler, String mShopId) {
        UserInfoParams param = new UserInfoParams(mShopId);
        // Without a msg, this overload relies on the two-argument postSynURL of HttpLogic for how
        // the reply is tagged.
        HttpLogic.getInstance(new UserInfoBean()).postSynURL(mHandler, param);
    }

    public void getUserInfoByShopId(Handler mHandler, String mShopId, int msg) {
        UserInfoParams param = new UserInfoParams(mShopId);
        HttpLogic.getInstance(new UserInfoBean()).postSynURL(mHandler, param, msg);
    }
}
