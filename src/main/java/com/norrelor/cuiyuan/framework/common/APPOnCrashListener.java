package com.norrelor.cuiyuan.framework.common;

import android.content.Context;

import java.util.Properties;

/**
 * APP异常回调
 */
public interface APPOnCrashListener {
    /**
     * 程序崩溃提交bug到服务器的时候回调
     * @param customParams 崩溃程序信息
     */
    public void onCrashPost(Properties customParams);

    /**
     * 显示崩溃报告对话框
     * @param context 程序上下文
     */
    public void onCrashDialog(Context context);
}
