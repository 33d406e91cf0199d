/*
 * Declares the hooks a screen implements: the main layout id, view lookup, event wiring, binding
 * data to views, reading the launch Intent and handling Messages, plus the click handling it
 * inherits from View.OnClickListener.
 */
package com.norrelor.cuiyuan.framework.interfaces;

import android.content.Intent;
import android.os.Message;
import android.view.View;

public interface AbstractCallBack extends View.OnClickListener{
	/**
	 * 获取主布局
	 */
	public abstract int getMainLyaoutId();

	/**
	 * 初始化View 
	 */
	public abstract void findView();

	/**
	 * 事件注册监听 
	 */
	public abstract void initEvent();

	/**
	 * 为View设置数据
	 */
	public abstract void operateData();

	/**
	 * 获取Intent传递数据
	 * @param intent
	 */
	public abstract void init(Intent intent);

	/**
	 * 消息处理
	 * @param msg 消息实体
	 */
	public abstract void onMessageCallBack(Message msg);
	
}
