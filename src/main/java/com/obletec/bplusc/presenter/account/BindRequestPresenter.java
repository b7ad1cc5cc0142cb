package com.obletec.bplusc.presenter.account;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 绑定支付服务号码
 */
public final class BindRequestPresenter extends XmlPresenter {
	/** 绑定到支付的服务号码 */
	public String payMsisdn;
	/** 验证码 */
	public String verifyCode;
	/** headers */
	public HashMap<String, String> headers;

	public BindRequestPresenter(RequestCallback callback) {
		super(34, callback, null);
	}

	@Override
	public String getReqName() {
		return "bindPayMsisdn";
	}

	@Override
	public String getRequestURL() {
		// There is no URL part. Both values travel only in the post body.
		return null;
	}

	/**
	 * <pre>
	 * getParamsBody(post body内容).
	 * post body内容具体格式如下：
	 * &lt;Request&gt;
	 * &lt;BindPayMsisdnReq&gt;
	 * &lt;payMsisdn&gt;...&lt;/payMsisdn&gt;
	 * &lt;verifyCode&gt;...&lt;/verifyCode&gt;
	 * &lt;/BindPayMsisdnReq&gt;
	 * &lt;/Request&gt;
	 * </pre>
	 * 
	 * @return Object post的请求体
	 */
	@Override
	public Object getParamsBody() {
		// Values are appended verbatim. A null field appears as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		{
			sb.append("<BindPayMsisdnReq>");
			sb.append("<payMsisdn>").append(payMsisdn).append("</payMsisdn>");
			sb.append("<verifyCode>").append(verifyCode).append("</verifyCode>");
			sb.append("</BindPayMsisdnReq>");
		}
		sb.append("</Request>");

		return sb.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		payMsisdn = bundle.getString("payMsisdn");
		verifyCode = bundle.getString("verifyCode");
		// The header map is read from the "hesders" key, so callers must use that exact spelling.
		headers = (HashMap<String, String>) bundle.getSerializable("hesders");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((payMsisdn == null) ? 0 : payMsisdn.hashCode());
		result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BindRequestPresenter other = (BindRequestPresenter) obj;
		if (payMsisdn == null) {
			if (other.payMsisdn != null) {
				return false;
			}
		} else if (!payMsisdn.equals(other.payMsisdn)) {
			return false;
		}
		if (verifyCode == null) {
			if (other.verifyCode != null) {
				return false;
			}
		} else if (!verifyCode.equals(other.verifyCode)) {
			return false;
		}
		return true;
	}
}
