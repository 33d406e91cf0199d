/*
 * Parameter object for the getBasicData user endpoint; it adds no fields, only the URL.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 请求基础数据
 * 
 */
public class BasicDataParams extends NetParamsParent {

	public BasicDataParams() {
		super("http://api.service.example/index.php/user/getBasicData/");
	}

}
