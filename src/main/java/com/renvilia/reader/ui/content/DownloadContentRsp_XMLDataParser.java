/*
 * Reads the download details of a download-content response from the document given at
 * construction, producing a DownloadInfo that is never null.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class DownloadContentRsp_XMLDataParser {
	private XML.Doc mDoc;

	public DownloadContentRsp_XMLDataParser(XML.Doc mDoc) {
		this.mDoc = mDoc;
	}

	/**
	 * Returns an empty DownloadInfo when the document is null or has no DownloadInfo element. Only
	 * the first DownloadInfo element is read, and each of its four children is copied when
	 * present.
	 */
	public DownloadInfo getDownloadInfo() {
		DownloadInfo mDownloadRsp  = null;
		ArrayList<XML.Doc.Element> mSubElementList ;
		
		try {
			mDownloadRsp = new DownloadInfo();
			if(mDoc == null) {
				NLog.e("DownloadInfo", "mDoc is null");
				return mDownloadRsp;
			}
			mSubElementList = mDoc.get("Response.DownloadContentRsp.DownloadInfo");
			if(mSubElementList == null || mSubElementList.size() <= 0) {
				return mDownloadRsp;
			}
			
			NLog.e("DownloadInfo", "mSubElementList size = " + mSubElementList.size());
			
			XML.Doc.Element mElement = mSubElementList.get(0);

			ArrayList<XML.Doc.Element> mURLList = mElement.get("url");
			if (mURLList != null && mURLList.size() > 0) {
				mDownloadRsp.setURL(mURLList.get(0).getValue());
			}
			
			ArrayList<XML.Doc.Element> mTicketURLList = mElement.get("ticketURL");
			if (mTicketURLList != null && mTicketURLList.size() > 0) {
				mDownloadRsp.setTicketURL(mTicketURLList.get(0).getValue());
			}
			
			ArrayList<XML.Doc.Element> mSizeList = mElement.get("size");
			if (mSizeList != null && mSizeList.size() > 0) {
				// Long.valueOf rejects text such as "12 KB". The exception is printed and the
				// object is returned holding only the fields read before it, with size left at 0
				// and mimeType unset.
				mDownloadRsp.setSize(Long.valueOf(mSizeList.get(0).getValue()));
			}	
			
			ArrayList<XML.Doc.Element> mMimeTypeList = mElement.get("mimeType");
			if (mMimeTypeList != null && mMimeTypeList.size() > 0) {
				mDownloadRsp.setMimeType(mMimeTypeList.get(0).getValue());
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDownloadRsp;
	}

}
