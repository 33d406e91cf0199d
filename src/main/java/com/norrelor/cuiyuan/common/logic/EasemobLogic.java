/*
 * Sends two server requests about chat identities: one for the account ids of the user and the
 * matching shop, one for an avatar by uid. Each builds a params object and hands it to HttpLogic
 * together with a fresh response bean, the caller's Handler and a message code.
 */
package com.norrelor.cuiyuan.common.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.bean.EasemobNameBean;
import com.norrelor.cuiyuan.bean.HeadImgBean;
import com.norrelor.cuiyuan.bean.params.EaseImLoginParmes;
import com.norrelor.cuiyuan.bean.params.GetHeadImgParmes;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

/**
 * 环信Logic
 * 
 */
public class EasemobLogic {

    public static EasemobLogic getInstance() {
        return SingTonInstance.getInstance(EasemobLogic.class);
    }

    /**
     * 获取包含自己和对应的店家的环信id
     * 
     * @param mHandler
     * @param msg
     *            标志
     */
    public void getEasemobName(Handler mHandler, final int msg) {
        EaseImLoginParmes parmes = new EaseImLoginParmes();
        // The params are built without any caller-supplied values, so only the message code varies
        // between calls.
        HttpLogic.getInstance(new EasemobNameBean()).postSynURL(mHandler, parmes, msg);
    }

    /**
     * 获取头像信息
     * 
     * @param mHandler
     * @param uid
     * @param msg
     */
    public void getHeadImg(Handler mHandler, String uid, final int msg) {
        GetHeadImgParmes parmes = new GetHeadImgParmes(uid);
        HttpLogic.getInstance(new HeadImgBean()).postSynURL(mHandler, parmes, msg);
    }

}
