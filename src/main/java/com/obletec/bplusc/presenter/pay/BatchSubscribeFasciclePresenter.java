/*
 * Sends a batch fascicle subscription whose parameters travel in a URL query, with no body.
 * setRequestParams reads the content id, pay type and equity from a Bundle. Depending on the login
 * type, it also fills or clears the counter, simsi and stoken signing fields. getRequestURL turns
 * those fields into a query string. equals and hashCode use the same six fields, so equal
 * instances hash alike.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.reader.PayUtils;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

/**
 * 批量订购期刊分册
 * 
 */
public final class BatchSubscribeFasciclePresenter extends XmlPresenter {
	/**
	 * These fields are public. verifyCode is never filled by setRequestParams, so it holds
	 * whatever a caller assigns, null by default.
	 */
	public String contentId;
	public String supportPayType; // 支持的支付类型
	/** 计数器 */
	public int counter;
	/** SIM卡标识 */
	public String simsi;
	/** 签名 */
	public String stoken;
	/** 支付验证码 */
	public String verifyCode;
	/** 用户权益 */
	private String userEquity;

	public BatchSubscribeFasciclePresenter(RequestCallback callback, Class<?> cls) {
		super(82, callback, cls);
	}

	@Override
	public String getReqName() {
		return "batchSubscribeFascicle";
	}

	@Override
	public Object getParamsBody() {
		// No body is built; every parameter goes into the string from getRequestURL instead.
		return null;
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		// The bundle must be non-null because it is read directly.
		contentId = bundle.getString("contentId");
		supportPayType = PayUtils.normalizePayType(bundle.getString("payType"));
		userEquity = bundle.getString("userEquity");
		// 登录类型为2时用设备保存的密钥签名，为5时用第三方支付令牌签名，其余不签名
		LoginManager2.updateLoginType(NetworkConfig.getContext());
		if (LoginManager2.getLoginType() == 2) {
			counter = com.obletec.utils.sms.DeviceInfo.getInstance()
					.incrementRetryCount();
			simsi = com.obletec.utils.sms.DeviceInfo.getInstance().getImsi();
			stoken = com.obletec.utils.sms.DeviceInfo.getInstance().buildSignatureWithIndex(
					com.obletec.utils.sms.DeviceInfo.getInstance()
							.getStoredSecret(), counter);
		} else {
			LoginManager2.updateLoginType(NetworkConfig.getContext());
			if (LoginManager2.getLoginType() == 5) {
				counter = com.obletec.utils.sms.DeviceInfo.getInstance()
						.incrementRetryCount();
				simsi = com.obletec.utils.sms.DeviceInfo.getInstance().getImsi();
				stoken = com.obletec.utils.sms.DeviceInfo.getInstance().buildSignatureWithIndex(
						LoginPreferences.getPayTokenThirdParty(), counter);
			} else {
				// Clearing simsi and stoken stops getRequestURL from adding any of the four
				// signing parameters.
				counter = 0;
				simsi = null;
				stoken = null;
			}
		}
	}

	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	public String getRequestURL() {
		// 拼接URL
		String url = new String("");
		// Each parameter is added with a leading "&", and the first one is turned into "?" at the
		// end.
		if (this.contentId != null) {
			url = url + "&contentId=" + this.contentId;
		}
		// counter, simsi, stoken and verifyCode go as one group, only when both simsi and stoken
		// are non-null. verifyCode is written as its current value, "null" if never set.
		if (simsi != null && stoken != null) {
			url = url + "&counter=" + counter;
			url = url + "&simsi=" + simsi;
			url = url + "&stoken=" + stoken;
			url = url + "&verifyCode=" + verifyCode;
		}
		if (!StringUtils2.isEmpty(supportPayType)) {
			url = url + "&supportPayType=" + supportPayType;
		}
		if (!StringUtils2.isEmpty(userEquity)) {
			// The field userEquity is sent under the parameter name useEquity.
			url = url + "&useEquity=" + userEquity;
		}

		// replaceFirst reads "&" as a literal regex character. Example: contentId "c9", pay type
		// "2", unsigned gives "&contentId=c9&supportPayType=2", which becomes
		// "?contentId=c9&supportPayType=2". With no parameters, the result stays the empty string.
		url = url.replaceFirst("&", "?");

		return url;
	}

	@Override
	public int hashCode() {
		// Worked value: with all strings null and counter 0, each step multiplies by 31 and adds
		// 0, giving 31^6 = 887503681.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + counter;
		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
		result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
		result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
		result = prime * result + ((supportPayType == null) ? 0 : supportPayType.hashCode());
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
		BatchSubscribeFasciclePresenter other = (BatchSubscribeFasciclePresenter) obj;
		// userEquity takes part in neither equals nor hashCode, so two presenters that differ only
		// in equity compare equal.
		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}
		if (counter != other.counter) {
			return false;
		}
		if (simsi == null) {
			if (other.simsi != null) {
				return false;
			}
		} else if (!simsi.equals(other.simsi)) {
			return false;
		}
		if (stoken == null) {
			if (other.stoken != null) {
				return false;
			}
		} else if (!stoken.equals(other.stoken)) {
			return false;
		}
		if (verifyCode == null) {
			if (other.verifyCode != null) {
				return false;
			}
		} else if (!verifyCode.equals(other.verifyCode)) {
			return false;
		}
		if (supportPayType == null) {
			if (other.supportPayType != null) {
				return false;
			}
		} else if (!supportPayType.equals(other.supportPayType)) {
			return false;
		}
		return true;
	}
	
	@Override
	public void addCustomHeaders() {
		super.addCustomHeaders();
		// super runs first so the base headers stay, then the product-id header is added or
		// replaced.
		mHeaders.put("x-advpay-productid", "001");
	}

}
