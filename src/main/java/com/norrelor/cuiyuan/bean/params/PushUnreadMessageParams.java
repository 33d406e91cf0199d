/*
 * Parameter object for the getNoReadInfo push endpoint; it has no fields and holds only the URL
 * passed to NetParamsParent.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取未读消息
 * 
 */
public class PushUnreadMessageParams extends NetParamsParent {

	public PushUnreadMessageParams() {
		super("http://api.service.example/index.php/push/getNoReadInfo/");
	}

}
