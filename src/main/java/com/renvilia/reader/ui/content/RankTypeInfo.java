/*
 * Holds a rank type's code and name plus its own list of RanktimeInfo entries. Each type can
 * therefore carry time options apart from RankMetadataInfo's list. The list starts null.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class RankTypeInfo {
	
	private String mRankType ;
	
	private String mRankName ;
	
	private ArrayList<RanktimeInfo> mRankTime;

	public ArrayList<RanktimeInfo> getmRankTime() {
		return mRankTime;
	}

	public void setmRankTime(ArrayList<RanktimeInfo> mRankTime) {
		this.mRankTime = mRankTime;
	}
	public void setMRankType(String mRankType) {
		this.mRankType = mRankType;
	}

	public String getMRankType() {
		return mRankType;
	}

	public void setMRankName(String mRankName) {
		this.mRankName = mRankName;
	}

	public String getMRankName() {
		return mRankName;
	}

}
