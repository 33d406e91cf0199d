package com.norrelor.cuiyuan.common.constants;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局常量: 图片缓存目录(以 / 结尾)与日期格式
 */
public final class GlobalConstants {

	/** 应用在存储卡上的目录 */
	private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/cuiyuan/";

	/** 拍照得到的商品图片 */
	public static final String CACHE_GOODSCACHE_IMGAGE = APP_DIR + "goods_cache/";

	/** 上传前压缩的商品图片 */
	public static final String CACHE_GOODSTEMP_IMGAGE = APP_DIR + "goods_temp/";

	/** 拍照得到的店铺Logo */
	public static final String CACHE_SHOPTEMP_IMGAGE = APP_DIR + "shop_temp/";

	/** 用户头像 */
	public static final String CACHE_USER_IMGAGE = APP_DIR + "user/";

	/** 按天分组的日期 */
	public static final SimpleDateFormat DataFormatENYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/** 中文日期 */
	public static final SimpleDateFormat DataFormatCHINESYYMMDD = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
}
