package com.norrelor.cuiyuan.common.constants;

/**
 * 用到所有URL
 */
public class URLConstant {
	/**
	 * 根域名
	 */
	public static final String ONLINE_DOMAIN = "api.jewelshop.example/index.php";
	public static final String OFFLINE_DOMAIN = "203.0.113.7:99/index.php";
	/**
	 * 使用域名
	 */
	public static final String USE_DOMAIN = "http://" + ONLINE_DOMAIN + "/";

	/**
	 * 用户基本信息
	 */
	public static final String BASIC_DATA_URL = USE_DOMAIN + "user/getBasicData/";

	/**
	 * 用户注册——获取验证码
	 */
	public static final String GET_VRFCODE = USE_DOMAIN + "user/getVrfcode/";

	/**
	 * 用户注册-----发送验证码
	 */
	public static final String GET_SMSCODE = USE_DOMAIN + "user/getSmsCode/";

	/**
	 * 密码登陆
	 */
	public static final String PWD_LOGIN = USE_DOMAIN + "user/pwdLogin/";
	/**
	 * tocken登陆
	 */
	public static final String TOKEN_LOGIN = USE_DOMAIN + "user/tokenLogin/";
	/**
	 * 用户工厂注册
	 */
	public static final String USER_ADDFACTERS = USE_DOMAIN + "user/addFacters/";
	/**
	 * 用户商户注册
	 */
	public static final String USER_ADDBUSERS = USE_DOMAIN + "user/addBusers/";
	/**
	 * 编辑用户资料
	 */
	public static final String EDIT_USER_INFO = USE_DOMAIN + "user/editUserInfo/";
	/**
	 * 修改用户密码
	 */
	public static final String EDIT_USER_PWD = USE_DOMAIN + "user/editUserPwd/";
	/**
	 * 重置用户密码
	 */
	public static final String RESET_PWD = USE_DOMAIN + "user/resetUserPwd/";
	/**
	 * 获取个人信息
	 */
	public static final String GET_USER_INFO = USE_DOMAIN + "user/getUserInfo/";
	
	/**
	 * 获取融云的tocken
	 */
	public static final String GET_IM_TOKEN = USE_DOMAIN + "im/getImToken/";
	
	/**
	 * 获取环信头像类接口
	 */
	public static final String EASEMOB_GETHEADIMG = USE_DOMAIN + "Easemob/getHeadImg/";
	
	/**
	 * 获取环信Username
	 */
	public static final String EASEMOB_GETEASEMOBNAME = USE_DOMAIN + "Easemob/getEasemobName/";

	/*********************************************************************************/
	/********************************** 店铺 **************************************/
	/*********************************************************************************/
	/**
	 * 获得所有店铺信息列表
	 */
	public static final String ALL_SHOP_LIST = USE_DOMAIN + "shop/allShopList/";
	/**
	 * 编辑店铺
	 */
	public static final String EDIT_SHOP = USE_DOMAIN + "shop/editShop/";
	/**
	 * 获得店铺信息
	 */
	public static final String GET_SHOP_INFO = USE_DOMAIN + "shop/getShopInfo/";

	/*********************************************************************************/
	/********************************** 商品 **************************************/
	/*********************************************************************************/

	/**
	 * 获取首页商品信息列表
	 */
	public static final String ALL_GOODS_LIST= USE_DOMAIN + "goods/allGoodsList_new/";

	/**
	 * 获得商品信息
	 */
	public static final String GET_GOODS_INFO =  USE_DOMAIN + "goods/getGoodsInfo/";


	/**
	 * 获得推荐商品信息列表
	 */
	public static final String GET_RECOMMENT_GOODS_LIST = USE_DOMAIN + "goods/getRecommendGoodsList/";
	/**
	 * 新增商品
	 */
	public static final String ADD_GOODS = USE_DOMAIN + "goods/addGoods/";
	/**
	 * 修改商品
	 */
	public static final String EDIT_GOODS = USE_DOMAIN + "goods/editGoods/";
	/**
	 * 添加商品图片
	 */
	public static final String ADD_GOODS_IMG = USE_DOMAIN + "goods/addGoodsImg/";
	/**
	 * 获得商家商品列表
	 */
	public static final String SHOP_GOODS_LIST = USE_DOMAIN + "shop/shopGoodsList_new/";
	/**
	 * 商品关注
	 */
	public static final String GOODS_CONCERN = USE_DOMAIN + "goods/goodsConcern/";

	/**
	 * 添加商品信息
	 */
	public static final String ADD_GOODS_INFO= USE_DOMAIN + "goods/addGoodsInfo/";
	/**
	 * 删除商品
	 */
	public static final String DEL_GOODS = USE_DOMAIN + "goods/delGoods/";
	/**
	 * 审核失败商品列表
	 */
	public static final String AUDIT_FAILS_GOODS_LIST = USE_DOMAIN + "goods/auditFailsGoodsList/";
	/**
	 * 审核失败商品数量
	 */
	public static final String AUDIT_FAILS_NUM = USE_DOMAIN + "goods/auditFailsNum/";
	/**
	 * 确认审核失败
	 */
	public static final String CONFIRM_FAILS = USE_DOMAIN + "goods/confirmFails/";
	/*********************************************************************************/
	/********************************** 订单 **************************************/
	/*********************************************************************************/
	/**
	 * 创建订单
	 */
	public static final String CREATE_ORDER = USE_DOMAIN + "order/createOrder/";
	/**
	 * 取消订单
	 */
	public static final String DEL_ORDER = USE_DOMAIN + "order/delOrder/";
	/**
	 * 客户端为撤销或接收订单
	 */
	public static final String AUDIT_ORDER = USE_DOMAIN + "order/auditOrder/";
	/**
	 * 获取订单列表 客户端为工厂的订单列表
	 */
	public static final String ORDER_LIST =  USE_DOMAIN + "order/orderList/";
	/**
	 * 商品订单详情
	 */
	public static final String ORDER_INFO =  USE_DOMAIN +"order/orderInfo/";

	/**
	 * 未处理订单数量
	 */
	public static final String NEW_ORDER_NUM =  USE_DOMAIN +"order/newOrderNum/";

	/*********************************************************************************/
	/********************************** 硬件 **************************************/
	/*********************************************************************************/
	/**
	 * 硬件信息
	 */
	public static final String HARDWARE = USE_DOMAIN + "hardware/recordHardwareInfo/";
	/**
	 * 硬件信息
	 */
	public static final String RECORD_HARD_WARE_INFO = USE_DOMAIN + "hardware/recordHardWareInfo/";
	/*********************************************************************************/
	/********************************** 日志 **************************************/
	/*********************************************************************************/
	/**
	 * 错误日志
	 */
	public static final String LOG_RECORDERRORLOG = USE_DOMAIN + "log/recordErrorLog/";
	/*********************************************************************************/
	/********************************** 更新 **************************************/
	/*********************************************************************************/
	/**
	 * 版本更新
	 */
	public static final String UPDATE_VERSION = USE_DOMAIN + "version/updateVersion/";
	/**
	 * 获取商家关注店铺列表
	 */
	public static final String CONCERN_SHOP_LIST=USE_DOMAIN + "shop/concernShopList/";
	/**
	 * 获取关注商品列表
	 */
	public static final String CONCERN_GOODS_LIST=USE_DOMAIN + "goods/concernGoodsList/";

	/**
	 * 店铺关注
	 */
	public static final String SHOP_CONCERN=USE_DOMAIN + "shop/shopConcern/";


	/*********************************************************************************/
	/********************************** 珠宝城 *************************************/
	/*********************************************************************************/
	/**
	 * 获取珠宝城信息
	 */
	public static final String GET_JEWERY_TOWNINFO = USE_DOMAIN + "jewery/getJeweryTownInfo/";

	/*********************************************************************************/
	/********************************** 推送 **************************************/
	/*********************************************************************************/
	/**
	 * 获取未读消息数
	 */
	public static final String PUSH_UNREAD_MESSAGE = USE_DOMAIN + "push/getNoReadInfo/";
	/**
	 * 将channelID传入后端
	 */
	public static final String PUSH_SERVICE_CHANNELID = USE_DOMAIN + "push/setChannelId/";
	/**
	 * 将查看过的消息 存到后端
	 */
	public static final String PUSH_SERVICE_MESSAGEID = USE_DOMAIN + "push/setReadStatus/";
	/**
	 * 获取分享的URL
	 */
	public static final String GET_SHARED_URL = USE_DOMAIN + "goods/getShareUrl";

}
