/*
 * Holds one ranking time option's ID and name as strings, both null until set. RankTypeInfo and
 * RankMetadataInfo keep lists of these.
 */
package com.renvilia.reader.ui.content;

public class RanktimeInfo {
	
	private String  mRanktimeID ;
	
	private String  mRanktimeName ;

	public String getmRanktimeID() {
		return mRanktimeID;
	}

	public void setmRanktimeID(String mRanktimeID) {
		this.mRanktimeID = mRanktimeID;
	}

	public String getmRanktimeName() {
		return mRanktimeName;
	}

	public void setmRanktimeName(String mRanktimeName) {
		this.mRanktimeName = mRanktimeName;
	}
}
