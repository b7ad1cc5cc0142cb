/*
 * Parses a GetCpSpecifiedRankRsp document into a CpRankContent holding one CpSpecialRankContent
 * per RankContent node, in document order. For each node the first value of contentId,
 * contentName, price, catalogId and catalogName is copied, absent ones staying null, and the id,
 * price and catalog id are logged. The result is kept in a field between calls.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

/** CP指定排行榜作品XML解析 **/
public class CpSpecifiedRank_XMLDataParser {

	private XML.Doc mDoc = null;
	private ArrayList<CpSpecialRankContent> mCpSpecialRankContentList;
	private XML.Doc.Element element;
	/**
	 * Last built result. A call that finds no RankContent list, or fails before building a new
	 * one, returns this value, which is null on the first call.
	 */
	private CpRankContent mCpRankContent = null;
	private String Tag = "CpSpecifiedRank_XMLDataParser";
	public CpSpecifiedRank_XMLDataParser(XML.Doc doc){
		
		this.mDoc = doc;
	}
	
	public CpRankContent getCpRankContent() {
		try {
			// A fresh list on each call, so entries do not carry over from an earlier parse.
			mCpSpecialRankContentList = new ArrayList<CpSpecialRankContent>();
			ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetCpSpecifiedRankRsp.RankContentList.RankContent");
			if (mElementList == null) {
				return mCpRankContent;
			}
			mCpRankContent = new CpRankContent();
			// An empty node list still yields a CpRankContent whose list is empty rather than
			// null.
			if (mElementList != null && mElementList.size() > 0) {
				for (int i = 0; i < mElementList.size(); i++) {
					ArrayList<XML.Doc.Element> mSubList;
					CpSpecialRankContent mCpSpecialRankContent = new CpSpecialRankContent();
					element = mElementList.get(i);
					// 作品ID
					mSubList = element.get("contentId");
					if (mSubList != null && mSubList.size() > 0) {
						mCpSpecialRankContent.setmContentId(mSubList.get(0).getValue());
						NLog.i(Tag, "ContentId: "+mSubList.get(0).getValue());
					}
					// 作品名称
					mSubList = element.get("contentName");
					if (mSubList != null && mSubList.size() > 0) {
						mCpSpecialRankContent.setmContentName(mSubList.get(0).getValue());
					}
					// 作品价格
					mSubList = element.get("price");
					if (mSubList != null && mSubList.size() > 0) {
						mCpSpecialRankContent.setmPrice(mSubList.get(0).getValue());
						NLog.i(Tag, "Price: "+mSubList.get(0).getValue());
					}
					// 所在分册ID
					mSubList = element.get("catalogId");
					if (mSubList != null && mSubList.size() > 0) {
						mCpSpecialRankContent.setmCatalogId(mSubList.get(0).getValue());
						NLog.i(Tag, "CatalogId: "+mSubList.get(0).getValue());
					}
					// 所在分册名称
					mSubList = element.get("catalogName");
					if (mSubList != null && mSubList.size() > 0) {
						mCpSpecialRankContent.setmCatalogName(mSubList.get(0).getValue());
					}
					mCpSpecialRankContentList.add(mCpSpecialRankContent);
				}
			}
			mCpRankContent.setmCpSpecialRankContentList(mCpSpecialRankContentList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mCpRankContent;
	}
}
