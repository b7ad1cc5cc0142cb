/*
 * Turns a parsed XML response into two lists: rank types and rank time options. A document comes
 * from the constructor or setMDoc. Each getter then queries a fixed dotted path and builds one
 * object per matched element. It copies the first value of two child tags into that object. Both
 * getters rebuild their list on every call and reuse the el field as loop scratch.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class XMLDataParser_RankType {

	private XML.Doc mDoc;

	private ArrayList<RankTypeInfo> mRankTypeList;

	private ArrayList<RankTime> mRankTime;

	public XMLDataParser_RankType(XML.Doc doc) {
		this.mDoc = doc;
	}

	public XML.Doc getMDoc() {
		return mDoc;
	}

	public void setMDoc(XML.Doc doc) {
		this.mDoc = doc;
	}

	/**
	 * Holds the element being read in the current loop pass of either getter.
	 */
	private XML.Doc.Element el;

	/**
	 * Leaves mDoc null, so setMDoc must come first; otherwise the getters hit an exception, catch
	 * it, and return an empty list.
	 */
	public XMLDataParser_RankType() {

	}

	public ArrayList<RankTypeInfo> getRankTypeList() {
		mRankTypeList = new ArrayList<RankTypeInfo>();
		ArrayList<XML.Doc.Element> mSubList = null;
		try {
			mSubList = mDoc
					.get("Response.GetRankTypeRsp.RankList.Ranks");
			// A missing path gives an empty list, never null.
			if (mSubList == null) {
				return mRankTypeList;
			}
			String str = "";
			for (int i = 0; i < mSubList.size(); i++) {
				RankTypeInfo tempRank = new RankTypeInfo();
				str = new String();
				el = mSubList.get(i);
				ArrayList<XML.Doc.Element> trySubList = el
						.get("Rank.rankType");
				// A missing child tag leaves that field unset, but the object is still added, so
				// three Ranks elements always yield three entries.
				if (trySubList != null && trySubList.size() > 0) {
					XML.Doc.Element tryel = trySubList.get(0);
					str = tryel.getValue();
					tempRank.setMRankType(str);
				}
				trySubList = el.get("Rank.rankName");
				if (trySubList != null && trySubList.size() > 0) {
					XML.Doc.Element tryel = trySubList.get(0);
					str = tryel.getValue();
					tempRank.setMRankName(str);
				}
				mRankTypeList.add(tempRank);
			}
		} catch (Exception e) {
			// Returns whatever entries were built before the failure.
			e.printStackTrace();
		}
		return mRankTypeList;
	}

	public ArrayList<RankTime> getRankTimeId() {
		mRankTime = new ArrayList<RankTime>();
		ArrayList<XML.Doc.Element> mSubList = null;
		try {
			mSubList = mDoc.get("Response.GetRankTypeRsp.RankTimeList.RankTime");
			if (mSubList == null) {
				return mRankTime;
			}
			String str = "";
			for (int i = 0; i < mSubList.size(); i++) {
				RankTime mRankTimeTemp = new RankTime();
				str = new String();
				el = mSubList.get(i);
				ArrayList<XML.Doc.Element> trySubList = el
						.get("rankTimeID");
				if (trySubList != null && trySubList.size() > 0) {
					XML.Doc.Element tryel = trySubList.get(0);
					str = tryel.getValue();
					mRankTimeTemp.setRankTimeID(str);
				}
				trySubList = el.get("rankTimeName");
				if (trySubList != null && trySubList.size() > 0) {
					XML.Doc.Element tryel = trySubList.get(0);
					str = tryel.getValue();
					mRankTimeTemp.setRankTimeName(str);
				}
				mRankTime.add(mRankTimeTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRankTime;
	}

}
