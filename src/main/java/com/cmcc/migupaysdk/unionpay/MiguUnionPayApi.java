/*
 * Contract for the payment SDK's public entry points: pay and recharge, cashier screens, Sun Plan
 * exit, user state queries, signing, and pages for Migu coins, assets and recharge numbers. Most
 * methods take a JSONObject of request parameters, whose key names appear in MiguPayConstants, and
 * report through a PayCallback. Instances come from MiguUnionPayFactory.
 */
package com.cmcc.migupaysdk.unionpay;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.interfaces.SignDialogCallback;
import com.cmcc.migupaysdk.payutil.SunEnum;

import org.json.JSONObject;

public interface MiguUnionPayApi {

    /**
     * 充值
     */
    void recharge(JSONObject payJsonObj, PayCallback callback);

    /**
     * 支付
     */
    void pay(JSONObject payJsonObj, PhonePayBean phonePayBean, SunEnum sunPlan, PayCallback callback);

    /**
     * 开启收银台
     */

    void startPopupCashier(JSONObject payJsonObj, PayCallback callback);

    /**
     * 开启手机支付直扣收银台
     */

    void startPhonePayCashier(JSONObject payJsonObj, PhonePayBean phonePayBean, SunEnum sunEnum, PayCallback callback);

    /**
     * 阳光计划退出
     */
    void exitSunPlan();

    /**
     * 特权接口
     */
    @Deprecated
    void specialpay(JSONObject payJsonObj, PayCallback callback);

    /**
     * 查询用户计费状态
     */
    void queryUserState(JSONObject payJsonObj, PayCallback callback);

    /**
     * 用户签约
     */
    void userSign(JSONObject payJsonObj, PayCallback callback);

    /**
     * Has the same JSONObject and callback form as recharge and userSign.
     */
    void noPhonePay(JSONObject payJsonObj, PayCallback callback);

    /**
     * 我的咪咕币
     */
    void invokeMyMiguMoney(String phoneNumber, String productInfo, String productId, String originId, PayCallback callback);

    /**
     * Overload of the four-string form with an added companyID.
     */
    void invokeMyMiguMoney(String phoneNumber, String productInfo, String productId, String originId, String companyID, PayCallback callback);

    /**
     * 我的资产
     */
    void invokeMyAssets(JSONObject paramsJsonObj, PayCallback callback);

    /**
     * Fullest overload, adding flag and extraInfo to the seven-argument form below.
     */
    void invokeMyAssets(String phoneNumber, String messageId, String category, String remark, int type, String price, int flag,
                        String extraInfo, PayCallback callback);

    /**
     * Omits flag and extraInfo from the overload above.
     */
    void invokeMyAssets(String phoneNumber, String messageId, String category, String remark, int type, String price, PayCallback callback);

    /**
     * 选择充值号码
     */
    void invokeChooseRechargeNum(String phoneNumber, String productInfo, String productId, String originId, PayCallback callback);

    /**
     * Overload of the four-string form with an added companyID, matching invokeMyMiguMoney.
     */
    void invokeChooseRechargeNum(String phoneNumber, String productInfo, String productId, String originId, String companyID, PayCallback callback);


    /**
     * 设置是否弹出签约提示
     */
    void setSignDialog(SignDialogCallback dialogCallback);

    /**
     * 获取支付结果回调
     */
    PayCallback getPayCallback();

    /**
     * 显示银联卡签约页面
     */
    void showUnionCardSignPage(String specialLand, String messageId, String userID, String remark, int type, String money, PayCallback callback);
}
