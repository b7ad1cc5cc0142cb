package com.cmcc.migupaysdk.bean;

/**
 * The result of a payment that the pay SDK reports to the app, written as XML by
 * SignUtil.getPayResultXml (orderResult "1" when paid).
 */
public class PayResultXMLParams {
    private String code;
    private String message;
    private String orderId;
    private String orderResult;
    private String otherPrice;
    private String otherType;
    private String totalPrice;
    private String transactionID;
    private String payType;

    public PayResultXMLParams() {
    }

    public PayResultXMLParams(String code, String message, String orderId, String orderResult,
            String otherPrice, String otherType, String totalPrice, String transactionID, String payType) {
        this.code = code;
        this.message = message;
        this.orderId = orderId;
        this.orderResult = orderResult;
        this.otherPrice = otherPrice;
        this.otherType = otherType;
        this.totalPrice = totalPrice;
        this.transactionID = transactionID;
        this.payType = payType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderResult() {
        return orderResult;
    }

    public void setOrderResult(String orderResult) {
        this.orderResult = orderResult;
    }

    public String getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(String otherPrice) {
        this.otherPrice = otherPrice;
    }

    public String getOtherType() {
        return otherType;
    }

    public void setOtherType(String otherType) {
        this.otherType = otherType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
