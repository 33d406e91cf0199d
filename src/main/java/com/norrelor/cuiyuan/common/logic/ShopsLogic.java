/*
 * Builds shop requests: a shop's goods, lists of all or followed shops, keyword search, shop
 * details, editing, follow or unfollow, and deleting a shop's goods. Each posts a params object
 * through HttpLogic with a fresh response bean, and most also pass a message code for the caller's
 * Handler. The two list methods share one private builder and differ only by endpoint, while the
 * keyword search takes a caller-built ShopListParams and only sets its endpoint.
 */
package com.norrelor.cuiyuan.common.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.EditShopBean;
import com.norrelor.cuiyuan.bean.ShopGoodsBean;
import com.norrelor.cuiyuan.bean.ShopInfoBean;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.GoodInfoParams;
import com.norrelor.cuiyuan.bean.params.NewShopInfoParams;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.bean.params.ShopGoodsListParams;
import com.norrelor.cuiyuan.bean.params.ShopInfoParam;
import com.norrelor.cuiyuan.bean.params.ShopInfoParams;
import com.norrelor.cuiyuan.bean.params.ShopListParams;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

/**
 * 商铺处理相关
 * 
 */
public class ShopsLogic {
    private static final String TAG = ShopsLogic.class.getSimpleName();

    public static ShopsLogic getInstance() {
        return SingTonInstance.getInstance(ShopsLogic.class);
    }

    /**
     * 获得单个商铺对应的商品列表信息
     * 
     * @param mHandler
     */
    public void findShopGoodsList(Handler mHandler, String id, String page, String size, final int msgWhat) {
        ShopGoodsListParams shopsGoodsList = new ShopGoodsListParams(id, page, size);
        // Id, page and size go straight into ShopGoodsListParams, and the reply is parsed into
        // ShopGoodsBean.
        HttpLogic.getInstance(new ShopGoodsBean()).postSynURL(mHandler, shopsGoodsList, msgWhat);
    }

    /** 获取关注店铺列表 */
    public void findConcernShopsList(Handler mHandler, String page, String size, String orderValue,
                                     String orderKeyword, String screenRegionId, final int msgWhat) {
        // Followed-shops endpoint; findShopsListByKeyWord uses the same one when ischange is
        // false.
        String url = "http://api.jewelry.example/index.php/shop/concernShopList/";
        findShopsList(url, mHandler, page, size, orderValue, orderKeyword, screenRegionId, msgWhat);
    }

    /** 获得所有店铺列表(商铺页) */
    public void findShopsList(Handler mHandler, String page, String size, String orderValue, String orderKeyword,
                              String screenRegionId, final int msgWhat) {
        String url = "http://api.jewelry.example/index.php/shop/allShopList/";
        findShopsList(url, mHandler, page, size, orderValue, orderKeyword, screenRegionId, msgWhat);
    }

    /**
     * 根据关键词获取关注列表
     * 
     * @param mHandler
     * @param param
     * @param ischange
     * @param msgWhat
     */
    public void findShopsListByKeyWord(Handler mHandler, ShopListParams param, boolean ischange, final int msgWhat) {
        String url;
        // true picks the all-shops endpoint and false the followed-shops endpoint; either way any
        // URL already set on param is overwritten.
        if (ischange) {
            url = "http://api.jewelry.example/index.php/shop/allShopList/";
        } else {
            url = "http://api.jewelry.example/index.php/shop/concernShopList/";
        }
        param.setUrl(url);
        HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, param, msgWhat);

    }

    /** 根据id获取店铺信息 */
    public void getShopInfoById(Handler mHandler, String id, int msg) {
        ShopInfoParams shopsList = new ShopInfoParams(id);
        HttpLogic.getInstance(new ShopInfoBean()).postSynURL(mHandler, shopsList, msg);
    }

    /** 获得所有自己所属商铺信息 */
    public void getMyShopInfoById(Handler mHandler, String id, String token, final int msg) {
        NewShopInfoParams shopInfoParams = new NewShopInfoParams(id, token);
        // Like getShopInfoById this parses into ShopInfoBean, but it also sends the token through
        // NewShopInfoParams.
        HttpLogic.getInstance(new ShopInfoBean()).postSynURL(mHandler, shopInfoParams, msg);
    }
    /**
     * 获取相关shop列表
     * 
     * @param url
     */
    private void findShopsList(String url, Handler mHandler, String page, String size, String orderValue,
                               String orderKeyword, String screenRegionId, final int msgWhat) {
        // Page, size and order fields are set even when null, while a null screenRegionId leaves
        // the region filter unset on the params.
        ShopListParams shopsList = new ShopListParams();
        shopsList.setUrl(url);
        shopsList.setPage(page);
        shopsList.setSize(size);
        shopsList.setOrderValue(orderValue);
        shopsList.setOrderKeyword(orderKeyword);
        if (screenRegionId != null) {
            shopsList.setScreenRegionId(screenRegionId);
        }
        HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, shopsList, msgWhat);
    }

    /** 关注和取关商铺 */
    public void concernShop(Handler mHandler, ShopConcernParam shopConcern, final int msgWhat) {
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, shopConcern, msgWhat);
    }

    /** 修改shop信息 */
    public void updateShopInfo(Handler mHandler, ShopInfoParam infoParam) {
        // Unlike the other calls here, no message code is passed; the reply is parsed into
        // EditShopBean.
        HttpLogic.getInstance(new EditShopBean()).postSynURL(mHandler, infoParam);
    }
    
    /** 删除商铺商品信息 */
	public void deleteGoodInShop(Handler mHandler, GoodInfoParams infoParam,int msgWhat) {
		// Reuses GoodInfoParams, the same params type as the goods detail request, with CommonBean
		// as the reply type.
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, infoParam,msgWhat);
	}
}
