/*
 * Reads a subscription-list response into a total count and a list of BookOrderItem objects. The
 * mType value picks which of two response paths is read. The caller builds the parser, calls
 * parse(), then reads the getters. While the list is being read, each item's small logo URL
 * triggers a resource request tagged with the given activity list, and the item keeps a local
 * image path for it.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class SubscriptionListParser {
	/**
	 * Any size of 0 or less, this value included, means no limit on the number of items.
	 */
	public static final int DEFAULT_SIZE = -1;
	private static final String Tag = "SubscriptionListParser";

	private int mBookOrderSize;
	private XML.Doc mDoc;
	private int mTotalCount;
	private ArrayList<BookOrderItem> mBookOrderList;
	private CM_ActivityList mActivityList;
	/**
	 * TYPE_1 reads GetSubscriptionListRsp. TYPE_2 reads the list nested under
	 * GetNewSubscriptionListRsp.SubscriptionList.
	 */
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;

	private int mType = TYPE_1;

	public SubscriptionListParser(int len, XML.Doc doc,
			CM_ActivityList activityList, int type) {
		mBookOrderSize = len;
		mDoc = doc;
		mActivityList = activityList;
		mType = type;
	}
	
	/**
	 * Must run before the getters; until then getTotalCount() is 0 and getBookOrderList() is null.
	 * A missing or non-numeric count leaves it at 0, and the list is still parsed.
	 */
	public void parse() {
		try {
			mTotalCount = parseBookOrderTotalCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is parsed even when the count failed, because the two steps are independent.
		mBookOrderList = parseBookOrderFromXml();
	}
	
	public int getTotalCount() {
		return mTotalCount;
	}

	public ArrayList<BookOrderItem> getBookOrderList() {
		return mBookOrderList;
	}
	
	

	/**
	 * An empty node list or a non-numeric value throws to parse(). Any type other than TYPE_1 or
	 * TYPE_2 yields 0.
	 */
	private int parseBookOrderTotalCount() {
		int count = 0;
		XML.Doc.Element totalCount = null;
		switch(mType){
		case TYPE_1:
			 totalCount = mDoc
					.get("Response.GetSubscriptionListRsp.totalRecordCount")
					.get(0);
			 break;
		case TYPE_2:
			 totalCount = mDoc
					.get("Response.GetNewSubscriptionListRsp.SubscriptionList.totalRecordCount")
					.get(0);
			 break;
		default:
			break;
		}
		if (totalCount != null) {
			count = Integer.parseInt(totalCount.getValue());
		}

		return count;
	}
	
	
	/**
	 * 
	 * 从xml文件中提取预约书籍信息
	 * 
	 */
	private ArrayList<BookOrderItem> parseBookOrderFromXml() {

		ArrayList<BookOrderItem> bookorderList = null;
		ArrayList<XML.Doc.Element> bookorders = null;
		try {
			// An unknown type leaves bookorders null, and the method returns null.
			switch(mType){
			case TYPE_1:bookorders = mDoc
						.get("Response.GetSubscriptionListRsp.ContentInfoList.ContentInfo");
				break;
			case TYPE_2:bookorders = mDoc
				.get("Response.GetNewSubscriptionListRsp.SubscriptionList.ContentInfoList.ContentInfo");
				break;
			}

			if (bookorders != null && bookorders.size() > 0) {
				bookorderList = new ArrayList<BookOrderItem>();
				int size = bookorders.size();
				int len = size;
				// Caps the item count. For example, 12 nodes with a limit of 5 give 5 items, and 3
				// nodes with a limit of 5 give 3.
				if (mBookOrderSize > 0) {
					if (size > mBookOrderSize) {
						len = mBookOrderSize;
					}
				}
				for (int i = 0; i < len; i++) {
					BookOrderItem item = new BookOrderItem();
					XML.Doc.Element bookOrderE = bookorders.get(i);
					// contentID, contentType, contentName, authorName and isSerial are required.
					// If one is missing, the exception is swallowed and the items built so far are
					// returned.
					item.contentID = bookOrderE.get("contentID").get(0)
							.getValue();
					ArrayList<XML.Doc.Element> ele = bookOrderE.get("chapterID");
					if(ele != null && ele.size() > 0){
						item.chapterID = bookOrderE.get("chapterID").get(0).getValue();
					}else{
						item.chapterID = null;
					}
					item.contentType = bookOrderE.get("contentType").get(0)
							.getValue();
					item.contentName = bookOrderE.get("contentName").get(0)
							.getValue();
					item.authorName = bookOrderE.get("authorName").get(0)
							.getValue();
					if(bookOrderE.get("bigLogo") != null){
						item.bigLogo = bookOrderE.get("bigLogo").get(0)
								.getValue();
					}
					ArrayList<XML.Doc.Element> urlList = bookOrderE.get("smallLogo"); 
					if (urlList != null && urlList.size() > 0) {
						String url = urlList.get(0)
								.getValue();
						if (url != null) {
							// Sends request code 30 for the image and stores the local path made
							// from CM_Utility.getImagePath() plus the image name, not the remote
							// URL.
							CM_Utility.Post(30,
									CM_Utility.buildGetResourcesParam(url),
									mActivityList);
							String iconUrl = CM_Utility.getImagePath()
									+ CM_Utility.getImageName(url);
							item.icon = iconUrl;
							NLog.e(Tag, "item.icon:" + item.icon);
						}
					}
					// Boolean.parseBoolean gives true only for the text "true", in any case.
					// Anything else, including an empty value, gives false.
					item.isSerial = Boolean.parseBoolean(bookOrderE
							.get("isSerial").get(0).getValue());
					if (item.isSerial) {
						ArrayList<XML.Doc.Element> serialInfo = bookOrderE
								.get("LastestChapter");
						// Only the chapterName of the first LastestChapter is read. Non-serial
						// items keep both chapter fields at null.
						if (serialInfo != null && serialInfo.size() > 0) {
							XML.Doc.Element serial = serialInfo.get(0);
							item.sericalChapterID = null;
							item.sericalChapterName = serial.get("chapterName")
									.get(0).getValue();
						} else {
							item.sericalChapterID = null;
							item.sericalChapterName = null;
						}

					}
					bookorderList.add(item);
				}
				return bookorderList;
			}
		} catch (Exception e) {
		}
		return bookorderList;
	}


	/**
	 * Plain public-field record filled by parseBookOrderFromXml. chapterID is null when the node
	 * is absent.
	 */
	public static class BookOrderItem {
		public String icon;
		public String bigLogo;
		public String contentID;
		public String contentType;
		public String contentName;
		public String authorName;
		public boolean isSerial;

		// 最新章节信息
		public String sericalChapterID;
		public String sericalChapterName;
		
		//所有章节信息
		public String chapterID;
	}
}
