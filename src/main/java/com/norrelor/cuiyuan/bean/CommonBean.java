package com.norrelor.cuiyuan.bean;

/**
 * 服务器返回的公共部分: code 为结果码(200 成功, 409 token 失效等), prompt 为提示语。
 * JSON 键与字段名相同。
 */
public class CommonBean {

	private int code;
	private String prompt;

	public int getCode() {
		return code;
	}

	public String getPrompt() {
		return prompt;
	}
}
