/*
 * Copies reference data (price ranges, regions, colours, materials, categories, channel lists,
 * patterns, specs) from bean lists into local tables and reads it back, and keeps a store of push
 * notifications. Almost every method fetches its DAO through DBManager using the context saved by
 * getInstance, so getInstance must run with a usable context before other calls. Each
 * reference-data insert method replaces its table wholesale: it deletes every row, then inserts
 * one entity per incoming bean, copying fields across. The load and query methods run greenDAO
 * queries filtered on parent, catalogue or flag columns. The notification methods add, mark, check
 * and remove messages keyed by message id.
 */
package com.norrelor.cuiyuan.db.dao;

import android.content.Context;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.CatListInfo;
import com.norrelor.cuiyuan.bean.CategoryInfo;
import com.norrelor.cuiyuan.bean.GoodsColorInfo;
import com.norrelor.cuiyuan.bean.GoodsMaterialInfo;
import com.norrelor.cuiyuan.bean.PatternInfo;
import com.norrelor.cuiyuan.bean.PriceInfo;
import com.norrelor.cuiyuan.bean.PushMessageInfo;
import com.norrelor.cuiyuan.bean.RegionInfo;
import com.norrelor.cuiyuan.bean.SpecInfo;
import com.norrelor.cuiyuan.db.CatList;
import com.norrelor.cuiyuan.db.CatListDao;
import com.norrelor.cuiyuan.db.Category;
import com.norrelor.cuiyuan.db.CategoryDao;
import com.norrelor.cuiyuan.db.GoodsColor;
import com.norrelor.cuiyuan.db.GoodsColorDao;
import com.norrelor.cuiyuan.db.GoodsMaterial;
import com.norrelor.cuiyuan.db.GoodsMaterialDao;
import com.norrelor.cuiyuan.db.Notifi;
import com.norrelor.cuiyuan.db.NotifiDao;
import com.norrelor.cuiyuan.db.PatternList;
import com.norrelor.cuiyuan.db.PatternListDao;
import com.norrelor.cuiyuan.db.PriceRange;
import com.norrelor.cuiyuan.db.PriceRangeDao;
import com.norrelor.cuiyuan.db.RegionList;
import com.norrelor.cuiyuan.db.RegionListDao;
import com.norrelor.cuiyuan.db.SpecList;
import com.norrelor.cuiyuan.db.SpecListDao;
import com.norrelor.cuiyuan.db.base.DBManager;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class BasicDataManager {

	/**
	 * Created lazily on the first getInstance call and then kept for the life of the process.
	 */
	private static BasicDataManager instance = null;

	/**
	 * Context handed to DBManager by every method here except insertNotifi.
	 */
	private static Context mContext;

	public static BasicDataManager getInstance(Context context) {
		// Only the first call stores its context; on later calls the argument is not used.
		if (instance == null) {
			mContext = context;
			instance = new BasicDataManager();
		}
		return instance;
	}

	/**
	 * 价格区间基础数据操作
	 */
	public long insert(List<PriceInfo> list) {
		// Returns the row id from the last insert, not a count: three items give the id of the
		// third row, and an empty list returns 0 after the table has already been emptied.
		long num = 0;
		PriceRangeDao priceRangeDao = DBManager.getInstance(mContext)
				.getDaoSession().getPriceRangeDao();
		// Clearing first makes the table an exact copy of the incoming list, so entries absent
		// from the new list disappear too.
		priceRangeDao.deleteAll();
		for (PriceInfo priceRangeInfo : list) {
			PriceRange priceRange = new PriceRange();
			priceRange.setPricerangeId(priceRangeInfo.getPricerangeId());
			priceRange.setPricerangeName(priceRangeInfo.getPricerangeName());
			num = priceRangeDao.insert(priceRange);
		}
		return num;
	}

	public List<PriceRange> loadPriceRange() {
		PriceRangeDao priceRangeDao = DBManager.getInstance(mContext)
				.getDaoSession().getPriceRangeDao();
		return priceRangeDao.loadAll();
	}

	/**
	 * 区域信息基础数据操作
	 */
	public long insertRegionList(List<RegionInfo> list) {
		long num = 0;
		RegionListDao regionListDao = DBManager.getInstance(mContext)
				.getDaoSession().getRegionListDao();
		regionListDao.deleteAll();
		for (RegionInfo regionInfo : list) {
			RegionList regionList = new RegionList();
			regionList.setRegionId(regionInfo.getId());
			regionList.setRegionName(regionInfo.getRegionName());
			regionList.setRegionCode(regionInfo.getRegionCode());
			regionList.setGeolocation(regionInfo.getGeolocation());
			// These two flags are what loadRetailRegionList and loadFactoryRegionList filter on,
			// matching the value 1.
			regionList.setIsRetailregion(Integer.valueOf(regionInfo.getIsRetailregion()));
			regionList.setIsFactoryregion(Integer.valueOf(regionInfo.getIsFactoryregion()));
			regionList.setProvinceName(regionInfo.getProvinceName());
			regionList.setProvinceCode(regionInfo.getProvinceCode());
			num = regionListDao.insert(regionList);
		}
		return num;
	}

	public List<RegionList> loadRegionList() {
		RegionListDao regionListDao = DBManager.getInstance(mContext)
				.getDaoSession().getRegionListDao();
		return regionListDao.loadAll();
	}

	public List<RegionList> loadFactoryRegionList() {
		RegionListDao regionListDao = DBManager.getInstance(mContext)
				.getDaoSession().getRegionListDao();
		// Only regions whose factory flag equals 1 are returned, sorted by RegionId ascending; any
		// other value, including 0 or null, is excluded.
		return regionListDao.queryBuilder()
				.where(RegionListDao.Properties.IsFactoryregion.eq(1))
				.orderAsc(RegionListDao.Properties.RegionId).list();
	}

	public List<RegionList> loadRetailRegionList() {
		RegionListDao regionListDao = DBManager.getInstance(mContext)
				.getDaoSession().getRegionListDao();
		// Same as the factory query, but filtering on the retail flag.
		return regionListDao.queryBuilder()
				.where(RegionListDao.Properties.IsRetailregion.eq(1))
				.orderAsc(RegionListDao.Properties.RegionId).list();
	}

	/**
	 * 颜色列表
	 */
	public long insertGoodsColor(List<GoodsColorInfo> list) {
		long num = 0;
		GoodsColorDao goodsColorDao = DBManager.getInstance(mContext)
				.getDaoSession().getGoodsColorDao();
		goodsColorDao.deleteAll();
		for (GoodsColorInfo goodsColorInfo : list) {
			GoodsColor goodsColor = new GoodsColor();
			goodsColor.setColorId(goodsColorInfo.getId());
			goodsColor.setParentId(goodsColorInfo.getPid());
			goodsColor.setColorName(goodsColorInfo.getColor());
			num = goodsColorDao.insert(goodsColor);
		}
		return num;
	}

	public List<GoodsColor> loadGoodsColor(int typeId) {
		GoodsColorDao goodsColorDao = DBManager.getInstance(mContext)
				.getDaoSession().getGoodsColorDao();
		// typeId is matched against the parent id copied from each bean's pid, so this returns the
		// colours under one parent.
		return goodsColorDao.queryBuilder()
				.where(GoodsColorDao.Properties.ParentId.eq(typeId)).list();
	}

	/**
	 * 材质列表
	 */
	public long insertGoodsMaterial(List<GoodsMaterialInfo> list) {
		long num = 0;
		GoodsMaterialDao goodsMaterialDao = DBManager.getInstance(mContext)
				.getDaoSession().getGoodsMaterialDao();
		goodsMaterialDao.deleteAll();
		for (GoodsMaterialInfo goodsMaterialInfo : list) {
			GoodsMaterial goodsMaterial = new GoodsMaterial();
			goodsMaterial.setMaterialId(goodsMaterialInfo.getId());
			goodsMaterial.setParentId(goodsMaterialInfo.getPid());
			goodsMaterial.setMaterialName(goodsMaterialInfo.getMaterial());
			num = goodsMaterialDao.insert(goodsMaterial);
		}
		return num;
	}

	/**
	 * 产品大类信息列表
	 */
	public long insertCategory(List<CategoryInfo> list) {
		long num = 0;
		CategoryDao categoryDao = DBManager.getInstance(mContext)
				.getDaoSession().getCategoryDao();
		categoryDao.deleteAll();
		for (CategoryInfo categoryInfo : list) {
			Category category = new Category();
			category.setCategoryId(categoryInfo.getCatId());
			category.setCategoryName(categoryInfo.getCatName());
			num = categoryDao.insert(category);
		}
		return num;
	}

	public List<Category> loadCategory() {
		CategoryDao categoryDao = DBManager.getInstance(mContext)
				.getDaoSession().getCategoryDao();
		return categoryDao.loadAll();
	}
	
	/**
	 * 频道
	 */
	public long insertCatList(List<CatListInfo> list) {
		long num = 0;
		CatListDao catListDao = DBManager.getInstance(mContext)
				.getDaoSession().getCatListDao();
		catListDao.deleteAll();
		for (CatListInfo catListInfo : list) {
			CatList catList = new CatList();
			catList.setParentId(catListInfo.getpId());
			// CatListId is the value that queryCatListBycId and the CatListId filters in
			// loadPatternList match against.
			catList.setCatListId(Integer.valueOf(catListInfo.getCatId()));
			catList.setCatListName(catListInfo.getCatName());
			num = catListDao.insert(catList);
		}
		return num;
	}

	public List<CatList> loadCatList(int pId) {
		CatListDao catListDao = DBManager.getInstance(mContext).getDaoSession()
				.getCatListDao();
		// Returns the channel entries whose parent id equals pId, in whatever order the database
		// yields them.
		return catListDao.queryBuilder()
				.where(CatListDao.Properties.ParentId.eq(pId)).list();
	}

	/**
	 * 花型信息
	 */
	public long insertPatternList(List<PatternInfo> list) {
		long num = 0;
		PatternListDao patternListDao = DBManager.getInstance(mContext)
				.getDaoSession().getPatternListDao();
		patternListDao.deleteAll();
		for (PatternInfo patternInfo : list) {
			PatternList patternList = new PatternList();
			patternList.setPatternId(patternInfo.getId());
			patternList.setCatListId(Integer.valueOf(patternInfo.getCatId()));
			patternList.setPatternName(patternInfo.getPatternInfo());
			num = patternListDao.insert(patternList);
		}
		return num;
	}

	public List<PatternList> loadPatternList(String catListId) {
		PatternListDao patternListDao = DBManager.getInstance(mContext)
				.getDaoSession().getPatternListDao();
		// The id arrives as a String while insertPatternList stores an Integer; the string is
		// bound as the query argument.
		return patternListDao.queryBuilder()
				.where(PatternListDao.Properties.CatListId.eq(catListId))
				.list();
	}
	
	/**
	 * 规格信息
	 */
	public long insertSpecList(List<SpecInfo> list) {
		long num = 0;
		SpecListDao specListDao = DBManager.getInstance(mContext)
				.getDaoSession().getSpecListDao();
		specListDao.deleteAll();
		for (SpecInfo specInfo : list) {
			SpecList specList = new SpecList();
			specList.setCatListId(Integer.valueOf(specInfo.getCatId()));
			specList.setSpecName(specInfo.getSpecInfo());
			// Unlike the other loaders this uses insertOrReplace, so a row whose key already
			// exists is overwritten rather than rejected.
			num = specListDao.insertOrReplace(specList);
		}
		return num;
	}
	
	public List<SpecList> loadSpecList() {
		SpecListDao specListDao = DBManager.getInstance(mContext).getDaoSession()
				.getSpecListDao();
		return specListDao.loadAll();
	}

	public List<GoodsMaterial> loadGoodsMaterial(int typeId) {
		GoodsMaterialDao goodsMaterialDao = DBManager.getInstance(mContext)
				.getDaoSession().getGoodsMaterialDao();
		return goodsMaterialDao.queryBuilder()
				.where(GoodsMaterialDao.Properties.ParentId.eq(typeId)).list();
	}

	public GoodsMaterial loadGoodsMaterialById(int id) {
		GoodsMaterialDao goodsMaterialDao = DBManager.getInstance(mContext)
				.getDaoSession().getGoodsMaterialDao();
		// Looks up by SQLite row id, not by MaterialId. The int passes through a string only to
		// become a long, so 7 becomes "7" and then 7L. The result is null when no row has that id.
		return goodsMaterialDao
				.loadByRowId(Long.parseLong(id + ""));

	}

	public GoodsColor loadColorById(int id) {
		GoodsColorDao goodsColorDao = DBManager.getInstance(mContext)
				.getDaoSession().getGoodsColorDao();
		// Same row-id lookup as loadGoodsMaterialById, on the colour table.
		return goodsColorDao.loadByRowId(Long.parseLong(id + ""));
	}

	public List<CatList> queryCatListBycId(int cId) {
		List<CatList> result;
		CatListDao catListDao = DBManager.getInstance(mContext)
				.getDaoSession().getCatListDao();
		// Builds a new Query on each call. It returns a list because more than one row may carry
		// the same CatListId.
		Query<CatList> query = catListDao.queryBuilder()
				.where(CatListDao.Properties.CatListId.eq(cId)).build();

		result = query.list();
		return result;
	}

	public PatternList loadPatternListById(int id) {
		PatternListDao patternListDao = DBManager.getInstance(mContext)
				.getDaoSession().getPatternListDao();
		// Row-id lookup like the material and colour loaders, not a lookup by pattern id.
		return patternListDao.loadByRowId(Long.parseLong(id+""));
		
	}

	public List<Notifi> queryAllNotifi() {
		NotifiDao notifiDao = DBManager.getInstance(mContext)
				.getDaoSession().getNotifiDao();
		return notifiDao.loadAll();
	}
	public List<Notifi> queryUnRead() {
		NotifiDao notifiDao = DBManager.getInstance(mContext)
				.getDaoSession().getNotifiDao();
		// insertNotifi stores each new message with Isread 0, so this returns the messages whose
		// flag is still 0.
		return notifiDao.queryBuilder().where(NotifiDao.Properties.Isread.eq(0)).list();
	}

	public void deleAllNotifi() {
		NotifiDao notifiDao = DBManager.getInstance(mContext)
				.getDaoSession().getNotifiDao();
		notifiDao.deleteAll();
	}

	public void updateNotifi(Notifi notifi) {
		NotifiDao notifiDao = DBManager.getInstance(mContext)
				.getDaoSession().getNotifiDao();
		// Writes all columns of the given entity back to its row, matched by the entity's key, so
		// pass an entity obtained from a load method, for example one with Isread changed.
		notifiDao.update(notifi);
	}

	public void deleteOneNotifi(Long msgId) {
		NotifiDao notifiDao = DBManager.getInstance(mContext)
				.getDaoSession().getNotifiDao();
		// Every row carrying this MsgId is deleted, one delete call per row; when nothing matches,
		// nothing is deleted.
		List<Notifi> list = notifiDao.queryBuilder()
				.where(NotifiDao.Properties.MsgId.eq(msgId))
				.list();
		for (Notifi notifi : list) {
			notifiDao.delete(notifi);
		}
	}

	public boolean isExistNotifi(Long msgId) {
		NotifiDao notifiDao = DBManager.getInstance(mContext)
				.getDaoSession().getNotifiDao();
		List<Notifi> list = notifiDao.queryBuilder()
				.where(NotifiDao.Properties.MsgId.eq(msgId)).list();
		// True when at least one stored row carries the message id.
		boolean flag = false;
		if (list.size() > 0)
			flag = true;
		return flag;
	}

	public long insertNotifi(List<PushMessageInfo> list) {
		long num = 0;
		// Gets its DAO through the application instance, while isExistNotifi below still uses the
		// saved context.
		NotifiDao notifiDao = DBManager.getInstance(AppApplication.getInstance())
				.getDaoSession().getNotifiDao();
		for (PushMessageInfo message : list) {
			// Messages already stored are skipped. Because the check queries the table on every
			// pass, a message id repeated within one list is inserted only once.
			if (!isExistNotifi(Long.valueOf(message.getMsgId()))) {
				Notifi notifi = new Notifi();
				notifi.setMsgId(Long.valueOf(message.getMsgId()));
				notifi.setContent(message.getMsg());
				notifi.setDate(message.getAdd_time());
				// New messages start unread, which is what queryUnRead looks for.
				notifi.setIsread(0);
				num = notifiDao.insert(notifi);
			}
		}

		// The row id of the last inserted message, or 0 when the list was empty or every message
		// was already stored.
		return num;
	}

}
