/*
 * Groups a CP's ranking data: the CP itself, a list of RanktimeInfo entries and a list of
 * RankStandard entries. All three start null, and the setters store the given references
 * unchanged.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/** CP排行榜信息 **/
public class CpRankInfo {

	private CpInfo mCpInfo;
	
	private ArrayList<RanktimeInfo> mRankTimeList;
	
	private ArrayList<RankStandard> mRankStandardList;
	
	public CpInfo getmCpInfo() {
		return mCpInfo;
	}
	public void setmCpInfo(CpInfo mCpInfo) {
		this.mCpInfo = mCpInfo;
	}
	public ArrayList<RanktimeInfo> getmRankTimeList() {
		return mRankTimeList;
	}
	public void setmRankTimeList(ArrayList<RanktimeInfo> mRankTimeList) {
		this.mRankTimeList = mRankTimeList;
	}
	public ArrayList<RankStandard> getmRankStandardList() {
		return mRankStandardList;
	}
	public void setmRankStandardList(ArrayList<RankStandard> mRankStandardList) {
		this.mRankStandardList = mRankStandardList;
	}
}
