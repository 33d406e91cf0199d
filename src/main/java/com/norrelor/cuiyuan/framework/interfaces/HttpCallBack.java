/*
 * Base class for HTTP result callbacks. The success and failure hooks do nothing by default.
 * onPreRequest shows a network-failure warning toast, and HttpLogic calls it when there is no
 * network or the request params are null.
 */
package com.norrelor.cuiyuan.framework.interfaces;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

/**
 * 请求返回方法的实现
 *
 * @param <T>
 */
public abstract class HttpCallBack<T> {

    /**
     * 在请求之前调用的方法
     *
     * @param result
     */
    public void onPreRequest(HttpResultNet result) {
        // A subclass that overrides onPreRequest loses this toast unless it calls super.
        ToastUtil.showWarnToast(AppApplication.getInstance().getString(R.string.network_connection_failed));
    }

    /**
     * 正确返回
     *
     * @param t 解析的JSON对象
     */
    public void onSuccess(T t) {
    }

    /**
     * 错误返回
     *
     * @param result
     */
    public void onFailure(HttpResultNet result) {
    }
}
