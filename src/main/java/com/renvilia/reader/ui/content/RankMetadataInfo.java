/*
 * Groups three option lists for rankings: rank types, rank catalogs and rank times. Each list is
 * stored by reference through its setter and starts null, so callers must check before iterating.
 * Nothing here keeps the lists consistent with one another.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class RankMetadataInfo {
	private ArrayList<RankTypeInfo> mRankTypeList;
	
	private ArrayList<RankcatalogInfo> mRankcatalogList;
	
	private ArrayList<RanktimeInfo> mRanktimeList;

	public ArrayList<RankcatalogInfo> getmRankcatalogList() {
		return mRankcatalogList;
	}

	public void setmRankcatalogList(ArrayList<RankcatalogInfo> mRankcatalogList) {
		this.mRankcatalogList = mRankcatalogList;
	}

	public ArrayList<RanktimeInfo> getmRanktimeList() {
		return mRanktimeList;
	}

	public void setmRanktimeList(ArrayList<RanktimeInfo> mRanktimeList) {
		this.mRanktimeList = mRanktimeList;
	}

	public ArrayList<RankTypeInfo> getmRankTypeList() {
		return mRankTypeList;
	}

	public void setmRankTypeList(ArrayList<RankTypeInfo> mRankTypeList) {
		this.mRankTypeList = mRankTypeList;
	}
	
	
}
