/*
 * Maps a feeInfo XML element into the parameters needed to charge for a periodical: binding state,
 * order type, product id, prices, ticket balance and a list of PayInfoBean payment options from
 * payInfoList. Every element is optional and kept as text, so amounts such as the fee are never
 * parsed and absent values stay null.
 */
package com.obletec.bplusc.presenter.model.magazine;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 期刊支付扣费需要的参数对象MD
 * 
 *
 */
@Root(name = "feeInfo", strict = false)
public class FeeInfoBean {
    @Element(required = false)
    private String bindCMCC;// 是否绑定

    /**
     * The order-type code stays a string, and the five listed values are not checked, so callers
     * switch on the text.
     */
    @Element(required = false)
    private String orderType;// 1充值2购买代码3月包（产品页） 4按次产品（产品页）5包月直接订购及章节包（非产品页）

    @Element(required = false)
    private String productID;// 产品ID

    /**
     * Prices and ticket counts are strings, so any arithmetic needs parsing by the caller.
     */
    @Element(required = false)
    private String fee;// 价格

    @Element(required = false)
    private String remainTicket;// 剩余阅券

    @Element(required = false)
    private String ticketEnough;// 阅券是否足够

    @Element(required = false)
    private String vipFee;// VIP元

    
    /**
     * The Java field payInfo maps to the payInfoList element, and each entry is bound as a
     * PayInfoBean.
     */
    @ElementList(name = "payInfoList", required = false)
    private List<PayInfoBean> payInfo;

    public String getBindCMCC() {
        return bindCMCC;
    }

    public void setBindCMCC(String bindCMCC) {
        this.bindCMCC = bindCMCC;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRemainTicket() {
        return remainTicket;
    }

    public void setRemainTicket(String remainTicket) {
        this.remainTicket = remainTicket;
    }

    public List<PayInfoBean> getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(List<PayInfoBean> payInfo) {
        this.payInfo = payInfo;
    }

    public String getTicketEnough() {
        return ticketEnough;
    }

    public void setTicketEnough(String ticketEnough) {
        this.ticketEnough = ticketEnough;
    }

    public String getVipFee() {
        return vipFee;
    }

    public void setVipFee(String vipFee) {
        this.vipFee = vipFee;
    }
}
