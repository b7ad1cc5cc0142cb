/*
 * Turns a comment-vote response into a SubmitCommentVoteRsp. Only the first Comment node is read,
 * and commentContent is never filled here.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class SubmitCommentVoteRsp_XMLDataParser {
	private XML.Doc mDoc = null;
	public SubmitCommentVoteRsp_XMLDataParser(XML.Doc doc) {
		mDoc = doc;
	}
	
	private XML.Doc.Element element = null;
	
	/**
	 * Never returns null. Missing nodes leave the counts at 0. A non-numeric eggValue throws
	 * before flowerValue is read, so only commentID stays set.
	 */
	public SubmitCommentVoteRsp getSubmitVoteRsp() {
		SubmitCommentVoteRsp mSubmitVoteRsp = new SubmitCommentVoteRsp();
		try {
			//SubmitCommentVoteRsp.Comment
			ArrayList<XML.Doc.Element> list = mDoc.get("Response.SubmitCommentVoteRsp.Comment");
			if (list != null && list.size() > 0) {
				element = list.get(0);
				ArrayList<XML.Doc.Element> mList = null;
				mList = element.get("commentID");
				if (mList != null && mList.size() > 0) {
					mSubmitVoteRsp.setContentID(mList.get(0).getValue());
				}
				mList = element.get("eggValue");
				if (mList != null && mList.size() > 0) {
					mSubmitVoteRsp.setEggValue(Integer.valueOf(mList.get(0).getValue()));
				}
				mList = element.get("flowerValue");
				if (mList != null && mList.size() > 0) {
					mSubmitVoteRsp.setFlowerValue(Integer.valueOf(mList.get(0).getValue()));
				}
				mList = null;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return mSubmitVoteRsp;
	}

}
