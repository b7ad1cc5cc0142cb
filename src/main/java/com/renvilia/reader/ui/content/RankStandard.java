/*
 * Holds one ranking type's ID and name as strings. Both start null and are set and read only
 * through the paired accessors.
 */
package com.renvilia.reader.ui.content;

/**
 * 
 * 
 * 描述：排行榜类型
 */
public class RankStandard {
	private String mRankStandarId;
	private String mRankStandarName;
	
	public String getmRankStandarId() {
		return mRankStandarId;
	}
	public void setmRankStandarId(String mRankStandarId) {
		this.mRankStandarId = mRankStandarId;
	}
	public String getmRankStandarName() {
		return mRankStandarName;
	}
	public void setmRankStandarName(String mRankStandarName) {
		this.mRankStandarName = mRankStandarName;
	}

}
