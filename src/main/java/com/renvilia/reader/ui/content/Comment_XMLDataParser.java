/*
 * Builds a CommentRsp from a comment-list response document held from construction. getComment
 * reads the total record count, then walks each Comment element, copies each child that is present
 * into a new Comment, and appends it in document order. A single try block covers the whole parse,
 * so any exception stops it and returns the response built so far, which is never null.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class Comment_XMLDataParser
{
	/**
	 * Package-visible and not null-checked: a null document makes the first get call throw, which
	 * is caught, and an empty CommentRsp is returned.
	 */
	XML.Doc mDoc = null;
	
	public Comment_XMLDataParser(XML.Doc doc)
	{
		mDoc = doc;
	}
	
	public CommentRsp getComment()
	{
		CommentRsp mCommentRsp = null;

		try
		{
			mCommentRsp = new CommentRsp();
			
			ArrayList<XML.Doc.Element> mList = mDoc.get("Response.GetCommentRsp");
			if ((mList != null) && (mList.size() > 0))
			{
				// The count comes from the totalRecordCount child of the first GetCommentRsp
				// element. A value such as "40" becomes 40, while a non-numeric value throws and
				// no comments are parsed at all.
				mCommentRsp.setTotalRecordCount(Integer.valueOf(mList.get(0).get("totalRecordCount").get(0).getValue()));
			}
			
			ArrayList<XML.Doc.Element> list = mDoc.get("Response.GetCommentRsp.CommentList.Comment");
			if (list != null)
			{
				for(int i = 0; i < list.size(); i++)
				{
					XML.Doc.Element element = list.get(i);

					Comment mComment = new Comment();
					// Each child is tested only for a non-null list before its first element is
					// read; absent children leave the Comment's defaults in place.
					if((element.get("commentID") != null))
						mComment.setCommentID(element.get("commentID").get(0).getValue());
					if((element.get("fromUser") != null))
						mComment.setFromUser(element.get("fromUser").get(0).getValue());
					if((element.get("nickName") != null))
						mComment.setNickName(element.get("nickName").get(0).getValue());
					if((element.get("time") != null))
						mComment.setTime(element.get("time").get(0).getValue());
					if((element.get("content") != null))
						mComment.setContent(element.get("content").get(0).getValue());
					// Numeric children go through Integer.valueOf, so "3" becomes 3. A non-numeric
					// value ends the loop, keeping only the comments added before this one.
					if((element.get("flowerValue") != null))
						mComment.setFlowerValue(Integer.valueOf(element.get("flowerValue").get(0).getValue()));
					if((element.get("eggValue") != null))
						mComment.setEggValue(Integer.valueOf(element.get("eggValue").get(0).getValue()));
					if((element.get("order") != null))
						mComment.setOrder(Integer.valueOf(element.get("order").get(0).getValue()));
					if((element.get("isTop") != null))
                    {
                        // Only the exact text "1" sets the flag; "0", "true" or any other text
                        // sets it false.
                        if(element.get("isTop").get(0).getValue().equals("1"))
                            mComment.setTop(true);
                        else
                            mComment.setTop(false);
                    }
					if((element.get("isCream") != null))
                    {
                        if(element.get("isCream").get(0).getValue().equals("1"))
                            mComment.setCream(true);
                        else
                            mComment.setCream(false);
                    }
					if((element.get("authorID") != null))
					    mComment.setAuthorID(element.get("authorID").get(0).getValue());
					if((element.get("authorName") != null))
					    mComment.setAuthorName(element.get("authorName").get(0).getValue());
					ArrayList<XML.Doc.Element> list1 = element.get("isReplyAllowed");
					if(list1 != null)
					{
						// A null value counts as not allowed, and so does any text other than "1".
						String isReplyAllowed = element.get("isReplyAllowed").get(0).getValue();
						if(isReplyAllowed != null && isReplyAllowed.equals("1"))
							mComment.setIsReplyAllowed(true);
						else
							mComment.setIsReplyAllowed(false);
					}
					//add
					mCommentRsp.addCommentList(mComment);
				}
			}
		}
		catch (Exception e)
		{
			// Errors show only as a printed stack trace; the caller still gets the partly filled
			// response.
			e.printStackTrace();
		}

		return mCommentRsp;
	}
}
