/*
 * Holds a rank catalog's grade, ID and name as strings, each null until its setter runs.
 */
package com.renvilia.reader.ui.content;

public class RankcatalogInfo {

	private   String      mRankcatalogGrade;
	
	private   String           mRankcatalogID;
	
	private   String    mRankcatalogName;

	public String getMRankcatalogGrade() {
		return mRankcatalogGrade;
	}

	public void setMRankcatalogGrade(String mRankcatalogGrade) {
		this.mRankcatalogGrade = mRankcatalogGrade;
	}

	/**
	 * Writes mRankcatalogID, which getMRankcatalogID reads back.
	 */
	public void setMRankcatalog(String mRankcatalog) {
		this.mRankcatalogID = mRankcatalog;
	}

	public String getMRankcatalogID() {
		return mRankcatalogID;
	}

	/**
	 * Writes mRankcatalogName, which getMcatalogName reads back.
	 */
	public void setMcatalogName(String mcatalogName) {
		this.mRankcatalogName = mcatalogName;
	}

	public String getMcatalogName() {
		return mRankcatalogName;
	}
	
}
