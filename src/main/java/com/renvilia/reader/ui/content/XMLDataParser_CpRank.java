/*
 * Turns a GetCpRankRsp response into a list of CpRankInfo objects. Each object holds a CpInfo with
 * cpId and cpName, the entry's rank types stored as RanktimeInfo, and its rank standards stored as
 * RankStandard. The document is given through the constructor or setMDoc and must be set before
 * getCpRankInfoList is called. That method parses the document anew on each call, and it builds
 * its results in the fields declared below.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class XMLDataParser_CpRank {
	/**
	 * Log tag for the NLog.i calls that trace each parsed id.
	 */
	private String Tag = "XMLDataParser";
	private XML.Doc mDoc;
	private XML.Doc.Element element;

	// 榜单列表
	private ArrayList<CpRankInfo> mCpRankInfoList;
	// cp信息
	private CpInfo mCpInfo;
	// 时间列表
	private ArrayList<RanktimeInfo> mRankTimeList;
	// 标准
	private ArrayList<RankStandard> mRankStandardList;
	
	
	/**
	 * Leaves mDoc null, so setMDoc must come before getCpRankInfoList. Otherwise that call fails
	 * inside its try and returns the field's current list, which is null before any successful
	 * call.
	 */
	public XMLDataParser_CpRank() {
	}

	public XMLDataParser_CpRank(XML.Doc mDoc) {
		this.mDoc = mDoc;
	}

	public void setMDoc(XML.Doc Doc) {
		this.mDoc = Doc;
	}
	
	public ArrayList<CpRankInfo> getCpRankInfoList() {
		try {
			ArrayList<XML.Doc.Element> mListCpRankInfo = mDoc
					.get("Response.GetCpRankRsp.CpRankInfoList.CpRankInfo");
			// Without any CpRankInfo element, the previous result (null on a first call) is
			// returned unchanged rather than an empty list.
			if (null == mListCpRankInfo)
				return mCpRankInfoList;
			mCpRankInfoList = new ArrayList<CpRankInfo>();
			for (int n = 0; n < mListCpRankInfo.size(); n++) {
				// A new CpInfo is made for each entry, so entries never share one. cpId and cpName
				// are set only when present and non-null.
				mCpInfo = new CpInfo();
				XML.Doc.Element mList = mListCpRankInfo.get(n);
				CpRankInfo mCpRankInfo = new CpRankInfo();
				ArrayList<XML.Doc.Element> mTypeList = mList.get("RankTypeList.RankType");
				ArrayList<XML.Doc.Element> mStandardList = mList.get("RankStandardList.RankStandard");
				ArrayList<XML.Doc.Element> mSubList = mList.get("CpInfo.cpId");
				if (null != mSubList && mSubList.size() > 0)
					if (null != mSubList.get(0).getValue()) {
						mCpInfo.setmCpId(mSubList.get(0).getValue());
						NLog.i(Tag, "CpId: " + mSubList.get(0).getValue());
					}
				mSubList = mList.get("CpInfo.cpName");
				if (null != mSubList && mSubList.size() > 0)
					if (null != mSubList.get(0).getValue()) {
						mCpInfo.setmCpName(mSubList.get(0).getValue());
					}
				if (null != mTypeList && mTypeList.size() > 0){
					mRankTimeList=new ArrayList<RanktimeInfo>();
					for (int i = 0; i < mTypeList.size(); i++) {
						
						RanktimeInfo mRankTime=new RanktimeInfo();
						 element = mTypeList.get(i);
						// Rank types are stored as RanktimeInfo: rankTypeId becomes its id and
						// rankTypeName its name.
						mSubList = element.get("rankTypeId");
						if (null != mSubList && mSubList.size() > 0) {
							mRankTime.setmRanktimeID(mSubList.get(0).getValue());
							NLog.i(Tag,
									"RanktimeID: " + mSubList.get(0).getValue());
						}
						mSubList = element.get("rankTypeName");
						if (null != mSubList && mSubList.size() > 0) {
							
							mRankTime.setmRanktimeName(mSubList.get(0).getValue());
						}
						mRankTimeList.add(mRankTime);
					}
				}
				if (null != mStandardList && mStandardList.size() > 0){
					mRankStandardList=new ArrayList<RankStandard>();
					for (int i = 0; i < mStandardList.size(); i++) {
						
						RankStandard mRankStandard=new RankStandard();
						 element = mStandardList.get(i);
						// The lookup keys must match the response's element names exactly,
						// including the spelling rankStandarId.
						mSubList = element.get("rankStandarId");
						if (null != mSubList && mSubList.size() > 0) {
							mRankStandard.setmRankStandarId(mSubList.get(0).getValue());
							NLog.i(Tag,
									"StandarId: " + mSubList.get(0).getValue());
						}
						mSubList = element.get("rankStandarName");
						if (null != mSubList && mSubList.size() > 0) {
							mRankStandard.setmRankStandarName(mSubList.get(0).getValue());
						}
						mRankStandardList.add(mRankStandard);
					
				}
				}	
				mCpRankInfo.setmCpInfo(mCpInfo);
				mCpRankInfo.setmRankTimeList(mRankTimeList);
				mCpRankInfo.setmRankStandardList(mRankStandardList);
				mCpRankInfoList.add(mCpRankInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			NLog.i(Tag, e.toString());
		}
		return mCpRankInfoList;
	}

}
