/*
 * Static helpers for reading assets/config.properties, getting the app label, guarding against
 * double clicks, and refreshing basic-data tables in the local database. Basic data is tracked as
 * a bit mask of table flags. getBasicDataFromLocal counts each table on a pool thread and sets the
 * flag of every empty one. loadBasicData then requests the data once from the main thread and
 * writes only the flagged tables on a pool thread. Each getBasicDataInsert method passes a single
 * flag.
 */
package com.norrelor.cuiyuan.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.norrelor.cuiyuan.bean.BasicDataBean;
import com.norrelor.cuiyuan.bean.params.BasicDataParams;
import com.norrelor.cuiyuan.db.base.DBManager;
import com.norrelor.cuiyuan.db.base.DaoSession;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.common.NLog;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

import java.io.InputStream;
import java.util.Properties;

/**
 * 通用工具: 配置项、应用名、防重复点击, 以及基础数据 (价格区间、款式、颜色、材质、地区等) 的补充加载
 */
public class CommonUtils {

	private static final String TAG = CommonUtils.class.getSimpleName();

	/**
	 * assets 中的配置文件
	 */
	private static final String CONFIG_FILE = "config.properties";

	// 要写入本地库的基础数据表
	private static final int BASIC_PRICE = 1;
	/**
	 * Each table owns one bit, so flags combine with | and are tested with &; for example, empty
	 * price and color tables give 1 | 4 = 5.
	 */
	private static final int BASIC_CATLIST = 1 << 1;
	private static final int BASIC_COLOR = 1 << 2;
	private static final int BASIC_MATERIAL = 1 << 3;
	private static final int BASIC_REGION = 1 << 4;
	private static final int BASIC_CATEGORY = 1 << 5;
	private static final int BASIC_PATTERN = 1 << 6;
	private static final int BASIC_SPEC = 1 << 7;

	/**
	 * Time of the last click that isFastDoubleClick accepted; shared by all callers.
	 */
	private static long lastClickTime;

	/**
	 * 读取 assets/config.properties 中的配置项, 没有该文件或该项时返回 null
	 */
	public static String getProperty(Context context, String key) {
		// The file is opened and parsed again on every call; nothing is cached.
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing file, is logged and returns null; a missing key
			// also yields null through getProperty.
			NLog.e(TAG, "getProperty " + key + ": " + e.getMessage());
			return null;
		}
		return props.getProperty(key);
	}

	/**
	 * 应用名 (清单中 application 的 label)
	 */
	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return context.getPackageManager().getApplicationLabel(info).toString();
	}

	/**
	 * 两次点击间隔不到 800 毫秒时为 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		// Worked example: clicks at 1000, 1500 and 1900 ms return false, true, false. A rejected
		// click does not update lastClickTime, so the 1900 ms click is measured from 1000. An
		// interval of 0, or a clock that went backwards, counts as not fast.
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		if (interval > 0 && interval < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 服务器的基础数据取不到时使用本地库中已有的; 本地库中仍为空的表再向服务器请求一次
	 */
	public static void getBasicDataFromLocal(final Context context) {
		AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
			@Override
			public void run() {
				// These counts run on the pool thread, not on the caller's thread.
				DaoSession session = DBManager.getInstance(context).getDaoSession();
				int tables = 0;
				if (session.getPriceRangeDao().count() == 0) {
					tables |= BASIC_PRICE;
				}
				if (session.getCatListDao().count() == 0) {
					tables |= BASIC_CATLIST;
				}
				if (session.getGoodsColorDao().count() == 0) {
					tables |= BASIC_COLOR;
				}
				if (session.getGoodsMaterialDao().count() == 0) {
					tables |= BASIC_MATERIAL;
				}
				if (session.getRegionListDao().count() == 0) {
					tables |= BASIC_REGION;
				}
				if (session.getCategoryDao().count() == 0) {
					tables |= BASIC_CATEGORY;
				}
				if (session.getPatternListDao().count() == 0) {
					tables |= BASIC_PATTERN;
				}
				if (session.getSpecListDao().count() == 0) {
					tables |= BASIC_SPEC;
				}
				// When every table already has rows, no request is made.
				if (tables != 0) {
					final int missing = tables;
					// HttpLogic 的回调 Handler 需在主线程创建
					new Handler(context.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							loadBasicData(context, missing);
						}
					});
				}
			}
		});
	}

	/**
	 * 重新获取基础数据, 写入价格区间
	 */
	public static void getBasicDataInsertPrice(Context context) {
		loadBasicData(context, BASIC_PRICE);
	}

	/**
	 * 重新获取基础数据, 写入款式
	 */
	public static void getBasicDataInsertCatList(Context context) {
		loadBasicData(context, BASIC_CATLIST);
	}

	/**
	 * 重新获取基础数据, 写入颜色
	 */
	public static void getBasicDataInsertGoodsColor(Context context) {
		loadBasicData(context, BASIC_COLOR);
	}

	/**
	 * 重新获取基础数据, 写入材质
	 */
	public static void getBasicDataInsertGoodsMaterial(Context context) {
		loadBasicData(context, BASIC_MATERIAL);
	}

	/**
	 * 重新获取基础数据, 写入地区
	 */
	public static void getBasicDataInsertRegionList(Context context) {
		loadBasicData(context, BASIC_REGION);
	}

	/**
	 * 请求 user/getBasicData/, 成功后在线程池中把 tables 指定的各表写入本地库。须在主线程调用。
	 */
	private static void loadBasicData(final Context context, final int tables) {
		HttpLogic.getInstance(new BasicDataBean()).postSynURL(new BasicDataParams(), new HttpCallBack<BasicDataBean>() {
			@Override
			public void onSuccess(final BasicDataBean bean) {
				// A null bean, or any code other than 200, leaves all tables untouched.
				if (bean == null || bean.getCode() != 200) {
					return;
				}
				// Inserts run on a pool thread rather than inside the callback.
				AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
					@Override
					public void run() {
						BasicDataManager manager = BasicDataManager.getInstance(context);
						// Each flagged table takes its list from the same response; with tables =
						// 5, only the price insert and insertGoodsColor run.
						if ((tables & BASIC_PRICE) != 0) {
							manager.insert(bean.getPriceRange());
						}
						if ((tables & BASIC_CATLIST) != 0) {
							manager.insertCatList(bean.getCatList());
						}
						if ((tables & BASIC_COLOR) != 0) {
							manager.insertGoodsColor(bean.getGoodsColor());
						}
						if ((tables & BASIC_MATERIAL) != 0) {
							manager.insertGoodsMaterial(bean.getGoodsMaterial());
						}
						if ((tables & BASIC_REGION) != 0) {
							manager.insertRegionList(bean.getRegionList());
						}
						if ((tables & BASIC_CATEGORY) != 0) {
							manager.insertCategory(bean.getCategory());
						}
						if ((tables & BASIC_PATTERN) != 0) {
							manager.insertPatternList(bean.getPatternList());
						}
						if ((tables & BASIC_SPEC) != 0) {
							manager.insertSpecList(bean.getSpecList());
						}
					}
				});
			}
		});
	}
}
