/*
 * Holds one content provider's price entry, which Simple XML fills from a CpPrice element. The
 * root is not strict, so unknown child elements are skipped. Each field is optional, so a missing
 * element leaves that field null. The price and the discount stay as the raw text of the response.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 内容商价格信息实体
 */
@Root(name = "CpPrice", strict = false)
public class CpPrice {

    /**
     * 内容商ID
     */
    @Element(required = false)
    private String cpId;

    /**
     * 内容商名称
     */
    @Element(required = false)
    private String cpName;
    
    /**
     * 书籍价格
     */
    @Element(required = false)
    private String bookPrice;
    
    /**
     * 内容商折扣
     */
    @Element(required = false)
    private String cpDiscount;

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public String getCpDiscount() {
        return cpDiscount;
    }

    public void setCpDiscount(String cpDiscount) {
        this.cpDiscount = cpDiscount;
    }

}
