/*
 * Serializable holder for an ID value, digest algorithm, nonce and signature, whose four-argument
 * constructor sets all of them at once, signature included.
 */
package com.cmcc.migupaysdk.bean;

import java.io.Serializable;

public class QueryPayUserInfo implements Serializable{
	private String IDValue;
	private String digestAlg;
	private String nonce;
	private String sign;
	
	public QueryPayUserInfo(){
		
	}
	
	/**
	 * Arguments run id, digestAlg, nonce, sign, unlike the id, nonce, alg order of
	 * MiguMoneyRemainingRequestParams, so they are easy to swap by mistake.
	 */
	public QueryPayUserInfo(String idValue, String digestAlg, String nonce,
			String sign) {
		IDValue = idValue;
		this.digestAlg = digestAlg;
		this.nonce = nonce;
		this.sign = sign;
	}

	public String getIDValue() {
		return IDValue;
	}
	public void setIDValue(String iDValue) {
		IDValue = iDValue;
	}
	public String getDigestAlg() {
		return digestAlg;
	}
	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}
	public String getNonce() {
		return nonce;
	}
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	@Override
	public String toString() {
		return "QueryPayUserInfo [IDValue=" + IDValue + ", digestAlg="
				+ digestAlg + ", nonce=" + nonce + ", sign=" + sign + "]";
	}
	
	
}
