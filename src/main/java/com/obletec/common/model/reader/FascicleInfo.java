/*
 * Maps a FascicleInfo XML element onto four optional string fields through Simple XML and skips
 * child elements it does not declare. Each value keeps its raw text. Any element absent from the
 * response leaves the matching field null, so callers reading the IDs or the two fee texts must
 * handle null.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 分册信息 FascicleInfo 字段对应的实体。
 */
@Root(name = "FascicleInfo", strict = false)
public class FascicleInfo {

    /**
     * <b>功能：</b>分册ID <br>
     */
    @Element(required = false)
    private String fascicleID;
    
    /**
     * <b>功能：</b>产品ID <br>
     */
    @Element(required = false)
    private String productID;
    
    /**
     *<b>功能：</b> 收费说明 <br>
     */
    @Element(required = false)
    private String feeDescription;
    
    /**
     *<b>功能：</b> 收费描述 <br>
     */
    @Element(required = false)
    private String chargeDesc;

    /**
     * Element names come from the field names, so this binds only a child element spelled exactly
     * fascicleID.
     */
    public String getFascicleID() {
        return fascicleID;
    }

    public void setFascicleID(String fascicleID) {
        this.fascicleID = fascicleID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getFeeDescription() {
        return feeDescription;
    }

    public void setFeeDescription(String feeDescription) {
        this.feeDescription = feeDescription;
    }

    public String getChargeDesc() {
        return chargeDesc;
    }

    public void setChargeDesc(String chargeDesc) {
        this.chargeDesc = chargeDesc;
    }

}
