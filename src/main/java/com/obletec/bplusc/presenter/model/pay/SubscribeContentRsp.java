/*
 * Holds the parsed reply of a content subscription or payment order: ids, tokens, the amount and
 * several optional payment parameters, all kept as strings that stay null when absent. Besides the
 * plain accessors, getUnionPayParams packs a subset of these fields into a JSONObject. It renames
 * some keys on the way and turns the amount from fen into yuan text with two decimals. The class
 * also declares four string constants for result codes.
 */
package com.obletec.bplusc.presenter.model.pay;

import com.obletec.utils.text.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SubscribeContentRsp", strict = false)
public class SubscribeContentRsp
{
    @Element(required = false)
    private String paymentId;
    
    @Element(required = false)
    private String continuousToken;
    
    @Element(required = false)
    private String expirationTime;
    
    @Element(required = false)
    private String payAmount;
    
    @Element(required = false)
    private String subscribePhone;

    /**
     * 退回URL
     */
    @Element(required = false)
    private String returnUrl;
    
    @Element(required = false)
    private String sdkParam;
    
    @Element(required = false)
    private String productId;

    @Element(required = false)
    private String productID;
    
    @Element(required = false)
    private String mcpId;
    
    @Element(required = false)
    private String preferential;
    
    /**
     * 银联
     */
    @Element(required = false)
    private String transactionCode;

    @Element(required = false)
    private String miguToken;
    
    /**
     * idValue, like transactionCode, has no accessor here and is read only by getUnionPayParams.
     */
    @Element(required = false)
    private String idValue;
    
    public static final String RESULT_CODE_SUNSHINE_PAY="9229";
    public static final String RESULT_CODE_UNIFY_PAY="9230";
    public static final String MIGU_COINS_NOT_ENOUGH="2099";
    public static final String MIGU_UNION_PAY="9232";
    
    /**
     * 支付所需Id
     */
    public String getPaymentId() {
        return paymentId;
    }
    
    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getSdkParam() {
        return sdkParam;
    }

    public void setSdkParam(String sdkParam) {
        this.sdkParam = sdkParam;
    }
    
    public String getContinuousToken()
    {
        return continuousToken;
    }

    public void setContinuousToken(String continuousToken)
    {
        this.continuousToken = continuousToken;
    }

    public String getExpirationTime()
    {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime)
    {
        this.expirationTime = expirationTime;
    }

    public String getPayAmount()
    {
        return payAmount;
    }

    public void setPayAmount(String payAmount)
    {
        this.payAmount = payAmount;
    }

    public String getSubscribePhone()
    {
        return subscribePhone;
    }

    public void setSubscribePhone(String subscribePhone)
    {
        this.subscribePhone = subscribePhone;
    }

    public String getMcpId()
    {
        return mcpId;
    }

    public void setMcpId(String mcpId)
    {
        this.mcpId = mcpId;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public String getMiguToken() {
		return miguToken;
	}

	public void setMiguToken(String miguToken) {
		this.miguToken = miguToken;
	}

	/**
     * 获取银联支付参数
     */
    public JSONObject getUnionPayParams() {
        // Starts empty, so when StringUtils2.isEmpty reports every source field empty, the method
        // returns an empty object rather than null.
        JSONObject params_object = new JSONObject();
        try {
        	// Each key is added only when StringUtils2.isEmpty says its field is not empty, so
        	// callers must treat every key as optional.
        	if (!StringUtils2.isEmpty(transactionCode)) {
        		params_object.put("transactionCode",transactionCode);
        	}
        	// The token goes out under the key token, not miguToken.
        	if (!StringUtils2.isEmpty(miguToken)) {
        		params_object.put("token",miguToken);
        	}
        	if (!StringUtils2.isEmpty(idValue)) {
        		params_object.put("idValue",idValue);
        	}
        	if (!StringUtils2.isEmpty(payAmount)) {
        		// 金额以分为单位，转换为元
        		float money = Float.valueOf(payAmount)/(float)100;
        		// For example, a payAmount of "1234" becomes 1234 / 100 = 12.34 and is written as
        		// the string "12.34" under totalPrice. A payAmount that is not a number makes
        		// Float.valueOf throw NumberFormatException, which the JSONException handler below
        		// does not catch.
        		params_object.put("totalPrice",String.format("%.2f", money));
        	}
        } catch (JSONException e) {
           new StringBuilder("----xyz----json\u5c01\u88c5\u5931\u8d25").append(e.getMessage());
        }
        // After a JSONException, the object is returned holding whatever keys were put before the
        // failure.
        return params_object;
    }
    
}
