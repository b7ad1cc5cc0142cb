/*
 * Builds a PresentBookContent from a GetPresentBookListRsp document, filling the presented side
 * from GetPresentBooksRsp and the accepted side from GetAcceptBooksRsp with identical steps. For
 * each side it reads totalRecordCount, and only when that count is above zero does it walk the
 * book-info elements. From each one it copies contentId, contentName, a reformatted time and phone
 * into a PresentBookInfoContent. The month and day strings come from the activity's resources and
 * are spliced into each time.
 */
package com.renvilia.reader.ui.content;

import android.app.Activity;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class PresentBookContent_XMLDataParser {


	public PresentBookContent getPresentBookContent(Activity mActivity, XML.Doc doc) {
		PresentBookContent mPresentBookContent = new PresentBookContent();
		XML.Doc.Element mElement;
		String month = mActivity.getResources().getString(R.string.util_month);
		String day = mActivity.getResources().getString(R.string.util_day);
		if (doc != null) {
			
			//赠送
			if(doc.get("Response.GetPresentBookListRsp.GetPresentBooksRsp").get(0)!= null){
			mElement = doc.get("Response.GetPresentBookListRsp.GetPresentBooksRsp.totalRecordCount").get(0);
			// Integer.parseInt throws NumberFormatException on a null or non-numeric count, and no
			// catch surrounds this step, so such a value ends the call with that exception.
			mPresentBookContent.setPresentBookTotalRecordCount(Integer.parseInt(mElement.getValue()));
			
			if(mPresentBookContent.getPresentBookTotalRecordCount()>0){
				ArrayList<XML.Doc.Element> mElementList = doc.get("Response.GetPresentBookListRsp.GetPresentBooksRsp.PresentBookList.PresentBookInfo");
				for(XML.Doc.Element mElement2:mElementList){
					PresentBookInfoContent book = new PresentBookInfoContent();
					// The try covers one book. If any lookup fails, the fields set before it stay,
					// the later ones stay unset, and the book is still added below.
					try {

						XML.Doc.Element contentIdEle = mElement2.get("contentId").get(0); 
						String contentId = contentIdEle.getValue();
						book.setContentId(contentId);
						
						XML.Doc.Element contentNameEle = mElement2.get("contentName").get(0); 
						String contentName = contentNameEle.getValue();
						book.setContentName(contentName);
						
						XML.Doc.Element timeEle = mElement2.get("time").get(0); 
						String time = timeEle.getValue();
						if(time != null && time.trim().length() != 0){
							// Splits on dashes and keeps the first two parts. For example, 05-12
							// becomes 05, the month string, 12 and then the day string. A value
							// without a dash throws on times[1], and the catch leaves time and
							// phone unset.
							String[] times = time.split("-");
							time = times[0]+month+times[1]+day;
						}
						book.setTime(time);
						
						XML.Doc.Element phoneEle = mElement2.get("phone").get(0); 
						String phone = phoneEle.getValue();
						book.setPhone(phone);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					mPresentBookContent.getPresentBookList().add(book);
				}
				
			}
			}
			
			//被赠送
			if(doc.get("Response.GetPresentBookListRsp.GetAcceptBooksRsp").get(0)!= null){
			mElement = doc.get("Response.GetPresentBookListRsp.GetAcceptBooksRsp.totalRecordCount").get(0);
			// Same parse as the presented side: a non-numeric count leaves this method with
			// NumberFormatException.
			mPresentBookContent.setAcceptBookTotalRecordCount(Integer.parseInt(mElement.getValue()));
			
			if(mPresentBookContent.getAcceptBookTotalRecordCount()>0){
			
				ArrayList<XML.Doc.Element> mElementList = doc.get("Response.GetPresentBookListRsp.GetAcceptBooksRsp.AcceptBookList.AcceptBookInfo");
				for(XML.Doc.Element mElement2:mElementList){
					PresentBookInfoContent book = new PresentBookInfoContent();
					try {

						XML.Doc.Element contentIdEle = mElement2.get("contentId").get(0); 
						String contentId = contentIdEle.getValue();
						book.setContentId(contentId);
						
						XML.Doc.Element contentNameEle = mElement2.get("contentName").get(0); 
						String contentName = contentNameEle.getValue();
						book.setContentName(contentName);
						
						XML.Doc.Element timeEle = mElement2.get("time").get(0); 
						String time = timeEle.getValue();
						if(time != null && time.trim().length() != 0){
							String[] times = time.split("-");
							time = times[0]+month+times[1]+day;
						}
						book.setTime(time);
						
						XML.Doc.Element phoneEle = mElement2.get("phone").get(0); 
						String phone = phoneEle.getValue();
						book.setPhone(phone);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					mPresentBookContent.getAcceptBookList().add(book);
				}
				
			}
			}
		}
		return mPresentBookContent;
	}

}
