package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The chapter after the one a chapter answer is about (GetChapterInfoRsp): its id, name, type
 * and what reading it costs. A missing element reads as null.
 */
@Root(name = "NextChapter", strict = false)
public class NextChapter {

    @Element(required = false)
    private String chapterID;

    @Element(required = false)
    private String chapterName;

    @Element(required = false)
    private String type;

    @Element(required = false)
    private String chargeMode;

    @Element(required = false)
    private String price;

    @Element(required = false)
    private String feeDescription;

    @Element(required = false)
    private String productId;

    @Element(required = false)
    private String fascicleID;

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFeeDescription() {
        return feeDescription;
    }

    public void setFeeDescription(String feeDescription) {
        this.feeDescription = feeDescription;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getFascicleID() {
        return fascicleID;
    }

    public void setFascicleID(String fascicleID) {
        this.fascicleID = fascicleID;
    }
}
