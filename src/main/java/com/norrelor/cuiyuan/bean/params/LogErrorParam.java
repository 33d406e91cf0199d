/*
 * Builds the request that reports an error to the server, and passes the error-log endpoint to the
 * parent.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 上报错误日志的参数
 */
public class LogErrorParam extends NetParamsParent {

	private String appName;// 应用名
	private String phoneModel;// 手机型号
	private String appVersion;// 版本号
	private String content;// 错误内容
	private String dateTime;// 发生时间

	/**
	 * All five values are fixed at construction, since the class has no setters, so a report is
	 * assembled in full before it is sent.
	 */
	public LogErrorParam(String appName, String phoneModel, String appVersion, String content, String dateTime) {
		super("http://api.service.example/index.php/log/recordErrorLog/");
		this.appName = appName;
		this.phoneModel = phoneModel;
		this.appVersion = appVersion;
		this.content = content;
		this.dateTime = dateTime;
	}

	public String getAppName() {
		return appName;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getContent() {
		return content;
	}

	public String getDateTime() {
		return dateTime;
	}
}
