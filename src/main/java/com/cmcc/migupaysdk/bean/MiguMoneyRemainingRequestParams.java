/*
 * Plain holder for four string request fields (an ID value, a nonce, a digest algorithm name and a
 * signature), with getters, setters and a readable toString.
 */
package com.cmcc.migupaysdk.bean;

/**
 * 
 * @Description 咪咕金币查询请求参数实体
 */
public class MiguMoneyRemainingRequestParams {

	private String IDValue;
	private String nonce;
	private String digestAlg;
	private String sign;

	public String getIDValue() {
		return IDValue;
	}

	public void setIDValue(String iDValue) {
		IDValue = iDValue;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	public MiguMoneyRemainingRequestParams(){
		
	}
	/**
	 * Fills every field except sign, which stays null until setSign is called, so the signature
	 * can be computed from the other three values first.
	 */
	public MiguMoneyRemainingRequestParams(String IDValue, String nonce,
			String digestAlg) {
		super();
		this.IDValue = IDValue;
	    this.nonce = nonce;
		this.digestAlg = digestAlg;
	}

	@Override
	public String toString() {
		return "MiguMoneyRemainingRequestParams [IDValue=" + IDValue
				+ ", nonce=" + nonce + ", digestAlg=" + digestAlg + ", sign="
				+ sign + "]";
	}
}
