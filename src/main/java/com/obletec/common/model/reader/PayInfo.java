/*
 * Holds one payment option read from a payInfo element: a type, discount text, two price strings
 * and a collapse flag, all optional.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The lower-case root name payInfo must match the incoming element. strict = false ignores
 * children that have no field.
 */
@Root(name = "payInfo", strict = false)
public class PayInfo
{
    /**
     * 支付类型
     */
    @Element(required = false)
    private String payType;

    /**
     * 折扣描述
     */
    @Element(required = false)
    private String discountDesc;

    /**
     * 实际支付金额
     */
    @Element(required = false)
    private String actualPrice;

    /**
     * 排除抵用券的实际价格描述
     */
    @Element(required = false)
    private String actualPriceNoneTicket;

    /**
     * 是否显示折叠条 1 :显示 0:不显示
     */
    @Element(required = false)
    private String isCollapse;

    public String getPayType()
    {
        return payType;
    }

    public void setPayType(String payType)
    {
        this.payType = payType;
    }

    public String getDiscountDesc()
    {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc)
    {
        this.discountDesc = discountDesc;
    }

    /**
     * Prices stay as strings exactly as received, so this class does no rounding or currency
     * handling.
     */
    public String getActualPrice()
    {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice)
    {
        this.actualPrice = actualPrice;
    }

    public String getActualPriceNoneTicket()
    {
        return actualPriceNoneTicket;
    }

    public void setActualPriceNoneTicket(String actualPriceNoneTicket)
    {
        this.actualPriceNoneTicket = actualPriceNoneTicket;
    }

    /**
     * Returns the flag text, "1" or "0" per the field comment, or null if the element was absent.
     * Null is neither value.
     */
    public String getIsCollapse()
    {
        return isCollapse;
    }

    public void setIsCollapse(String isCollapse)
    {
        this.isCollapse = isCollapse;
    }
}
