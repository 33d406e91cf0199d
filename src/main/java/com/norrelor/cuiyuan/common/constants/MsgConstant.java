package com.norrelor.cuiyuan.common.constants;

/**
 * 常用MSG
 * 默认消息
 * 业务消息
 * 
 */
public class MsgConstant {
	/** 网络访问请求 ： 请求成功 */
	public static final int MSG_CALLBACK_SUCCESS = 0x200;
	/** 网络访问请求 ： 请求失败 */
	public static final int MSG_CALLBACK_FAILURE = 0x400;
	/** 网络访问请求 ： 即将开始请求 */
	public static final int MSG_CALLBACK_PREEXECUTE = 0x100;
	/** MSG_REQUEST_1 */
	public final static int MSG_REQUEST_1 = 1;
	/** MSG_REQUEST_2 */
	public final static int MSG_REQUEST_2 = 2;
	/** MSG_REQUEST_3 */
	public final static int MSG_REQUEST_3 = 3;
	/** MSG_REQUEST_4 */
	public final static int MSG_REQUEST_4 = 4;
	/** MSG_REQUEST_5 */
	public final static int MSG_REQUEST_5 = 5;
	/** MSG_REQUEST_6 */
	public static final int MSG_REQUEST_6 = 6;
	/** MSG_REQUEST_7 */
	public static final int MSG_REQUEST_7 = 7;

	/** 开始默认 */
	public static final int MSG_START_DEF=-10001;
	/** 成功默认 */
	public static final int MSG_SUCCESS_DEF = 2000;
	/** 失败默认 */
	public static final int MSG_FAIL_DEF = 4000;
	/** 网络错误消息 */
	public final static int MSG_NETWORK_ERROR = 5000;

	/** 获取首页展示信息消息*/
	public static final int MSG_REFRESH_HOMELIST = 3000;
	/** 加载下一页消息 */
	public static final int MSG_LOADMORE_HOMELIST = 3001;
	/** 移除以前首页数据消息 */
	public static final int MSG_REMOVE_HOMELIST = 3002;
	/** 设置首页数据消息 */
	public static final int MSG_SETDATA_HOMELIST = 3003;
	/** 检查版本消息 */
	public static final int MSG_CHECKVERSON_INDEXACTIVITY = 3004;
	/** 包内token登陆消息 */
	public static final int MSG_TOKENLOGIN_INDEXACTIVITY = 3005;
	/** 获取商户基本信息消息 */
	public static final int MSG_GETSHOPINFO_SHOPDEATLACTIVITY = 3006;
	/** 获取商户商品列表信息消息 */
	public static final int MSG_GETSHOPGOODLIST_SHOPDEATLACTIVITY = 3007;
	/** 获取用户信息消息 */
	public static final int MSG_GETUSERINFO_SHOPINFODEATLACTIVITY = 3008;
	/** 获取商户信息消息 */
	public static final int MSG_GETSHOPINFO_SHOPINFODEATLACTIVITY = 3009;
	/** 删除店内商品消息 */
	public static final int MSG_DELETEGOODINSHOP_SHOPINFODEATLACTIVITY = 3010;
	/** 获取店铺名称信息消息 */
	public static final int MSG_GETSHOPNAMEDATA_SHOPINFODEATLACTIVITY = 3011;
	/** 关注单个商品信息消息 */
	public static final int MSG_CONCERN_GOODDEATLINFOACTIVITY = 3012;
	/** 关注店铺信息消息 */
	public static final int MSG_CONCERN_SHOPDEATLINFOACTIVITY = 3013;
	/** 店铺昵称搜索消息 */
	public static final int MSG_GETSHOPNICKNAMEDATA_SHOPSEARCHACTIVITY = 3010;
	/** 检查用户状态消息 */
	public static final int MSG_CHECK_USER_STATUS = 3014;
}
