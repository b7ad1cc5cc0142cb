/*
 * Builds the "addBatchUserBookmark" request. The bookmark XML fragment read from the Bundle key
 * "addBookmarks" is wrapped in Request, AddBatchUserBookmarkReq and BookmarkList elements. The
 * static createBookNoteListXml produces that fragment from BookMark objects. equals and hashCode
 * compare only the fragment. A response to request string "0" is parsed with XmlParser, and other
 * responses go to the base parser.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.common.bookmark.BookMark;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.List;

public class AddBatchUserBookmarkPresenter extends XmlPresenter{
	
	/**
	 * The fragment is inserted as it is, without escaping, so it must already be valid XML.
	 */
	private String mAddBookmarks = null;
	
	public AddBatchUserBookmarkPresenter(int mRequestType,RequestCallback mListener, Class<?> mReturnParserClazz) {
		super(mRequestType, mListener, mReturnParserClazz);
	}
	
	@Override
	public String getReqName() {
		return "addBatchUserBookmark";
	}
	
	@Override
	public void setRequestParams(Bundle data) {
		// A null Bundle leaves any earlier value in place.
		if (data!=null) {
			mAddBookmarks = data.getString("addBookmarks");
		}
	}

	@Override
	public String getParamsBody() {
		StringBuilder sb_Body = new StringBuilder();
		
		sb_Body.append("<Request>");
		
		sb_Body.append("<AddBatchUserBookmarkReq>");// Body
		sb_Body.append("<BookmarkList>");
		// With no fragment, an empty BookmarkList element is sent.
		if (mAddBookmarks != null) {
			sb_Body.append(mAddBookmarks);
		}
		sb_Body.append("</BookmarkList>");
		sb_Body.append("</AddBatchUserBookmarkReq>"); // /Body
		sb_Body.append("</Request>");
		
		return sb_Body.toString();
	}

	/**
	 * Only the fragment takes part in the hash; a null fragment gives 31 × 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mAddBookmarks == null) ? 0 : mAddBookmarks.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AddBatchUserBookmarkPresenter other = (AddBatchUserBookmarkPresenter) obj;
		if (mAddBookmarks == null) {
			if (other.mAddBookmarks != null)
				return false;
		} else if (!mAddBookmarks.equals(other.mAddBookmarks))
			return false;
		return true;
	}

	@Override
	protected Object parseSuccessResultByCustom(String requestString, String result) {
		try {
			// If XmlParser throws, the exception is swallowed and the base parser handles the
			// result.
			if ("0".equals(requestString)) {
				XmlParser parser = new XmlParser();
				return parser.parse(result);
			}
		} catch (Exception e) {
		}

		return super.parseSuccessResultByCustom(requestString, result);
	}
	
	/**
	 * Returns an empty string for a null or empty list. Each Bookmark element contains contentID,
	 * chapterID and addTime when they are non-null, plus position, quote when present, and
	 * bookmarkType 0. Only the quote is escaped.
	 */
	public static final String createBookNoteListXml(List<BookMark> bookMarks){
		StringBuilder sb = new StringBuilder();	
		int bookMarkSize = 0;
		if(bookMarks!=null){
			bookMarkSize = bookMarks.size();
		}
		if(bookMarkSize>0){
			for (BookMark bookMark : bookMarks) {
				sb.append("<Bookmark>");
				if(bookMark.getContentId()!=null){
					sb.append("<contentID>").append(bookMark.getContentId()).append("</contentID>");
				}
				if(bookMark.getChapterId()!=null){
					sb.append("<chapterID>").append(bookMark.getChapterId()).append("</chapterID>");
				}
				// The position is always written, even when the ids are missing.
				sb.append("<position>").append(bookMark.getPosition()).append("</position>");
				
				if (bookMark.getAddTime() != null) {
	                sb.append("<addTime>").append(bookMark.getAddTime()).append("</addTime>");
	            }
				// & is replaced first so the entities added later are not escaped again; "a<b&c"
				// becomes "a&lt;b&amp;c".
				if (bookMark.getQuote() != null) {
					String labelName = bookMark.getQuote().replaceAll("&", "&amp;").replaceAll("<", "&lt;").
					replaceAll(">", "&gt;").replaceAll("\"", "&quot;");

					sb.append("<quote>").append(labelName).append("</quote>");
				}
				sb.append("<bookmarkType>0</bookmarkType>");	
				sb.append("</Bookmark>");
				// Each bookmark is marked as uploaded as soon as its XML is built, before any
				// request is sent.
				bookMark.setHasUpdateToSever(true);
			}
		}
		return sb.toString();
	}
}
