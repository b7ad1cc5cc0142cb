/*
 * Maps one payInfo XML element into a payment type, the amount to charge and a collapse flag, all
 * as optional strings.
 */
package com.obletec.bplusc.presenter.model.magazine;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 期刊支付扣费需要的参数对象MD
 * 
 *
 */
@Root(name = "payInfo", strict = false)
public class PayInfoBean {
    @Element(required = false)
    private String payType;// 支付类型

    @Element(required = false)
    private String actualPrice;// 扣费金额

    /**
     * The text is stored as-is, so values other than 0 or 1 pass through unchecked.
     */
    @Element(required = false)
    private String isCollapse;// 是否是收起类型的 0是收起 1是展开

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getIsCollapse() {
        return isCollapse;
    }

    public void setIsCollapse(String isCollapse) {
        this.isCollapse = isCollapse;
    }
}
