/*
 * Runs a phone-bill payment through MiguSdk in steps: optionally fetch a picture code or an SMS
 * code, then pay. Each step stores the caller's OnCallBack and the two request sequence strings in
 * fields, then hands the SDK an adapter built with this instance; the static getCallBack gives
 * outside code the stored callback. For bank code "10" the caller's sequences are kept, and for
 * other codes both are replaced by 30-character random strings. pay builds its own fresh sequences
 * for any payType other than "1", so it does not reuse those from the code requests.
 */
package com.cmcc.migupaysdk.pay;

import android.content.Context;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.payutil.OnCallBack;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.VerifyInfo;

import app.pay.internal.PayCallbackAdapter;
import app.pay.internal.PayHelper;
import app.pay.internal.PicCallbackAdapter;
import app.pay.internal.SmsCallbackAdapter;

public class PhonePayConfirm {

    /**
     * Passed to querySmsCode as its flag; nothing shown here changes it from false.
     */
    private Boolean smsFlag = false;
    private OnCallBack callBack;
    private CallBack.IPayCallback payCallback = null;
    private String feeRequestSeq;
    private String sdkSeq;

    public PhonePayConfirm() {

    }

    /**
     * Returns the OnCallBack most recently stored by getGraphCode, the OnCallBack overload of
     * getVerificationCode, or pay; it is null until one of them has run.
     */
    public static OnCallBack getCallBack(PhonePayConfirm phonePayConfirm) {
        return phonePayConfirm.callBack;
    }

    /**
     * 获取图形校验码
     *
     * @param context the context
     */
    public void getGraphCode(Context context, String bankCode, PhonePayBean bean, String feeRequestSeq, String sdkSeq,
                             final OnCallBack callBack) {

        this.callBack = callBack;

        PicCallbackAdapter picCallbackAdapter = new PicCallbackAdapter(this, callBack);

        try {
            String pixel = bean.getPicturePixel();

            // A null bankCode or bean throws before the SDK call and ends in the empty catch
            // below, so this method then reports nothing to callBack.
            if (bankCode.equals("10")) {//银联，用原值
                this.sdkSeq = sdkSeq;
                this.feeRequestSeq = feeRequestSeq;
            } else {
                // Every other bank code discards the caller's sequences, for example "HF" gets two
                // new random 30-character values.
                this.sdkSeq = PayHelper.randomAlphanumeric(30);
                this.feeRequestSeq = PayHelper.randomAlphanumeric(30);
            }

            MiguSdk.queryPicCode(context, pixel, this.sdkSeq, this.feeRequestSeq, picCallbackAdapter);

        } catch (Exception e) {

        }
    }

    /**
     * Stores callBack and wraps it in an SmsCallbackAdapter tied to this instance, then delegates
     * to the ISmsCallBack overload, which does the sequence choice and SDK call.
     */
    public void getVerificationCode(Context context, String bankCode, String mobile, String feeRequestSeq, String sdkSeq,
                                    final OnCallBack callBack) {
        this.callBack = callBack;
        SmsCallbackAdapter smsCallbackAdapter = new SmsCallbackAdapter(this, callBack);
        getVerificationCode(context, bankCode, mobile, feeRequestSeq, sdkSeq, smsCallbackAdapter);
    }

    /**
     * 请求短信验证码
     *
     * @param context the context
     * @param mobile  the mobile
     */
    public void getVerificationCode(Context context, String bankCode, String mobile, String feeRequestSeq, String sdkSeq,
                                    final CallBack.ISmsCallBack callBack) {

        try {
            if (bankCode.equals("10")) {//银联，用原值
                this.sdkSeq = sdkSeq;
                this.feeRequestSeq = feeRequestSeq;
            } else {
                this.sdkSeq = PayHelper.randomAlphanumeric(30);
                this.feeRequestSeq = PayHelper.randomAlphanumeric(30);
            }

            // The callback goes straight to the SDK, so in this overload nothing is stored in the
            // callBack field.
            MiguSdk.querySmsCode(context, smsFlag, mobile, this.sdkSeq, this.feeRequestSeq, callBack);
        } catch (Exception e) {

            LogUtil.error(e.getMessage(), e);
        }
    }



    /**
     * 支付
     *
     * @param context     the context
     * @param holdPay     the hold pay
     * @param bean        the bean
     * @param phoneNumber the phone number
     * @param payType     the pay type
     * @param graphCode   the graph code
     * @param token       the token
     * @param smsToken    the sms token
     * @param smsCode     the sms code
     * @param callback    the callback
     */
    public void pay(Context context, boolean holdPay, PhonePayBean bean, String phoneNumber, String payType, String graphCode, String token,
                    String smsToken, String smsCode, OnCallBack callback) {
        try {

            // The callback is stored first because PayCallbackAdapter receives only this instance,
            // not the callback itself.
            this.callBack = callback;

            this.payCallback = new PayCallbackAdapter(this);

            String cpparam = bean.getCpparam();
            String reservedParam = bean.getReservedParam();

            VerifyInfo verifyInfo = null;
            // payType "1" sends a null VerifyInfo with no codes or tokens; any other value sends
            // new sequences plus the picture and SMS tokens and codes. A null payType throws here
            // and is only logged.
            if (!payType.equals("1")) {
                this.sdkSeq = PayHelper.randomAlphanumeric(30);
                this.feeRequestSeq = PayHelper.randomAlphanumeric(30);

                verifyInfo = new VerifyInfo();
                verifyInfo.setSdkSeq(this.sdkSeq);
                verifyInfo.setFeeRequestSeq(this.feeRequestSeq);
                verifyInfo.setPicToken(token);
                verifyInfo.setSmsToken(smsToken);
                verifyInfo.setSmsCode(smsCode);
                verifyInfo.setPicCode(graphCode);
            }

            MiguSdk.pay(context, holdPay, phoneNumber, payType, verifyInfo, cpparam, reservedParam, payCallback);

        } catch (Exception e) {

            LogUtil.error(e.getMessage(), e);
        }
    }
}
