/*
 * Builds a logistics result from the document given at construction. getContentInfo reads the
 * provider name and order id, then calls LogisticsInfoList to gather the tracking entries. Both
 * methods read the same stored document.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class LogisticsInfo_XMLDataParser {
	private XML.Doc mDoc;

	public LogisticsInfo_XMLDataParser(XML.Doc mDoc) {
		this.mDoc = mDoc;
	}

	/**
	 * Returns null only when the document is null. Otherwise it returns an object, which is empty
	 * when no GetLogisticsInfoRsp element exists.
	 */
	public LogisticsInfo_Main getContentInfo() {
		LogisticsInfo_Main mLogisticsInfo = null;
		ArrayList<XML.Doc.Element> mElementList;
		try {
			if(mDoc == null) {
				return mLogisticsInfo;
			}
			 mLogisticsInfo = new LogisticsInfo_Main();// 待赋值的
			mElementList = mDoc.get("Response.GetLogisticsInfoRsp");
			int mListSize;
			if(mElementList != null) {
				mListSize = mElementList.size();
			} else {
				return mLogisticsInfo;
			}
				
			if (mListSize > 0) {
				// With several GetLogisticsInfoRsp elements, each pass overwrites the name and
				// order id, so the last element's values remain.
				for (int i = 0; i < mListSize; i++) {
					XML.Doc.Element mElement = mElementList.get(i);
					ArrayList<XML.Doc.Element> mSubElementList = mElement.get("cpName");
					if (null != mSubElementList && mSubElementList.size() > 0) {
						mLogisticsInfo.setCpName(mSubElementList.get(0).getValue());
					}
					mSubElementList = mElement.get("cpOrderId");
					if (null != mSubElementList && mSubElementList.size() > 0) {
						mLogisticsInfo.setCpOrderId(mSubElementList.get(0).getValue());
					}
					// LogisticsInfoList reads its path from the whole document rather than from
					// the current element, so every pass stores the same full list of tracking
					// entries.
					mLogisticsInfo.setmBlockList(LogisticsInfoList());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLogisticsInfo;
	}
	/**
	 * Returns null when no LogisticsInfo element exists. Otherwise it returns one entry per
	 * element in document order, each with timeStamp and statusDesc copied when present. An
	 * exception mid-loop is printed and the entries built so far are returned.
	 */
	private ArrayList<Logistics_Info> LogisticsInfoList() {
		ArrayList<XML.Doc.Element> mElementList;
		ArrayList<Logistics_Info> mLogisticsInfoList = null;
		try {
			mElementList = mDoc.get("Response.GetLogisticsInfoRsp.LogisticsInfoList.LogisticsInfo");
			int mListSize;
			if(mElementList != null) {
				mListSize = mElementList.size();
			} else {
				return mLogisticsInfoList;
			}
				
			if (mListSize > 0) {
				mLogisticsInfoList =  new ArrayList<Logistics_Info>();
				for (int i = 0; i < mListSize; i++) {
					XML.Doc.Element mElement = mElementList.get(i);
					Logistics_Info mLogisticsInfo = new Logistics_Info();// 待赋值的
					ArrayList<XML.Doc.Element> mSubElementList = mElement.get("timeStamp");
					if (null != mSubElementList && mSubElementList.size() > 0) {
						mLogisticsInfo.setTimeStamp(mSubElementList.get(0).getValue());
						NLog.i("LogisticsInfo", "mLogisticsInfo.setmTimeStamp==== "+mSubElementList.get(0).getValue());
					}
					mSubElementList = mElement.get("statusDesc");
					if (null != mSubElementList && mSubElementList.size() > 0) {
						mLogisticsInfo.setStatusDesc(mSubElementList.get(0).getValue());
					}
					mLogisticsInfoList.add(mLogisticsInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLogisticsInfoList;
		
	}
}
