/*
 * Holds product data from a ProductInfo element. GetContentProductInfoRsp reads it into its
 * productInfo field. Every value is an optional string, taken from the element whose name matches
 * the field.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the reader skip unknown children. Any missing child leaves its field null.
 */
@Root(name = "ProductInfo", strict = false)
public class ProductInfo
{
    @Element(required = false)
    private String productID;
    @Element(required = false)
    private String feeDescription;
    @Element(required = false)
    private String chargeDesc;
    @Element(required = false)
    private String buttonType;
    /**
     * The bind-button value is kept as raw text and nothing here interprets it.
     */
    @Element(required = false)
    private String bindButton;
    @Element(required = false)
    private String price;

    public String getProductID()
    {
        return productID;
    }

    public void setProductID(String productID)
    {
        this.productID = productID;
    }

    public String getFeeDescription()
    {
        return feeDescription;
    }

    public void setFeeDescription(String feeDescription)
    {
        this.feeDescription = feeDescription;
    }

    public String getChargeDesc()
    {
        return chargeDesc;
    }

    public void setChargeDesc(String chargeDesc)
    {
        this.chargeDesc = chargeDesc;
    }

    public String getButtonType()
    {
        return buttonType;
    }

    public void setButtonType(String buttonType)
    {
        this.buttonType = buttonType;
    }

    public String getBindButton()
    {
        return bindButton;
    }

    public void setBindButton(String bindButton)
    {
        this.bindButton = bindButton;
    }

    /**
     * The price is the raw text received. No numeric type or unit is attached here.
     */
    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

}
