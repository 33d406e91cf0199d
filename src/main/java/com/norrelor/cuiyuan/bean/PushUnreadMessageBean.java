package com.norrelor.cuiyuan.bean;

import java.util.List;

/**
 * 未读推送消息 (push/getNoReadInfo/) 的返回: datas 为消息列表, 没有时 code 为 414。
 */
public class PushUnreadMessageBean extends CommonBean {

	private List<PushMessageInfo> datas;

	public List<PushMessageInfo> getDatas() {
		return datas;
	}
}
