/*
 * Mutable holder for one request's settings, filled by HttpLogic.connByMode and read while the
 * request runs and its result is delivered. msgWhat defaults to -1, which selects callback
 * delivery; any other value selects the external Handler.
 */
package com.norrelor.cuiyuan.framework.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.framework.bean.FormFile;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;

import java.util.List;

/**
 * 请求实体
 */
public class HttpModel {
	
	/**
	 * 是否是 get 请求, 默认为 post 请求
	 */
	private boolean isGet;
	
	private Handler handler;
	/**
	 * Either a NetParamsParent or a String URL; url is filled from it when the request runs.
	 */
	private Object params;		//or  url
	private String url = null;
	
	private int msgWhat = -1;
	private HttpCallBack callBack;
	private List<FormFile> files = null;
	/**
	 * Sample object whose runtime class is the JSON parse target.
	 */
	private Object objType;
	
	public boolean isGet() {
		return isGet;
	}
	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public Object getParams() {
		return params;
	}
	public void setParams(Object params) {
		this.params = params;
	}
	public int getMsgWhat() {
		return msgWhat;
	}
	public void setMsgWhat(int msgWhat) {
		this.msgWhat = msgWhat;
	}
	public HttpCallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(HttpCallBack callBack) {
		this.callBack = callBack;
	}
	public List<FormFile> getFiles() {
		return files;
	}
	public void setFiles(List<FormFile> files) {
		this.files = files;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public Object getObjType() {
		return objType;
	}

	public void setObjType(Object objType) {
		this.objType = objType;
	}
}
