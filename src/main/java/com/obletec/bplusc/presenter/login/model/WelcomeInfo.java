/*
 * Holds two coupon face values from a WelcomeInfo XML element, and parseData converts them in
 * place from fen strings to yuan strings with two decimals.
 */
package com.obletec.bplusc.presenter.login.model;

import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.AbsModel;
import com.obletec.utils.text.StringUtils2;

import java.text.DecimalFormat;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 可显示闪屏页的信息
 */
@Root(name = "WelcomeInfo", strict = false)
public class WelcomeInfo extends AbsModel
{
    /** 
     * 服务器返回的可用充值券面值，单位：分
     */
    @Element(name = "ticketInfo", required = false)
    public String ticketInfo;

    /**
     *  购买赠送充值券面值，单位：分
     */
    @Element(name = "purchaseTicket", required = false)
    public String purchaseTicket;
    
    /**
     * 解析属性数据
     * @param body 数据缓存体
     */
    public static void parseData(WelcomeInfo body)
    {
        if (body == null)
        {
            return;
        }

        DecimalFormat df = new DecimalFormat("0.00");
        String amount = body.ticketInfo;
        
        // Blank or whitespace-only values are left untouched. Example: "1050" becomes 1050 / 100.0
        // = 10.5, formatted as "10.50"; text that does not parse falls back to 0.0 and becomes
        // "0.00".
        if (!TextUtils.isEmpty(amount) && amount.trim().length() != 0)
        {
            amount = df.format(StringUtils2.parseDoubleOr(amount, 0.0) / 100.0);
            body.ticketInfo = amount;
        }
        // purchaseTicket gets the same conversion; since fields are rewritten in place, calling
        // parseData twice on one object divides by 100 again.
        amount = body.purchaseTicket;
        if (!TextUtils.isEmpty(amount) && amount.trim().length() != 0)
        {
            amount = df.format(StringUtils2.parseDoubleOr(amount, 0.0) / 100.0);
            body.purchaseTicket = amount;
        }
    }
}
