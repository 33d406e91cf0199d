/*
 * Carries one message id for the setReadStatus push endpoint; only the constructor sets it, as it
 * has no setter.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 推送服务读取消息的参数
 * 
 */
public class PushServiceReadParams extends NetParamsParent {
	private String msgId;// 消息id

	public PushServiceReadParams(String msgId) {
		super("http://api.service.example/index.php/push/setReadStatus/");
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

}
