/*
 * Builds one greenDAO session over a SQLiteDatabase that owns one DAO for each of nine entity
 * tables. The constructor takes the shared per-DAO configurations and clones each one. It gives
 * each clone an identity scope of the requested type, builds the DAO from that clone, and
 * registers the DAO under its entity class so the base session's generic entity methods can find
 * it. The getters hand out these same DAO instances for the life of the session. clear() empties
 * the nine identity scopes so later loads read from the database instead of reusing cached entity
 * objects.
 */
package com.norrelor.cuiyuan.db.base;

import android.database.sqlite.SQLiteDatabase;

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

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations; each holds the identity scope its DAO caches
     * entities in, which is why clear() reaches those caches through these fields.
     */
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig priceRangeDaoConfig;
    private final DaoConfig regionListDaoConfig;
    private final DaoConfig goodsColorDaoConfig;
    private final DaoConfig goodsMaterialDaoConfig;
    private final DaoConfig catListDaoConfig;
    private final DaoConfig patternListDaoConfig;
    private final DaoConfig specListDaoConfig;
    private final DaoConfig notifiDaoConfig;

    private final CategoryDao categoryDao;
    private final PriceRangeDao priceRangeDao;
    private final RegionListDao regionListDao;
    private final GoodsColorDao goodsColorDao;
    private final GoodsMaterialDao goodsMaterialDao;
    private final CatListDao catListDao;
    private final PatternListDao patternListDao;
    private final SpecListDao specListDao;
    private final NotifiDao notifiDao;

    /**
     * The map must hold an entry for each of the nine DAO classes; a missing entry makes get()
     * return null and the following clone() call throw a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session, so two
        // sessions built from the same map do not share cached entities.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        priceRangeDaoConfig = daoConfigMap.get(PriceRangeDao.class).clone();
        priceRangeDaoConfig.initIdentityScope(type);

        regionListDaoConfig = daoConfigMap.get(RegionListDao.class).clone();
        regionListDaoConfig.initIdentityScope(type);

        goodsColorDaoConfig = daoConfigMap.get(GoodsColorDao.class).clone();
        goodsColorDaoConfig.initIdentityScope(type);

        goodsMaterialDaoConfig = daoConfigMap.get(GoodsMaterialDao.class).clone();
        goodsMaterialDaoConfig.initIdentityScope(type);

        catListDaoConfig = daoConfigMap.get(CatListDao.class).clone();
        catListDaoConfig.initIdentityScope(type);

        patternListDaoConfig = daoConfigMap.get(PatternListDao.class).clone();
        patternListDaoConfig.initIdentityScope(type);

        specListDaoConfig = daoConfigMap.get(SpecListDao.class).clone();
        specListDaoConfig.initIdentityScope(type);

        notifiDaoConfig = daoConfigMap.get(NotifiDao.class).clone();
        notifiDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // receives its config, and this session, at construction.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        priceRangeDao = new PriceRangeDao(priceRangeDaoConfig, this);
        regionListDao = new RegionListDao(regionListDaoConfig, this);
        goodsColorDao = new GoodsColorDao(goodsColorDaoConfig, this);
        goodsMaterialDao = new GoodsMaterialDao(goodsMaterialDaoConfig, this);
        catListDao = new CatListDao(catListDaoConfig, this);
        patternListDao = new PatternListDao(patternListDaoConfig, this);
        specListDao = new SpecListDao(specListDaoConfig, this);
        notifiDao = new NotifiDao(notifiDaoConfig, this);

        // Registering maps each entity class to its DAO, which the base session uses when it is
        // handed an entity or a class rather than a DAO.
        registerDao(Category.class, categoryDao);
        registerDao(PriceRange.class, priceRangeDao);
        registerDao(RegionList.class, regionListDao);
        registerDao(GoodsColor.class, goodsColorDao);
        registerDao(GoodsMaterial.class, goodsMaterialDao);
        registerDao(CatList.class, catListDao);
        registerDao(PatternList.class, patternListDao);
        registerDao(SpecList.class, specListDao);
        registerDao(Notifi.class, notifiDao);
    }

    /**
     * Drops cached entity objects only; rows in the database are left untouched.
     */
    public void clear() {
        categoryDaoConfig.getIdentityScope().clear();
        priceRangeDaoConfig.getIdentityScope().clear();
        regionListDaoConfig.getIdentityScope().clear();
        goodsColorDaoConfig.getIdentityScope().clear();
        goodsMaterialDaoConfig.getIdentityScope().clear();
        catListDaoConfig.getIdentityScope().clear();
        patternListDaoConfig.getIdentityScope().clear();
        specListDaoConfig.getIdentityScope().clear();
        notifiDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so all callers share one
     * instance per table.
     */
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public PriceRangeDao getPriceRangeDao() {
        return priceRangeDao;
    }

    public RegionListDao getRegionListDao() {
        return regionListDao;
    }

    public GoodsColorDao getGoodsColorDao() {
        return goodsColorDao;
    }

    public GoodsMaterialDao getGoodsMaterialDao() {
        return goodsMaterialDao;
    }

    public CatListDao getCatListDao() {
        return catListDao;
    }

    public PatternListDao getPatternListDao() {
        return patternListDao;
    }

    public SpecListDao getSpecListDao() {
        return specListDao;
    }

    public NotifiDao getNotifiDao() {
        return notifiDao;
    }

}
