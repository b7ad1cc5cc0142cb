/*
 * Serializable holder for an ID value, a password, a digest algorithm name and a nonce; it has no
 * signature field, so any signing happens outside it.
 */
package com.cmcc.migupaysdk.bean;

import java.io.Serializable;

public class SetPasswd implements Serializable{
	
	private String IDValue;
	private String password;
	private String digestAlg;
	private String nonce;

	public SetPasswd(){
		
	}
	
	/**
	 * Arguments go in field order: id, password, digest algorithm, nonce.
	 */
	public SetPasswd(String idValue, String password, String digestAlg,
			String nonce) {
		super();
		IDValue = idValue;
		this.password = password;
		this.digestAlg = digestAlg;
		this.nonce = nonce;
	}

	public String getIDValue() {
		return IDValue;
	}

	public void setIDValue(String iDValue) {
		IDValue = iDValue;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	@Override
	public String toString() {
		return "SetPasswd [IDValue=" + IDValue + ", password=" + password
				+ ", digestAlg=" + digestAlg + ", nonce=" + nonce + "]";
	}	
	
}
