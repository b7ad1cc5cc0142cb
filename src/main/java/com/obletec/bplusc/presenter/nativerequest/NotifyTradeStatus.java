/*
 * Builds an asynchronous payment-status notification request. setRequestParams copies the payment
 * ID, result and pay type, plus an optional header map, out of a Bundle; it has to run first for
 * the other methods to see these values. addCustomHeaders merges the stored headers into the map
 * it is given. getXMLParam writes the three values into a fixed XML body, escaping each one.
 * getRequestURL and getPostEntity return null, and the message type is GENERALIZATION_HTTP.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class NotifyTradeStatus extends NativeRequest {
	
	/**
	 * 序列id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 订单号
	 */
	public String paymentID;
	/**
	 * 支付状态
	 */
	public String payResult;
	
	/**
	 * 支付方式
	 */
	public String servicePayType;
	
	// 封装请求报文头
	public HashMap mHeaders;
	
	@Override
	public void setRequestParams(Bundle requestParams) {
		paymentID = requestParams.getString("paymentID");
		payResult = requestParams.getString("payResult");
		servicePayType = requestParams.getString("servicePayType");
		// The key is read as "hesders" and must match the key used when the Bundle was filled. A
		// missing key gives null, which addCustomHeaders skips; a non-HashMap value under that key
		// throws ClassCastException.
		mHeaders = (HashMap)requestParams.getSerializable("hesders");
	}
	
	/**
     * 子类设定添加自己的请求报文头
     */
	@Override
	protected void addCustomHeaders(Map map) {
		// 增加请求报文头
		if (mHeaders != null) {
			// putAll overwrites any entries already in map that have the same keys.
			map.putAll(mHeaders);
		}
	}
	
	/**
	 * 实现xml报文的拼报
	 */
	 @Override
	 public String getXMLParam(){
		 // escapeXml returns null for a null field, and StringBuilder.append writes that as the
		 // text null. Example: a null servicePayType gives <servicePayType>null</servicePayType>.
		 StringBuilder sb = new StringBuilder("");
		 sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		 sb.append("<Request><NotifyTradeStatusReq>");
		 // 订单ID
		 sb.append("<paymentID>").append(escapeXml(paymentID)).append("</paymentID>");
		 // 计费状态
		 sb.append("<payResult>").append(escapeXml(payResult)).append("</payResult>");
		 // 支付方式
		 sb.append("<extensionInfo><servicePayType>").append(escapeXml(servicePayType)).append("</servicePayType></extensionInfo>");
		 sb.append("</NotifyTradeStatusReq></Request>");
		 return sb.toString();
	 }

	/**
	 * 转义XML特殊字符
	 */
	private static String escapeXml(String value) {
		// Null is passed through unchanged rather than turned into an empty string.
		if (value == null) {
			return null;
		}
		// "&" has to be replaced first. Otherwise the "&" inside the entities added later would be
		// escaped again, turning "&lt;" into "&amp;lt;". Example: a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	 
	 /**
	 * 子类复写，返回 请求报文类型 常量
	 */
	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public int getRequestType() {
		return RequestMode.ASYNC;
	}

	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields add 0; equals compares the same three fields, and mHeaders is left out of
        // both.
        result = prime * result + ((paymentID == null) ? 0 : paymentID.hashCode());
        result = prime * result + ((payResult == null) ? 0 : payResult.hashCode());
        result = prime * result + ((servicePayType == null) ? 0 : servicePayType.hashCode());
        return result;
    }
	
	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NotifyTradeStatus other = (NotifyTradeStatus)obj;
        if (!paymentID.equals(other.paymentID))
            return false;
        if (!payResult.equals(other.payResult))
            return false;
        if (!servicePayType.equals(other.servicePayType))
            return false;
        return true;
    }
}
