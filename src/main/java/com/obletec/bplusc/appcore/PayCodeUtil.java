/*
 * Maps payment channel and status strings to two-digit codes and converts yuan strings to fen; the
 * public fields are plain data that clone copies shallowly.
 */
package com.obletec.bplusc.appcore;

import android.text.TextUtils;

import java.math.BigDecimal;

import com.obletec.common.reader.PayUtils;

public final class PayCodeUtil implements Cloneable {
    public String displayName;
    public String channelName;
    public String payerId;
    public String orderNo;
    public String amountYuan;
    public String bankCode;
    public String remark;
    public String extraInfo;

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static String mapPayChannelToCode(String channel) {
        if(PayUtils.PayType.COUPON.code.equals(channel)) {
            return "11";
        } else {
            // Each PayUtils.PayType code and the aliases "AP", "WX" and "MGB" map to a fixed code;
            // anything else gives "99".
            return PayUtils.PayType.ALIPAY.code.equals(channel)?"04":(PayUtils.PayType.WECHATPAY.code.equals(channel)?"03":(PayUtils.PayType.MOBILE.code.equals(channel)?"01":(PayUtils.PayType.MIGUPAY.code.equals(channel)?"02":("AP".equals(channel)?"04":("WX".equals(channel)?"03":("MGB".equals(channel)?"02":"99"))))));
        }
    }

    public static String mapPayStatusToCode(String status) {
        // "1" gives "03", "2" or "4" give "02", "3" gives "01", and anything else gives "99".
        return "1".equals(status)?"03":("2".equals(status) || "4".equals(status)?"02":("3".equals(status)?"01":"99"));
    }

    public static String yuanToFen(String price) {
        String fen = "";
        if(!TextUtils.isEmpty(price)) {
            try {
                float amount = Float.parseFloat(price);
                // Going through Float.toString keeps the short decimal, so "19.9" becomes 1990
                // rather than the 1989 the float's exact binary value would give. intValue drops
                // any fraction of a fen, and input that cannot be parsed returns an empty string.
                fen = String.valueOf(new BigDecimal(Float.toString(amount)).multiply(BigDecimal.valueOf(100L)).intValue());
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        return fen;
    }
}
