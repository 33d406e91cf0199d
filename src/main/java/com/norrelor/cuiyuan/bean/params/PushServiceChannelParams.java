/*
 * Carries a channel id, an API key, a secret key and a system type for the setChannelId push
 * endpoint; all four are set in the constructor and can be replaced through setters.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 推送服务
 * 
 * 
 */
public class PushServiceChannelParams extends NetParamsParent {

	private String apiKey;// 推送api
	private String secretKey;// 推送secret
	private String channelId;// 推送用户唯一设备识别id
	private String sysType; // 1:安卓 2:ios

	/**
	 * The arguments come in the order channelId, apiKey, secretKey, sysType, which differs from
	 * the field order, so callers must pass the channel id first.
	 */
	public PushServiceChannelParams(String channelId, String apiKey,
			String secretKey, String sysType) {
		super("http://api.service.example/index.php/push/setChannelId/");
		this.channelId = channelId;
		this.apiKey = apiKey;
		this.secretKey = secretKey;
		this.sysType = sysType;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelId() {
		return channelId;
	}
}
