/*
 * Builds the XML body for a payment security-sign request from identity, order, type, terminal,
 * body, subject and notify values read from a Bundle. The fixed returnUrl element is inserted only
 * when type equals alipayType. The body begins at the Request element, without an XML declaration
 * line.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 支付安全签名请求
 * 
 */
public class SecuritySignForClientPresenter extends XmlPresenter {
	private String identityId;
	private String orderId;
	private String type;
	private String terminalType;
	private String body;
	private String subject;
	private String notifyUrl;
	/**
	 * This value is fixed here and is never read from the bundle.
	 */
	private String returnUrl = "obletec://sign_for_alipay";
	/**
	 * This is public, static and mutable, so reassigning it changes for every instance which type
	 * gets a returnUrl.
	 */
	public static String alipayType = "3";

	public SecuritySignForClientPresenter(RequestCallback callback,
			Class<?> cls) {
		super(139, callback, cls);
	}

	@Override
	public String getReqName() {
		return "securitySignForClient";
	}

	@Override
	public Object getParamsBody() {
		StringBuilder sb = new StringBuilder();

		sb.append("<Request>");
		{
			sb.append("<SecuritySignRequest>");
			{
				sb.append("<identityId>").append(identityId)
						.append("</identityId>");
				sb.append("<orderId>").append(orderId).append("</orderId>");
				// Example: type "3" puts <type>3</type> followed by the returnUrl element before
				// terminalType. A null or other type adds no returnUrl. equals is called on
				// alipayType, so a null type does not throw.
				sb.append("<type>").append(type).append("</type>");
				// 仅阿里钱包类型时带上returnUrl
				if (alipayType.equals(type)) {
					sb.append("<returnUrl>").append(returnUrl).append("</returnUrl>");
				}
				sb.append("<terminalType>").append(terminalType)
						.append("</terminalType>");
				// Like the other values, body, subject and notifyUrl are written even when null,
				// as the text "null".
				sb.append("<body>").append(body).append("</body>");
				sb.append("<subject>").append(subject).append("</subject>");
				sb.append("<notifyUrl>").append(notifyUrl)
						.append("</notifyUrl>");
			}
			sb.append("</SecuritySignRequest>");

		}
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		// A null bundle is ignored, leaving every field at its earlier value.
		if (null != bundle) {
			identityId = bundle.getString("identityId");
			orderId = bundle.getString("orderId");
			type = bundle.getString("type");
			terminalType = bundle.getString("terminalType");
			body = bundle.getString("body");
			subject = bundle.getString("subject");
			notifyUrl = bundle.getString("notifyUrl");
		}
	}
}
