/*
 * Builds the version check request carrying the installed version name. The endpoint comes from a
 * shared constant.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.common.constants.URLConstant;
import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 版本检查参数: 当前安装的版本名
 * 
 */
public class UpdateVersionParams extends NetParamsParent {

	private String versionId;

	public String getVersionId() {
		return versionId;
	}

	/**
	 * Callers pass a version name such as the one from AppUtils.getVersionName, and an empty
	 * string there still builds a request.
	 */
	public UpdateVersionParams(String versionId) {
		super(URLConstant.UPDATE_VERSION);
		this.versionId = versionId;
	}

}
