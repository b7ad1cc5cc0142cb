/*
 * Reads a user's bookmarks from an XML.Doc into a Bookmark. It uses the element paths of one of
 * two response shapes, chosen by the type given at construction; TYPE_2 nests the same
 * GetUserBookmarkRsp under GetNewBookmarkRsp. Callers construct it, call parse, then read
 * getBookmark and getTotalCount. parse reads the total record count first and then walks each
 * ContentInfo, filling the entry that Bookmark.find returns for its contentID with a name, a type
 * and a list of UserBookmarkItem.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.data.form.Bookmark;
import com.renvilia.reader.data.form.UserBookmarkInfo;
import com.renvilia.reader.data.form.UserBookmarkItem;
import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class UserBookMarkParser {
	public static final int DEFAULT_SIZE =-1;
	public static final int TYPE_1=1;//GetUserBookMark
	public static final int TYPE_2=2;//GetNewUserBookMark
	
	private int mBookmarkSize;
	private int mTotalCount;
	private XML.Doc mDoc;
	private Bookmark mBookmark;

	private int mType;
	
	/**
	 * len caps how many ContentInfo entries are read; DEFAULT_SIZE, or any value of 0 or below,
	 * means no cap.
	 */
	public UserBookMarkParser(int len, XML.Doc doc, int type) {
		this.mBookmarkSize = len;
		this.mDoc = doc;
		this.mType =type;
		this.mBookmark = new Bookmark();
	}

	public void parse() {
		// A missing or non-numeric count leaves it at 0, and the bookmarks are still read.
		try {
			mBookmark.totalRecordCount = mTotalCount = parseUserBookmarkTotalCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.parseUserBookmarkFromXml();
	}

	public int getTotalCount() {
		return this.mTotalCount;
	}

	private int parseUserBookmarkTotalCount() {
		int count = 0;
		XML.Doc.Element totalCount=null;
		// Any type other than TYPE_1 or TYPE_2 leaves totalCount null, so the count is 0.
		switch (mType) {
		case TYPE_1:
			totalCount = mDoc.get("Response.GetUserBookmarkRsp.totalRecordCount").get(0);
			break;
		case TYPE_2:
			totalCount = mDoc.get("Response.GetNewBookmarkRsp.GetUserBookmarkRsp.totalRecordCount").get(0);
			break;

		default:
			break;
		}
			
		if (totalCount != null) {
			count = Integer.parseInt(totalCount.getValue());
		}
		return count;
	}

	private void parseUserBookmarkFromXml() {
		try {
			ArrayList<XML.Doc.Element> bookmarks=null;
			
			switch (mType) {
			case TYPE_1:
				bookmarks = mDoc.get("Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo");
				break;
			case TYPE_2:
				bookmarks = mDoc.get("Response.GetNewBookmarkRsp.GetUserBookmarkRsp.ContentInfoList.ContentInfo");
				break;

			default:
				break;
			}
			
			if (bookmarks != null && bookmarks.size() > 0) {
				int size = bookmarks.size();
				int len = size;
				// For example, 10 entries with a cap of 3 reads only the first 3, while a cap of
				// 20 reads all 10.
				if (mBookmarkSize > 0)
					len = size > mBookmarkSize ? mBookmarkSize : size;
				for (int i = 0; i < len; i++) {
					XML.Doc.Element bookmarkE = bookmarks.get(i);
					String contentID = bookmarkE.get("contentID").get(0).getValue();
					
					// The entry's fields are written one after another, so an exception, such as
					// an absent BookmarkList or a non-numeric contentType, leaves this entry
					// partly filled and stops the loop, keeping the earlier entries.
					UserBookmarkInfo item =mBookmark.find(contentID);
					
					item.contentName = bookmarkE.get("contentName").get(0).getValue();
					XML.Doc.Element childBookmark = bookmarkE.get("BookmarkList").get(0);
					ArrayList<UserBookmarkItem> childBookmarkList =parseUserBookMarkForOneBook(childBookmark);
					
					item.bookmarkList=childBookmarkList;
					item.contentType = Integer.parseInt(bookmarkE.get("contentType").get(0).getValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<UserBookmarkItem> parseUserBookMarkForOneBook(XML.Doc.Element element)
	{
		ArrayList<UserBookmarkItem> bookmarksList=null;
		if(element!=null)
		{
			ArrayList<XML.Doc.Element>bookmarksE=element.get("Bookmark");
			if(bookmarksE!=null&&bookmarksE.size()>0)
			{
				bookmarksList= new ArrayList<UserBookmarkItem>();
				for(int i=0;i<bookmarksE.size();i++)
				{
					XML.Doc.Element bookmarkE=bookmarksE.get(i);
					UserBookmarkItem bookmark=new UserBookmarkItem();
					// Parsing through Integer and back normalizes the ID, so 007 becomes 7.
					// bookmarkID and position are required, and a missing or non-numeric value
					// throws out to the caller's catch.
					bookmark.bookmarkID=String.valueOf(Integer.parseInt(bookmarkE.get("bookmarkID").get(0).getValue()));
					ArrayList<XML.Doc.Element>chapterNameList=bookmarkE.get("chapterName");
					if(chapterNameList!=null&&chapterNameList.size()>0)
					{
						bookmark.chapterName=bookmarkE.get("chapterName").get(0).getValue();
					}
					ArrayList<XML.Doc.Element>chapterIdList=bookmarkE.get("chapterID");
					if(chapterIdList!=null&&chapterIdList.size()>0)
					{
						bookmark.chapterID=String.valueOf(Integer.parseInt(bookmarkE.get("chapterID").get(0).getValue()));
					}
					if(bookmarkE.get("time")!=null&&bookmarkE.get("time").get(0)!=null)
					{
						bookmark.updateDate=bookmarkE.get("time").get(0).getValue();
					}
					bookmark.position=Integer.parseInt(bookmarkE.get("position").get(0).getValue());
					bookmarksList.add(bookmark);
				}
			}
		}
		return bookmarksList;
		
	}
	
	public Bookmark getBookmark() {
		return this.mBookmark;
	}

}
