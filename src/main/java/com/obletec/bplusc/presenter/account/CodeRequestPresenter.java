package com.obletec.bplusc.presenter.account;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

public final class CodeRequestPresenter extends XmlPresenter {
	private static String emptyString = "";
	/** 需要发送验证码的服务号码 */
	public String payMsisdn;
	/** 验证码类型 */
	public String verifyCodeType;
	/** headers */
	public HashMap<String, String> headers;

	public CodeRequestPresenter(RequestCallback callback) {
		super(33, callback, null);
	}

	@Override
	public String getReqName() {
		return "getSMSVerifyCode";
	}

	/**
	 * <pre>
	 * getParamsBody(post body内容).
	 * post body内容具体格式如下：
	 * &lt;Request&gt;
	 * &lt;GetSMSVerifyCodeReq&gt;
	 * &lt;payMsisdn&gt;...&lt;/payMsisdn&gt;
	 * &lt;verifyCodeType&gt;0&lt;/verifyCodeType&gt;
	 * &lt;/GetSMSVerifyCodeReq&gt;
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
			sb.append("<GetSMSVerifyCodeReq>");
			sb.append("<payMsisdn>").append(payMsisdn).append("</payMsisdn>");
			sb.append("<verifyCodeType>").append(verifyCodeType)
					.append("</verifyCodeType>");
			sb.append("</GetSMSVerifyCodeReq>");
		}
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		payMsisdn = bundle.getString("payMsisdn");
		verifyCodeType = bundle.getString("verifyCodeType");
		// The header map is read from the "hesders" key, so callers must use that exact spelling.
		headers = (HashMap<String, String>) bundle.getSerializable("hesders");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((payMsisdn == null) ? 0 : payMsisdn.hashCode());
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
		CodeRequestPresenter other = (CodeRequestPresenter) obj;
		if (payMsisdn == null) {
			if (other.payMsisdn != null) {
				return false;
			}
		} else if (!payMsisdn.equals(other.payMsisdn)) {
			return false;
		}
		return true;
	}

}
