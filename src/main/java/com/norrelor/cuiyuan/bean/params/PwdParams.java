/*
 * Carries the old and new password for the editUserPwd user endpoint; both are set in the
 * constructor and have no setters, so they cannot change afterwards.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 修改用户密码参数
 * 
 */
public class PwdParams extends NetParamsParent {

	private String oldPwd;
	private String newPwd;

	public String getOldPwd() {
		return oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public PwdParams(String oldPwd, String newPwd) {
		super("http://api.service.example/index.php/user/editUserPwd/");
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

}
