/*
 * Builds a Rank from a GetCatalogRankRsp response, turning each RankTime element into a RankTime
 * with its ID, its name and its RankContent entries (contentID, contentName, rankValue). The field
 * element holds the RankTime currently being read.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class XMLDataParser_Rank {

	private String Tag = "XMLDataParser";

	private XML.Doc mDoc;
	
	private XML.Doc.Element element;

	public XMLDataParser_Rank(XML.Doc doc) {
		mDoc = doc;
	}

	/**
	 * Returns an empty Rank when there are no RankTime elements. It returns null as soon as any
	 * RankTime has no RankContent entries, discarding all periods already parsed.
	 */
	public Rank getCatalogRankNode() {
		Rank mRank = new Rank();
		try {
			ArrayList<XML.Doc.Element> list = mDoc
					.get("Response.GetCatalogRankRsp.Rank.RankTimeList.RankTime");
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++) {
					RankTime mRankTime = new RankTime();
					element = list.get(i);
					
					ArrayList<XML.Doc.Element> mSubList = null;
					mSubList = element.get("rankTimeID");
					if (mSubList != null && mSubList.size() > 0) {
						mRankTime.setRankTimeID(mSubList.get(0).getValue());
					}
					
					mSubList = null;
					mSubList = element.get("rankTimeName");
					if (mSubList != null && mSubList.size() > 0) {
						mRankTime.setRankTimeName(mSubList.get(0)
								.getValue());
					}
					
					
					ArrayList<XML.Doc.Element> mContentList = null;
					mContentList = element.get("RankContentList.RankContent");
					// For example, three periods where the second has no content give null, not a
					// Rank with one period.
					if (mContentList == null
							|| !(mContentList.size() > 0)) {
						NLog.v(Tag, "The Data is null !!!");
						return null;
					}
					for (int j = 0; j < mContentList.size(); j++) {

						RankContent mContent = new RankContent();
						
						XML.Doc.Element element = mContentList.get(j);

						ArrayList<XML.Doc.Element> mSubContentList = null;
						mSubContentList = element.get("contentID");
						if (mSubContentList != null
								&& mSubContentList.size() > 0) {
							mContent.setContentID(mSubContentList.get(0)
									.getValue());
						}
						mSubContentList = null;
						mSubContentList = element.get("contentName");
						if (mSubContentList != null
								&& mSubContentList.size() > 0) {
							mContent.setContentName(mSubContentList.get(0)
									.getValue());
						}
						mSubContentList = null;
						mSubContentList = element.get("rankValue");
						if (mSubContentList != null
								&& mSubContentList.size() > 0) {
							mContent.setRankValue(mSubContentList.get(0)
									.getValue());
						}
						mRankTime.addRankContentList(mContent);
					}			
					
					mRank.addRankTimeList(mRankTime);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return mRank;
		}
		return mRank;

	}

}
