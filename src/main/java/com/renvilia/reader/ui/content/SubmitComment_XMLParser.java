/*
 * Pulls the commentID from a SubmitCommentRsp response into a new SubmitCommentRsp. The returned
 * object is never null, and its commentID stays null when the element is missing.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class SubmitComment_XMLParser {

	XML.Doc mDoc = null;
	
	public SubmitComment_XMLParser(XML.Doc _doc) {
		this.mDoc = _doc;
	}
	
	public SubmitCommentRsp getComment() {
		SubmitCommentRsp mSubmitCommentRsp = new SubmitCommentRsp();
		ArrayList<XML.Doc.Element> mSubmitCommentList = null;
		try {
			mSubmitCommentList = mDoc.get("Response.SubmitCommentRsp");
			if(mSubmitCommentList != null)
			{
				// Only the first SubmitCommentRsp element is read.
				XML.Doc.Element element = mSubmitCommentList.get(0);
				ArrayList<XML.Doc.Element> mSubList = null;
				mSubList = element.get("commentID");
				if(mSubList != null && mSubList.size() > 0) {
					mSubmitCommentRsp.setCommentID(mSubList.get(0).getValue());
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return mSubmitCommentRsp;
	}
	
}
