/*
 * Builds a SpecialRankContent from a ranking response document: first the total record count, then
 * one RankContent per RankContent node, each with its own list of RankComment objects. Every child
 * value is optional and is copied only when its node is present. Any exception stops the parse and
 * is printed, and the method returns whatever it has built by then. The parser keeps both the
 * result and the element it is reading in fields, so it is not meant for concurrent calls.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class SpecifiedRank_XMLDataParser {
	private XML.Doc mDoc = null;
	/**
	 * Replaced by a fresh object on each call. If the first lookup throws before that, the call
	 * returns the previous call's result, or null on the first call.
	 */
	private SpecialRankContent mSearchContent = null;
	
	/**
	 * Shared cursor: it points at a RankContent node, then at each of its Comment nodes, and the
	 * outer loop resets it on the next pass.
	 */
	private XML.Doc.Element element;
	public SpecifiedRank_XMLDataParser(XML.Doc doc) {
		mDoc = doc;
	}
	
	public SpecialRankContent getSpecialRankContent() {
		RankContent mContent = null;
		ArrayList<XML.Doc.Element> mList = null;
		//Response.GetSpecifiedRankRsp.totalRecordCount
		try {
			mList = mDoc.get("Response.GetSpecifiedRankRsp.totalRecordCount");
			mSearchContent = new SpecialRankContent();
			
			// A missing count node leaves the count unset. A non-numeric count throws, so no rank
			// items are added at all.
			if(mList != null && mList.size() > 0) {
				element = mList.get(0);
				mSearchContent.setTotalRecordCount(Integer.valueOf(element.getValue()));
			}
			
			mList = mDoc.get("Response.GetSpecifiedRankRsp.RankContentList.RankContent");
			
			// With no RankContent nodes, the result carries only the count.
			if(mList == null) {
				return mSearchContent;
			}
			if(mList != null && mList.size() > 0) {
				int len = mList.size();
				ArrayList<XML.Doc.Element> mSubList = null;
				ArrayList<XML.Doc.Element> CommentList = null;
				for(int i = 0; i < len; i++) {
					// A RankContent is added even when every child node is missing, so the item
					// count matches the node count.
					mContent = new RankContent();
					element = mList.get(i);

					//contentID
					mSubList = element.get("contentID");
					mSubList = element.get("contentID");
					if (mSubList != null && mSubList.size() > 0) {
						mContent.setContentID(mSubList.get(0).getValue());
					}

					//contentName
					mSubList = element.get("contentName");
					if (mSubList != null && mSubList.size() > 0) {
						mContent.setContentName(mSubList.get(0).getValue());
					}

					//rankValue
					mSubList = element.get("rankValue");
					if (mSubList != null && mSubList.size() > 0) {
						mContent.setRankValue(mSubList.get(0).getValue());
					}

					//catalogID
					mSubList = element.get("catalogID");
					if (mSubList != null && mSubList.size() > 0) {
						mContent.setCatalogID(mSubList.get(0).getValue());
					}

					//catalogName
					mSubList = element.get("catalogName");
					if (mSubList != null && mSubList.size() > 0) {
						mContent.setCatalogName(mSubList.get(0).getValue());
					}

					//CommentList
					CommentList = element.get("CommentList.Comment");
					// Comments are attached only when at least one Comment node exists. Otherwise
					// the item's comment list is never set.
					if (CommentList != null && CommentList.size() > 0) {
						RankComment mRankComment = null;
						int n_len = CommentList.size();
						ArrayList<RankComment> mCommentList = new ArrayList<RankComment>();
						for (int n = 0; n < n_len; n++) {
							mRankComment = new RankComment();
							element = CommentList.get(n);
							
							//commentID
							mSubList = element.get("commentID");
							if (mSubList != null && mSubList.size() > 0) {
								mRankComment.setCommentID(mSubList.get(0).getValue());
							}

							//fromUser
							mSubList = element.get("fromUser");
							if (mSubList != null && mSubList.size() > 0) {
								mRankComment.setFromUser(mSubList.get(0).getValue());
							}
							
							//content
							mSubList = element.get("content");
							if (mSubList != null && mSubList.size() > 0) {
								mRankComment.setContent(mSubList.get(0).getValue());
							}
							mCommentList.add(mRankComment);
						}
						if (mCommentList != null) {
							mContent.setmRankComment(mCommentList);
						}
					}
					if (mContent != null) {
						mSearchContent.addContent(mContent);
					}
					if(CommentList != null) {
						CommentList.clear();
						CommentList = null;
					}
				}
			}
		} catch (Exception ex) {
			// Items added before the failure stay in the returned object.
			ex.printStackTrace();
		}
		return mSearchContent;
	}
}
