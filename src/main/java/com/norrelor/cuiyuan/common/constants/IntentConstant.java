package com.norrelor.cuiyuan.common.constants;

/**
 * Intent 传值的键
 */
public final class IntentConstant {

	/** 店铺名称 */
	public static final String SHOP_NAME = "shop_name_string";

	/** 店铺地址 */
	public static final String SHOP_ADDRESS = "shop_address_string";

	/** 用户id */
	public static final String USER_ID = "user_id_int";
}
