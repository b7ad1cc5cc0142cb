/*
 * Wraps the list of ranked works built by CpSpecifiedRank_XMLDataParser; the list starts null and
 * the setter keeps the given reference without copying.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/** CP排行榜作品信息 **/
public class CpRankContent {

	private ArrayList<CpSpecialRankContent> mCpSpecialRankContentList = null;

	public ArrayList<CpSpecialRankContent> getmCpSpecialRankContentList() {
		return mCpSpecialRankContentList;
	}

	public void setmCpSpecialRankContentList(
			ArrayList<CpSpecialRankContent> mCpSpecialRankContentList) {
		this.mCpSpecialRankContentList = mCpSpecialRankContentList;
	}
}
