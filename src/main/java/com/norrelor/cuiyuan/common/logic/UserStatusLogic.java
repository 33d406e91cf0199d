/*
 * Checks the user's status by sending a UserInfoParams through HttpLogic and parsing the reply
 * into UserInfoBean, the same types UserInfoLogic uses with a shop id.
 */
package com.norrelor.cuiyuan.common.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.bean.UserInfoBean;
import com.norrelor.cuiyuan.bean.params.UserInfoParams;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

/**
 * 用户状态检查Logic
 * 
 */
public class UserStatusLogic {
    private static final String TAG = UserStatusLogic.class.getSimpleName();

    public static UserStatusLogic getInstance() {
        return SingTonInstance.getInstance(UserStatusLogic.class);
    }

    /**
     * 获取用户状态
     * 
     * @param mHandler
     * @param msg
     */
    public void checkUserStatus(Handler mHandler, final int msg) {
        // No shop id is given; the no-argument constructor is what sets this request apart from
        // the one in UserInfoLogic.
        UserInfoParams param = new UserInfoParams();
        HttpLogic.getInstance(new UserInfoBean()).postSynURL(mHandler, param, msg);
    }

}
