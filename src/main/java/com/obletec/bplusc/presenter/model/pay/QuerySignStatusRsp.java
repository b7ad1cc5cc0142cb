/*
 * Holds the parsed reply of a signing-status query, mapped from a QuerySignStatusResp root element
 * rather than one named after the class. It carries a result code, a signing URL, a success flag
 * and account details. All of these are optional raw strings that stay null when missing. Because
 * it implements Serializable, instances can go through Java serialization.
 */
package com.obletec.bplusc.presenter.model.pay;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "QuerySignStatusResp", strict = false)
public class QuerySignStatusRsp  implements Serializable {
    @Element(required = false)
    private String resultCode;

    @Element(required = false)
    private String signUrl;
    
    @Element(required = false)
    private String alipayAccount;
    
    @Element(required = false)
    private String isSuccess;
    
    @Element(required = false)
    private String alipayUserId;
    
    @Element(required = false)
    private String alipayAccountBindPhone;
    

	public String getAlipayAccountBindPhone() {
		return alipayAccountBindPhone;
	}

	public void setAlipayAccountBindPhone(String alipayAccountBindPhone) {
		this.alipayAccountBindPhone = alipayAccountBindPhone;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getSignUrl() {
		return signUrl;
	}

	public void setSignUrl(String signUrl) {
		this.signUrl = signUrl;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	/**
	 * isSuccess is a string, not a boolean, so callers compare its text; null means the element
	 * was absent.
	 */
	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getAlipayUserId() {
		return alipayUserId;
	}

	public void setAlipayUserId(String alipayUserId) {
		this.alipayUserId = alipayUserId;
	}
}
