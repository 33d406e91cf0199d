/*
 * Sends the three sign-up requests: a verification code by phone number, buyer registration and
 * shop-owner registration. Each wraps its string arguments in a params object and posts it through
 * HttpLogic with CommonBean as the reply type, returning the result to the caller's Handler under
 * the given message code. Both registration calls carry uVrfcode alongside the account fields.
 */
package com.norrelor.cuiyuan.common.logic;

import android.os.Handler;

import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.params.AddBuserParams;
import com.norrelor.cuiyuan.bean.params.AddFactersParams;
import com.norrelor.cuiyuan.bean.params.GetVrfCodeParams;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

/**
 * 注册Logic
 * 
 */
public class RegisterLogic {

    private static final String TAG = RegisterLogic.class.getSimpleName();

    public static RegisterLogic getInstance() {
        return SingTonInstance.getInstance(RegisterLogic.class);
    }

    /**
     * 根据手机号码获取验证码
     * 
     * @param mHandler
     * @param msgW
     */
    public void getVrfCodeByTelno(Handler mHandler, String uTelno, final int msgW, String url) {
        // The endpoint comes from the caller and is carried inside GetVrfCodeParams, so the caller
        // chooses which address receives the phone number.
        GetVrfCodeParams param = new GetVrfCodeParams(uTelno, url);
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, param, msgW);
    }

    /**
     * 买家注册
     * 
     * @param mHandler
     * @param msgW
     */
    public void addBusers(Handler mHandler, String uName, String uPassword, String uVrfcode, String uRegionid, String uTelno,
            String uAddress, final int msgW) {
        AddBuserParams param = new AddBuserParams(uName, uPassword, uVrfcode, uRegionid, uTelno, uAddress);
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, param, msgW);
    }

    /**
     * 商家注册
     * 
     * @param mHandler
     * @param uName
     * @param uPassword
     * @param uVrfcode
     * @param uRegionid
     * @param uTelno
     * @param uAddress
     * @param shop_profile
     * @param shopName
     * @param msgW
     */
    public void addFactersParams(Handler mHandler, String uName, String uPassword, String uVrfcode, String uRegionid,
            String uTelno, String uAddress, String shop_profile, String shopName, final int msgW) {
        // Takes the buyer fields plus shop_profile and shopName, in that order; since all are
        // Strings, swapping two of them still compiles and sends the wrong values.
        AddFactersParams param = new AddFactersParams(uName, uPassword, uVrfcode, uRegionid, uTelno, uAddress, shop_profile,
                shopName);
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, param, msgW);
    }
}
