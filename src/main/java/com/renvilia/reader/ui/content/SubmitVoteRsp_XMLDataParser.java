/*
 * Turns a vote-submission response into one SubmitVoteRsp built from its ContentInfo nodes. A
 * parse error is printed, and the partly filled object is returned.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

/**
 * 提交评论并且获取评价鸡蛋和鲜花数量
 *
 */
public class SubmitVoteRsp_XMLDataParser {
	private XML.Doc mDoc = null;
	public SubmitVoteRsp_XMLDataParser(XML.Doc d) {
		mDoc = d;
	}
	
	/**
	 * Returns null when the response has no ContentInfo node, so callers must check for null.
	 */
	public SubmitVoteRsp getSubmitVoteRsp() {
		SubmitVoteRsp mSubmitVoteRsp = null;
		try {
			//SubmitVoteRsp.ContentInfo
			ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.SubmitVoteRsp.ContentInfo");
			if (mElementList == null) {
				return mSubmitVoteRsp;
			}
			int mListSize = mElementList.size();
			if (mListSize <= 0) {
				return mSubmitVoteRsp;
			}
			
			mSubmitVoteRsp = new SubmitVoteRsp();
			// Every ContentInfo node writes into the same object, so the last node wins for each
			// field. A field missing from a later node keeps the earlier node's value.
			for (int i = 0; i < mListSize; i++) {
				XML.Doc.Element mElement = mElementList.get(i);
				ArrayList<XML.Doc.Element> mSubElementList = null;
				mSubElementList = mElement.get("contentID");
				if (mSubElementList != null && mSubElementList.size() > 0) {
					mSubmitVoteRsp.setContentID(mSubElementList.get(0).getValue());
				}
				
				mSubElementList = mElement.get("flowerValue");
				if (mSubElementList != null && mSubElementList.size() > 0) {
					String mValue = mSubElementList.get(0).getValue();
					// A null value is skipped, but non-numeric text throws and ends the loop.
					if (mValue != null) {
						mSubmitVoteRsp.setFlowerValue(Integer.valueOf(mValue));
					}
				}

				mSubElementList = mElement.get("eggValue");
				if (mSubElementList != null && mSubElementList.size() > 0) {
					String mValue = mSubElementList.get(0).getValue();
					if (mValue != null) {
						mSubmitVoteRsp.setEggValue(Integer.valueOf(mValue));
					}
				}
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return mSubmitVoteRsp;
		
	}

}
