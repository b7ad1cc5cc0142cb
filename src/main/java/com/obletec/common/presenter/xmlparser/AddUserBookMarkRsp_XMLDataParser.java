/*
 * Turns bookmark responses from the server into the reader's bookmark objects. Two instance
 * methods, reached through a lazily created shared instance, copy parsed response models into an
 * AddUserBookMarkRsp or into lists of AddUserBookMarkNewRsp. The static method walks a raw
 * XmlDocument to find the bookmark matching a given chapter and position. It builds a BookMark
 * from that element and then closes the document.
 */
package com.obletec.common.presenter.xmlparser;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.model.bookshelf.Bookmark;
import com.obletec.common.model.reader.AddUserBookMarkRsp;
import com.obletec.common.model.reader.GetContentBookmarkRsp;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddUserBookMarkRsp_XMLDataParser {
	/**
	 * Created on the first getInstance call and reused afterwards; the parser holds no other
	 * state.
	 */
	private static AddUserBookMarkRsp_XMLDataParser mSelf;

	public static AddUserBookMarkRsp_XMLDataParser getInstance() {
		if (mSelf == null) {
			mSelf = new AddUserBookMarkRsp_XMLDataParser();
		}
		return mSelf;
	}

	/**
	 * Each non-null bookmark overwrites the id, so the response carries the id of the last
	 * non-null entry. A null list gives a response with no id set.
	 */
	public AddUserBookMarkRsp getAddUserBookMarkRsp(AddUserBookmarkRsp addUserBookMarkRsp) {
		AddUserBookMarkRsp rsp = new AddUserBookMarkRsp();

		List<Bookmark> bookMarkList = addUserBookMarkRsp.getBookmarkList();
		int count = 0;
		if (bookMarkList != null) {
			count = bookMarkList.size();
		} else {
			return rsp;
		}

		for (int i = 0; i < count; i++) {
			Bookmark bookmark = bookMarkList.get(i);
			if (null != bookmark) {
				rsp.setBookMarkId(bookmark.getBookmarkID());
			}
		}
		return rsp;
	}
	
	/**
	 * A null response gives an empty list. A null entry still adds an empty AddUserBookMarkNewRsp,
	 * so the result keeps one element per source entry in the same order. An exception ends the
	 * loop, and the entries collected so far are returned.
	 */
	public ArrayList<AddUserBookMarkNewRsp> parseAddBookMarkInfoFromXml(AddUserBookmarkRsp addUserBookmarkRsp) {
		AddUserBookMarkNewRsp mAddUserBookMarkRsp = null;
		
		ArrayList<AddUserBookMarkNewRsp> bookmarksList = new ArrayList<AddUserBookMarkNewRsp>();
		if(addUserBookmarkRsp == null) {
			return bookmarksList;
		}
		try {
			List<Bookmark> mBookmarkList = addUserBookmarkRsp.getBookmarkList();
			if (mBookmarkList != null) {
				Bookmark mBookmark = null;
				int count = mBookmarkList.size();
				for (int i = 0; i < count; i++) {
					mAddUserBookMarkRsp = new AddUserBookMarkNewRsp();
					mBookmark = mBookmarkList.get(i);
					if (null != mBookmark) {
						mAddUserBookMarkRsp.setBookMarkId(mBookmark.getBookmarkID());
						mAddUserBookMarkRsp.setChapterId(mBookmark.getChapterID());
						mAddUserBookMarkRsp.setPosition(mBookmark.getPosition());
					}
					bookmarksList.add(mAddUserBookMarkRsp);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bookmarksList;
	}
	
	/**
	 * Null input returns null, while a missing or empty bookmark list returns an empty list. Any
	 * other argument type throws ClassCastException at the cast below, and that exception is not
	 * caught here.
	 */
	public ArrayList<AddUserBookMarkNewRsp> parseContentBookMarkFromXml(Object dataEntity) {
		if (dataEntity == null) {
			return null;
		}
		AddUserBookMarkNewRsp bmNewRsp = null;
		
		ArrayList<AddUserBookMarkNewRsp> bookmarksList = new ArrayList<AddUserBookMarkNewRsp>();
		GetContentBookmarkRsp GetContentBookmarkRsp = (GetContentBookmarkRsp) dataEntity;
		if (GetContentBookmarkRsp == null) {
			return bookmarksList;
		}
		List<com.obletec.common.model.reader.Bookmark> bookmark =  GetContentBookmarkRsp.getBookmarkList();
		if(bookmark == null ||bookmark.size()==0){
			return bookmarksList;
		}else{
			Iterator<com.obletec.common.model.reader.Bookmark> it = bookmark.iterator();
			while(it.hasNext()){
				com.obletec.common.model.reader.Bookmark str = it.next();
				bmNewRsp = new AddUserBookMarkNewRsp();
				try {
					bmNewRsp.setBookMarkId(str.getBookmarkID());
					bmNewRsp.setChapterId(str.getChapterID());
					// If the position text is not a number, Integer.valueOf throws and isSteal is
					// never set. The object still keeps its id and chapter and is added to the
					// list.
					bmNewRsp.setPosition(Integer.valueOf(str.getPosition()));
				    bmNewRsp.setIsSteal(str.getIsSteal());
				} catch (Exception e) {
					e.printStackTrace();
				}
				bookmarksList.add(bmNewRsp);
			}
		}
		
		return bookmarksList;
	}
	
//解析XML中的数据
	public static BookMark getAddUserBookMarkRsp(String contentId, String chapterId, int position,XmlDocument document) {

		// Returns the first Bookmark element whose position and chapterID both equal the
		// arguments. It returns null when the document is null, has no bookmarks, or none match.
		// For example, with elements at positions 120 and 300 and position 300 requested, the
		// first is skipped and the second is returned if its chapterID equals chapterId.
		try {
			if (document == null) {
				return null;
			}
			AddUserBookMarkRsp rsp = new AddUserBookMarkRsp();
			List<XmlElement> bookmarkList = document.getElements("AddUserBookmarkRsp.BookmarkList.Bookmark");
			if(bookmarkList == null){
				return null;
			}
			final int count = bookmarkList.size();
			if(count <= 0){
				return null;
			}

			for(int i=0;i<count;i++){
				XmlElement bookm = bookmarkList.get(i);
				// Stays -1 when the element has no position child, so such an entry matches only a
				// request for position -1. An entry whose position does not parse is skipped.
				int newPosition=-1;
				{
					if (bookm.getElements("position") != null)   {
						XmlElement ele = (XmlElement) bookm.getElements("position").get(0);
						try {
							String mposition = ele.getText();
							newPosition = Integer.parseInt(mposition);
						}
						catch (Exception e) {
							continue;
						}
					}
					if(newPosition != position){
						continue;
					}
				}

				boolean isSame = false;
				{
					String mchapterId = null;
					if (bookm.getElements("chapterID") != null)
						mchapterId = ((XmlElement) bookm.getElements("chapterID").get(0)).getText();
					// A missing chapterID never matches, even when chapterId is null.
					if (mchapterId != null && mchapterId.equals(chapterId)) {
						isSame = true;
					}
				}

				if (isSame) {
					BookMark bm = new BookMark();
					bm.setContentId(contentId);
					bm.setChapterId(chapterId);
					bm.setPosition(newPosition);
					if (bookm.getElements("bookmarkID") != null) {
						XmlElement ele = (XmlElement) bookm.getElements("bookmarkID").get(0);
						bm.setBookmarkId(ele.getText());
					}
					if (bookm.getElements("chapterName") != null) {
						XmlElement ele = (XmlElement) bookm.getElements("chapterName").get(0);
						bm.setChapterName(ele.getText());
					}
					if (bookm.getElements("addTime") != null) {
						XmlElement ele = (XmlElement) bookm.getElements("addTime").get(0);
						String strLocalUpdateTime = ele.getText();
						bm.setAddTime(strLocalUpdateTime);
						try {
							// The same numeric addTime sets both the local and the server update
							// time. If the text is not a number, both keep their earlier values,
							// while the raw string is still stored as addTime.
							long localUpdateTime = Long.parseLong(strLocalUpdateTime);
							bm.setLocalUpdateTime(localUpdateTime);
							bm.setServerUpdateTime(localUpdateTime);
						} catch (Exception e) {}
						catch (Error e) {}
					}
					if (bookm.getElements("quote") != null) {
						XmlElement ele = (XmlElement) bookm.getElements("quote").get(0);
						bm.setQuote(ele.getText());
					}
					return bm;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early null returns and the successful return. The
			// document is therefore closed once this call ends, and callers must not reuse it.
			if (document != null) {
				document.close();
			}
		}
		return null;
	}	
}
