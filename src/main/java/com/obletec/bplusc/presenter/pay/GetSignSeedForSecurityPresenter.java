/*
 * Requests a signing seed by posting an XML body that holds a single identifyId element.
 * getRequestURL returns null, so no query string is built here.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取安全签名种子
 * */
public final class GetSignSeedForSecurityPresenter extends XmlPresenter {
	/** 用户标识 */
	private String identifyId;

	public GetSignSeedForSecurityPresenter(RequestCallback callback,
			Class<?> cls) {
		super(173, callback, cls);
	}

	@Override
	public String getReqName() {
		return "getSignSeedForSecurity";
	}

	/**
	 * <pre>
	 * getParamsBody(post body内容).
	 * post body内容具体格式如下：
	 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
	 * &lt;Request&gt;
	 * &lt;GetSignSeedForSecurityReq&gt;
	 * &lt;identifyId&gt;...&lt;/identifyId&gt;
	 * &lt;/GetSignSeedForSecurityReq&gt;
	 * &lt;/Request&gt;
	 * </pre>
	 * 
	 * @return Object post的请求体
	 */
	@Override
	public Object getParamsBody() {
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Request>");
		{
			sb.append("<GetSignSeedForSecurityReq>");
			{
				// identifyId is appended as is; if no bundle ever supplied it, the element
				// contains the text "null".
				sb.append("<identifyId>").append(identifyId).append("</identifyId>");
			}
			sb.append("</GetSignSeedForSecurityReq>");
		}
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		// A null bundle is ignored, leaving identifyId at whatever value it had before.
		if (null != bundle) {
			identifyId = bundle.getString("identifyId");
		}
	}

	@Override
	public String getRequestURL() {
		return null;
	}

}
