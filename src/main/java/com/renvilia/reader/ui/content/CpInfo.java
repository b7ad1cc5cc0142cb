/*
 * Holds a CP's id and name as plain strings; both stay null until their setters run.
 */
package com.renvilia.reader.ui.content;

public class CpInfo {

	private String mCpId;
	private String mCpName;
	
	public String getmCpId() {
		return mCpId;
	}
	public void setmCpId(String mCpId) {
		this.mCpId = mCpId;
	}
	public String getmCpName() {
		return mCpName;
	}
	public void setmCpName(String mCpName) {
		this.mCpName = mCpName;
	}
}
