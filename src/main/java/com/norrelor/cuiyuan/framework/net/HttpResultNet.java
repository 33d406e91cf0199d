/*
 * Plain holder for one HTTP request's outcome: a success flag, a numeric result code and the raw
 * JSON body, filled through its setters.
 */
package com.norrelor.cuiyuan.framework.net;

/**
 * 网络请求结果: 是否成功、结果码、返回的json
 */
public class HttpResultNet {

	private boolean status;

	private int code;

	private String json;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
