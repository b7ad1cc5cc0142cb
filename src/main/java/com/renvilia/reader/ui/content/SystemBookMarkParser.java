/*
 * Reads a system-bookmark response into one Bookmark object for the current user id. mType picks
 * one of three response paths, and the caller must call parse() before getBookmark(). Each
 * ContentInfo node becomes a SystemBookmarkInfo added to the Bookmark. For most activity lists, a
 * small logo also triggers a resource request, and the item keeps a local image path for it.
 */
package com.renvilia.reader.ui.content;

import android.content.Context;

import com.renvilia.reader.data.form.Bookmark;
import com.renvilia.reader.data.form.SystemBookmarkInfo;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

/**
 * 书签解析类
 * 
 */
public class SystemBookMarkParser {
	
	private int mBookmarkSize;
	private XML.Doc mDoc;
	private Bookmark mBookmark;
	private CM_ActivityList mActivityList;
	/**
	 * A size of 0 or less, this value included, means no limit on bookmarks.
	 */
	public static final int DEFAULT_SIZE = -1;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3= 3;

	private int mType = TYPE_1;
	
	public SystemBookMarkParser(int len, XML.Doc doc,
			CM_ActivityList activityList,int type, Context context) {
		mBookmarkSize = len;
		mDoc = doc;
		mActivityList = activityList;
		mType = type;
		// The Bookmark is created here, so getBookmark() never returns null. Before parse() it
		// holds only the user id.
		mBookmark = new Bookmark();
		mBookmark.user = CM_Utility.getUserID();
	}
	
	/**
	 * A missing or non-numeric count leaves it at 0, and the bookmarks are still added.
	 */
	public void parse (){
		// 全部书籍书签总数
		try {
			mBookmark.totalRecordCount = parseSystemBookmarkTotalCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 根据xml分析书签list
		parseSystemBookmarkFromXml();
	}
	
	/**
	 * 获取全部书籍书签总数
	 */
	private int parseSystemBookmarkTotalCount() {
		// TYPE_3 reads totalBookMarkRecordCount from UploadBookmarkRsp. An empty node list or a
		// non-numeric value throws to parse().
		int count = 0;
		XML.Doc.Element totalCount = null;
		switch(mType){
		case TYPE_1:
			totalCount = mDoc
					.get("Response.GetSystemBookmarkRsp.totalRecordCount")
					.get(0);
			break;
		case TYPE_2:
			totalCount =  mDoc
					.get("Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.totalRecordCount")
					.get(0);
			break;
		case TYPE_3:
			totalCount = mDoc
					.get("Response.UploadBookmarkRsp.totalBookMarkRecordCount")
					.get(0);
			break;
		}
		if (totalCount != null) {
			count = Integer.parseInt(totalCount.getValue());
		}

		return count;
	}
	
	/**
	 * 从xml 中分析书签数据
	 */
	private void parseSystemBookmarkFromXml() {

		try {
			ArrayList<XML.Doc.Element> bookmarks =null;
			// An unknown type leaves bookmarks null, and nothing is added.
			switch(mType){
			case TYPE_1:
				bookmarks = mDoc.get("Response.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
				break;
			case TYPE_2:
				bookmarks = mDoc.get("Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
				break;
			case TYPE_3:
				bookmarks = mDoc.get("Response.UploadBookmarkRsp.ContentInfoList.ContentInfo");
				break;
			}

			if (bookmarks != null && bookmarks.size() > 0) {
				int size = bookmarks.size();
				int len = size;
				// Caps the bookmark count. For example, 20 nodes with a limit of 10 add 10, and 4
				// nodes add 4.
				if (mBookmarkSize > 0) {
					if (size > mBookmarkSize) {
						len = mBookmarkSize;
					}
				}

				for (int i = 0; i < len; i++) {
					
					XML.Doc.Element bookmarkE = bookmarks.get(i);
					SystemBookmarkInfo info = new SystemBookmarkInfo();
					// contentID, contentName, bookmarkID, position and contentType are required,
					// and position and contentType must be integers. A failure ends the loop, but
					// bookmarks already added stay.
					info.contentID = bookmarkE.get("contentID").get(0)
							.getValue();
					info.contentName = bookmarkE.get("contentName").get(0)
							.getValue();
					NLog.v("bookmark_debug", "info.contentName = " + info.contentName);
					info.bookMarkItem.bookmarkID = bookmarkE.get("bookmarkID")
							.get(0).getValue();
					
					
					
					info.bookMarkItem.position = Integer
							.parseInt(bookmarkE.get("position").get(0)
									.getValue());
					if(bookmarkE.get("time") != null && bookmarkE.get("time").get(0) != null){
						info.bookMarkItem.updateDate = bookmarkE.get("time").get(0).getValue();
					}
					ArrayList<XML.Doc.Element> chapterNameList = bookmarkE.get("chapterName");
					if(chapterNameList != null && chapterNameList.size() > 0){
					    info.bookMarkItem.chapterName = bookmarkE.get("chapterName").get(0)
							.getValue();
					}
					
					ArrayList<XML.Doc.Element> chapterIdList = bookmarkE.get("chapterID");
					if(chapterIdList != null && chapterIdList.size() > 0){
					    info.bookMarkItem.chapterID = bookmarkE.get("chapterID").get(0).getValue();
					}
					info.contentType = Integer.parseInt(bookmarkE.get("contentType").get(0)
							.getValue());
					
					ArrayList<XML.Doc.Element> urlList = bookmarkE.get("smallLogo"); 
					if (urlList != null && urlList.size() > 0) {
						String url = bookmarkE.get("smallLogo").get(0)
								.getValue();
						// bigLogo is read whenever smallLogo is present, so a missing bigLogo node
						// throws and ends the loop.
						String bigLogo = bookmarkE.get("bigLogo").get(0)
						.getValue();
						if(bigLogo != null){
							info.bigLogo = bigLogo;
						}
						
						// The image request and smallLogo are skipped when there is no activity
						// list or it is BOOKORDER or BOOK_ORDER_MORE, and smallLogo then stays
						// unset.
						if (url != null && mActivityList != null && !mActivityList.equals(CM_ActivityList.BOOKORDER) && !mActivityList.equals(CM_ActivityList.BOOK_ORDER_MORE)) {
							
							CM_Utility.Post(30,
									CM_Utility.buildGetResourcesParam(url),
									mActivityList);
							
							String iconUrl = CM_Utility.getImagePath()
							+ CM_Utility.getImageName(url);
							info.smallLogo = iconUrl;
						} 
					}
					// isUpdate is optional, but when present it must be an integer.
					if(bookmarkE.get("isUpdate") != null){
						info.isUpdate = Integer.parseInt(bookmarkE.get("isUpdate").get(0)
						.getValue());
					}
					mBookmark.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	public Bookmark getBookmark(){
		return mBookmark;
		
	}

}
