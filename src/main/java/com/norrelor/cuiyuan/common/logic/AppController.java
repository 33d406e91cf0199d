/*
 * Reports failed server calls to the Umeng analytics agent, folding the URL, request parameters
 * and exception into one error string.
 */
package com.norrelor.cuiyuan.common.logic;

import com.umeng.analytics.MobclickAgent;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;

/**
 * 云翠项目应用总控制器 (appliction)
 * 
 */
public class AppController {
    @SuppressWarnings("unused")
    private static final String TAG = AppController.class.getSimpleName();

    public static AppController getInstance() {
        return SingTonInstance.getInstance(AppController.class);
    }

    /** 添加Umeng网络异常追踪记录 */
    public void umengNetErrorRecord(String url, Object mParams, Exception e) {
        MobclickAgent.updateOnlineConfig(AppApplication.getInstance().mContext);
        MobclickAgent.onResume(AppApplication.getInstance().mContext);
        // Both mParams and e must be non-null, since toString is called on each; the report is
        // bracketed by onResume and onPause on the application context.
        MobclickAgent.reportError(AppApplication.getInstance().mContext, "CallServerError[" + "Url:" + url + "," + "Param:"
                + mParams.toString() + "," + "Exception:" + e.toString() + "]");
        MobclickAgent.onPause(AppApplication.getInstance().mContext);
    }
}
