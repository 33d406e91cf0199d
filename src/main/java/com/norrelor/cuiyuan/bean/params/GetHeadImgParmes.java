/*
 * Carries one chat id for the getHeadImg endpoint; the constructor sets it, and setChatId can
 * replace it afterwards.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 根据环信Id获取头像
 * 
 */
public class GetHeadImgParmes extends NetParamsParent {
	private String chatId;// 环信用户id

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String UId) {
		this.chatId = UId;
	}

	public GetHeadImgParmes(String chatId) {
		super("http://api.service.example/index.php/Easemob/getHeadImg/");
		this.chatId = chatId;
	}

}
