/*
 * Builds goods requests for detail, lists, keyword search and follow or unfollow, each posted
 * through HttpLogic with a Handler and message code for the reply. The three public list methods
 * differ only in the endpoint they pass to one private builder, which fills a GoodsListParams and
 * parses replies into GoodsListInfoBean. A keyword search first stores the keyword in a field and
 * then dispatches to a list method; the builder attaches that keyword and clears it, so it reaches
 * a single request.
 */
package com.norrelor.cuiyuan.common.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsInfoBean;
import com.norrelor.cuiyuan.bean.GoodsListInfoBean;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.bean.params.GoodInfoParams;
import com.norrelor.cuiyuan.bean.params.GoodsListParams;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

/**
 * 商品处理相关
 * 
 */
public class GoodsLogic {
    @SuppressWarnings("unused")
    private static final String TAG = GoodsLogic.class.getSimpleName();

    /**
     * Pending search keyword shared by every caller of this instance; set only by
     * findGoodsListByKeyWord and consumed by the next list request the builder fills.
     */
    private String keyWrod;

    public static GoodsLogic getInstance() {
        return SingTonInstance.getInstance(GoodsLogic.class);
    }

    /**
     * 获取商品详细信息 - 详细信息
     * 
     * @param mHandler
     */
    public void getGoodInfoById(Handler mHandler, String id, int msg) {
        GoodInfoParams good = new GoodInfoParams(id);
        HttpLogic.getInstance(new GoodsInfoBean()).postSynURL(mHandler, good, msg);
    }

    /** 获取关注商品列表 */
    public void findConcernGoodsList(Handler mHandler, String page, String size, String orderValue, String orderKeyword,
            String screenCateId, String priceRangeId, int msgWhat) {
        String url = "http://api.jewelry.example/index.php/goods/concernGoodsList/";
        findGoodsList(url, mHandler, page, size, screenCateId, priceRangeId, orderValue, orderKeyword, msgWhat);
    }

    /** 获取对应商品列表(商品页) */
    public void findRecommendGoodsList(Handler mHandler, String page, String size, String orderValue, String orderKeyword,
            String screenCateId, String priceRangeId, final int msgWhat) {
        String url = "http://api.jewelry.example/index.php/goods/getRecommendGoodsList/";
        findGoodsList(url, mHandler, page, size, screenCateId, priceRangeId, orderValue, orderKeyword, msgWhat);
    }

    /** 获取对应商品列表(商品页) */
    public void findGoodsList(Handler mHandler, String page, String size, String orderValue, String orderKeyword,
            String screenCateId, String priceRangeId, final int msgWhat) {
        String url = "http://api.jewelry.example/index.php/goods/allGoodsList_new/";
        findGoodsList(url, mHandler, page, size, screenCateId, priceRangeId, orderValue, orderKeyword, msgWhat);
    }

    /**
     * 根据关键字获取关注列表
     * 
     * @param mHandler
     * @param page
     * @param size
     * @param orderValue
     * @param orderKeyword
     * @param screenCateId
     * @param priceRangeId
     * @param keyword
     * @param which
     * @param msgWhat
     */
    public void findGoodsListByKeyWord(Handler mHandler, String page, String size, String orderValue, String orderKeyword,
            String screenCateId, String priceRangeId, String keyword, int which, int msgWhat) {
        keyWrod = keyword;
        // which values 0 and 3 both use the all-goods endpoint, 1 the followed list and 2 the
        // recommended list. Any other value sends nothing, yet the keyword stays stored and is
        // attached to whichever list request is built next.
        switch (which) {
        case 0:
            findGoodsList(mHandler, page, size, orderValue, orderKeyword, screenCateId, priceRangeId, msgWhat);
            break;
        case 1:
            findConcernGoodsList(mHandler, page, size, orderValue, orderKeyword, screenCateId, priceRangeId, msgWhat);
            break;
        case 2:
            findRecommendGoodsList(mHandler, page, size, orderValue, orderKeyword, screenCateId, priceRangeId, msgWhat);
            break;
        case 3:
            findGoodsList(mHandler, page, size, orderValue, orderKeyword, screenCateId, priceRangeId, msgWhat);
            break;
        }

    }

    /** 获取对应商品列表 */
    private void findGoodsList(String url, Handler mHandler, String page, String size, String orderValue, String orderKeyword,
            String screenCateId, String priceRangeId, int msgWhat) {
        // Page, size and both order fields are set even when null; only the screen category and
        // price range are skipped when null, leaving those filters at whatever GoodsListParams
        // holds by default.
        GoodsListParams goodsList = new GoodsListParams();
        goodsList.setUrl(url);
        goodsList.setPage(page);
        goodsList.setSize(size);
        goodsList.setOrderValue(orderValue);
        goodsList.setOrderKeyword(orderKeyword);
        if (screenCateId != null) {
            goodsList.setScreenCateId(screenCateId);
        }
        if (priceRangeId != null) {
            goodsList.setPriceRangeId(priceRangeId);
        }
        // 关键字只用于下一次请求
        if (keyWrod != null) {
            goodsList.setSearchKeyword(keyWrod);
            // For example, after a search, a later plain request for the next page of all goods
            // carries no keyword unless the search method is called again.
            keyWrod = null;
        }
        HttpLogic.getInstance(new GoodsListInfoBean()).postSynURL(mHandler, goodsList, msgWhat);
    }

    /** 关注和取关商品 */
    public void concernGood(Handler mHandler, GoodConcernParam concernGood, final int msgWhat) {
        // The caller builds the whole follow or unfollow params; the reply is parsed into
        // CommonBean.
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, concernGood, msgWhat);
    }
}
