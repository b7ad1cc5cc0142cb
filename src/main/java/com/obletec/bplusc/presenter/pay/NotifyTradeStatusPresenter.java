/*
 * Reports a payment's outcome as a posted XML body holding the payment ID and result, with the
 * back-end pay type nested inside extensionInfo. setRequestParams copies these three strings from
 * a Bundle and also takes the whole request header map from it. The constructor passes null for
 * the class argument.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 支付组件：上报支付状态
 * 
 */
public class NotifyTradeStatusPresenter extends XmlPresenter {

	/** 支付事务ID */
	public String payMentId;
	/** 支付结果 */
	public String payResult;
	/** 后台支付类型 */
	public String servicePayType;

	public NotifyTradeStatusPresenter(RequestCallback callback) {
		super(149, callback, null);
	}

	@Override
	public String getReqName() {
		return "NotifyTradeStatus";
	}

	/**
	 * <pre>
	 * getParamsBody(post body内容).
	 * post body内容具体格式如下：
	 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
	 * &lt;Request&gt;
	 *    &lt;NotifyTradeStatusReq&gt; 
	 *      &lt;paymentID&gt;458978678956784567&lt;/paymentID&gt;
	 *      &lt;payResult&gt;2&lt;/payResult&gt; 
	 *      &lt;extensionInfo&gt; 
	 *      	&lt;servicePayType&gt;440&lt;/servicePayType&gt;
	 *      &lt;/extensionInfo&gt; 
	 *    &lt;/NotifyTradeStatusReq&gt;
	 * &lt;/Request&gt;
	 * </pre>
	 * 
	 * @return Object post的请求体
	 */
	@Override
	public Object getParamsBody() {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		body.append( "<Request>");  
        {
            body.append("<NotifyTradeStatusReq>");
            {
            	// All three values are written unconditionally, and a missing one appears as
            	// "null". The field payMentId is sent under the element name paymentID.
            	body.append("<paymentID>").append(payMentId).append("</paymentID>");
            	body.append("<payResult>").append(payResult).append("</payResult>"); 
            	body.append("<extensionInfo>");
            	{
            	    body.append("<servicePayType>").append(servicePayType).append("</servicePayType>");
            	}
            	body.append("</extensionInfo>");
            }
            body.append("</NotifyTradeStatusReq>");
          }
          body.append("</Request>");  
		
		return body.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		// The bundle must be non-null because it is read directly.
		payMentId = bundle.getString("paymentID");
		payResult = bundle.getString("payResult");
		servicePayType = bundle.getString("servicePayType");
		// This replaces the whole mHeaders map rather than adding to it, so earlier headers are
		// dropped. The value under "hesders" must be a HashMap of strings or absent, otherwise the
		// cast throws.
		mHeaders = (HashMap<String, String>)bundle.getSerializable("hesders");
	}

}
