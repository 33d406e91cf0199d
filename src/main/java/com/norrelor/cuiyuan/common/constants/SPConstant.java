/*
 * Gathers the fixed string keys under which values are saved and read back, plus two constants
 * naming the data files that hold them. There are no methods and no mutable state. Each constant
 * is a compile-time String, so classes that read it keep the text they were built with until they
 * are rebuilt. The string value, not the Java name, is what gets stored: renaming a constant is
 * harmless, but editing its text leaves data saved under the old key unreachable. Every key text
 * here is distinct, and matching is case-sensitive, so a value that mixes upper and lower case
 * must be kept letter for letter.
 */
package com.norrelor.cuiyuan.common.constants;

/**
 * The SharedPreference constant
 */
public class SPConstant {
	/**
	 * Unlike most keys below, this text has no suffix hinting at the stored type, so the code that
	 * writes this entry and the code that reads it must agree on the type between themselves. The
	 * text must stay distinct from every other key, because a clash within the same file would
	 * make two settings overwrite each other.
	 */
	public static final String CHECKBOX_UPLOG_TEST_PREFERENCE = "test_uplog";

	/**
	 * Paired with the key above as a second entry whose text starts with test_. Changing either
	 * text means anything saved earlier under the old text is no longer found when read back, so
	 * old and new must be kept in step if stored data has to survive an update.
	 */
	public static final String URL_TEST_PREFERENCE = "test_url";

	/** Session数据文件名 */
	public static final String SESSION_DATA_FILE_NAME = "session_data_file_name";
	/** 应用全局数据文件名 */
	public static final String APPLICATION_DATA_FILE_NAME = "application_data_file_name";

	/** 版本信息 */
	public static final String VERSION_DATA_STRING = "version_data_string";

	/** 在硬件表中是否插入数据 */
	public static final String IS_RECORDED_HARDWARE_BOOLEAN = "is_recorded_hardware_boolean";
	/**
	 * 第一次使用APP is_first_use_boolean
	 */
	public static final String IS_FIRST_USE_BOOLEAN = "is_first_use_boolean";
	/** 用户第一次使用
	 */
	public static final String USER_FIRST_BOOLEAN = "user_first_boolean";
	/** 是否再次进入
	 */
	public static final String AGAIN_BOOLEAN = "again_boolean";
	/**
	 * 分享 URL shareurl
	 */
	public static final String SHARE_URL_STRING = "shareurl";
	/**
	 * 分享 日期
	 */
	public static final String DATE_STRING = "date_string";
	/**
	 * 分享 onlyCode
	 */
	public static final String ONLY_CODE_STRING = "only_code_string";
	/**
	 * 用户头像 URL head_img
	 */
	public static final String HEAD_IMG = "head_img";
	/**
	 * 用户头像是否已经上传成功head_successful
	 */
	public static final String HEAD_SUCCESSFUL = "head_successful";

	/**
	 * 用户头像本地存储 URL
	 */
	public static final String HEAD_IMG_LOCAL_URL_STRING = "head_img_local_url_string";
	/**
	 *  商户 Logo本地存储 URL
	 */
	public static final String SHOP_LOGO_LOCAL_URI_STRING = "shop_logo_local_uri_string";

	/**
	 *  商品id 商品是否关注  (用于区分用户每个商品的关注)
	 */
	public static final String GOODSID_ISCOL_STRING = "goodsID_isCol_string";
	/**
	 *  商户id 并且 商品id 商品是否关注
	 */
	public static final String SHOPID_GOODSID_ISCOL_STRING = "shopID_goodsID_isCol_string";
	/**
	 *  商户id 商户是否关注
	 */
	public static final String SHOPID_ISCOL_STRING = "shopID_isCol_STRING";
	/**listGrid 存储是list 还是 grid*/
	public static final String LIST_GRID_STRING = "list_grid_string";
	/** List 的位置 index**/
	public static final String LIST_POSITION = "list_position";
	/** List 的对象 (每个Item可视行的Position 及 Top)**/
	public static final String LIST_OBJECT = "list_object";
	/**
	 * 用户token
	 */
	public static final String TOKEN_STRING = "token_string";
	/**
	 * 会话主键
	 */
	public static final String UID_INT = "uId_int";
	/**
	 * 用户id
	 */
	public static final String USER_ID_STRING = "user_id_string";
	/**
	 * 用户名
	 */
	public static final String USER_NAME_STRING = "user_name_string";
	/**
	 * 用户状态
	 */
	public static final String USER_STATUS_INT = "user_status_int";
	/**
	 * 用户类型
	 */
	public static final String USER_TYPE_INT = "user_type_int";
	/**
	 * 是否提交资料
	 */
	public static final String SUBMITINFO_BOOLEAN = "submitinfo_boolean";
	/**
	 * 账户昵称
	 */
	public static final String NICK_NAME_STRING = "nick_name_string";
	/**
	 * 是否工厂
	 */
	public static final String ISFACTORY = "isfactory";
	/**
	 * 所在珠宝城id
	 */
	public static final String GOODS_YUE_ID_INT = "goods_yue_id_int";
	/**
	 * 被选择商品id
	 */
	public static final String GOODS_SELECTED_ID_INT = "goods_selected_id_int";
	/**
	 * 被选择关注商品id
	 */
	public static final String COL_GOODS_SELECTED_ID_INT = "col_goods_selected_id_int";
	/**
	 * 被选择商户id
	 */
	public static final String SHOP_SELECTED_ID_INT = "shop_selected_id_int";
	/**
	 * 被选择关注商户id
	 */
	public static final String COL_SHOP_SELECTED_ID_INT = "col_shop_selected_id_int";
	/**
	 * 商户id
	 */
	public static final String SHOP_ID_INT = "shop_id_int";
	/**
	 * 商户商品被选商品id
	 */
	public static final String SHOP_GOODS_SELECTED_ID_INT = "shop_goods_selected_id";
	/**
	 * 融云APP_KEY
	 */
	public static final String RONG_APP_KEY = "rong_app_key";
	/**
	 * 融云APP_SERCRET
	 */
	public static final String RONG_APP_SERCRET = "rong_app_secret";
	/**
	 * 商品信息是否更新
	 */
	public static final String GOODS_HAS_UPDATE_BOOLEAN = "goods_has_update_boolean";
	/**
	 * 店铺信息是否更新
	 */
	public static final String SHOP_HAS_UPDATE_BOOLEAN = "shop_has_update_boolean";
	/**
	 * 本地店铺商品信息是否更新
	 */
	public static final String SHOP_GOODS_HAS_UPDATE_BOOLEAN = "shop_goods_has_update_boolean";
	/**
	 * 商品搜索历史记录
	 */
	public static final String SEARCH_GOODS_HISTORY_LIST_STRING = "search_goods_history_list_string";
	/**
	 * 删除商品ids
	 */
	public static final String DELETE_GOODS_IDS_STRING = "delete_goods_ids_string";
	/**
	 * 删除店铺商品ids
	 */
	public static final String SHOP_DELETE_GOODS_IDS_STRING = "shop_delete_goods_ids_string";
	/**
	 * 搜索首页店铺列表最新更新时间
	 */
	public static final String ALL_SHOP_LIST_INSERT_DATE = "all_shop_list_inser_date";
	/**
	 * 搜索首页店铺分类最新更新时间
	 */
	public static final String ALL_CATS_INSERT_DATE = "all_cats_inser_date";
	/***
	 * 用户异地登陆标志
	 */
	public static final String LOGIN_ON_OTHER_DEVICE = "login_on_other_device";
}
