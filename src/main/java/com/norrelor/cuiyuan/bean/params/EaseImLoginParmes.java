/*
 * Parameter object for the getEasemobName endpoint; it has no fields of its own, only the URL.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取环信id参数
 * 
 */
public class EaseImLoginParmes extends NetParamsParent {

	public EaseImLoginParmes( ) {
		super("http://api.service.example/index.php/Easemob/getEasemobName/");
	}

	
}
