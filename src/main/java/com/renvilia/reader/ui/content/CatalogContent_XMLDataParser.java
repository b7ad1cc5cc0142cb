/*
 * Turns a parsed catalog-content response document into a CatalogContent. getCatalogContent reads
 * the scalar fields of each Response.GetCatalogContentRsp element, then calls
 * contentInfoNodeParser, which walks the ContentInfoList.ContentInfo elements of the same
 * document. Both methods read only mDoc, which is set once at construction. Each returns null when
 * mDoc is null or holds no matching element. Any exception is printed and ends parsing, and the
 * method returns whatever it had already filled in.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class CatalogContent_XMLDataParser {
	private XML.Doc mDoc = null;
	
	public CatalogContent_XMLDataParser(XML.Doc doc) {
		mDoc = doc;
	}
	
	/**
	 * Every loop pass overwrites the fields, so each field ends up holding the value from the last
	 * response element that carries that child.
	 */
	public CatalogContent getCatalogContent(){
		CatalogContent mCatalogContent = null;
		try {
			if (mDoc == null){
				return mCatalogContent;
			}
			ArrayList<XML.Doc.Element> mElementList =  mDoc.get("Response.GetCatalogContentRsp");
			XML.Doc.Element mElement = null;
			if (mElementList == null){
				return mCatalogContent;
			}
			final int mListSize = mElementList.size();
			if (mListSize <= 0){
				return mCatalogContent;
			}
			mCatalogContent = new CatalogContent();
			ArrayList<XML.Doc.Element> mSubElementList = null;
			String mValue = null;
			for (int i=0; i<mListSize; i++){
				mElement = mElementList.get(i);
				
				//<description>描述</description>
				mSubElementList = mElement.get("description");
				if (mSubElementList != null && mSubElementList.size() > 0){
					mCatalogContent.setDescription(mSubElementList.get(0).getValue());
				}
				
				//<totalRecordCount>10</totalRecordCount>
				mSubElementList = mElement.get("totalRecordCount");
				if (mSubElementList != null && mSubElementList.size() > 0){
					mValue = mSubElementList.get(0).getValue();
					if (mValue != null){
						// A value that is not a decimal integer, such as "ten", makes
						// Integer.valueOf throw. The outer catch then skips the remaining fields
						// and the content list, but still returns the partly filled object.
						mCatalogContent.setTotalRecordCount(Integer.valueOf(mValue));
					}
				}
				
				//catalogType目录类型
				mSubElementList = mElement.get("catalogType");
				if (mSubElementList != null && mSubElementList.size() > 0){
					mCatalogContent.setCatalogType(mSubElementList.get(0).getValue());
				}
				
				//<isOrder>true</isOrder>
				boolean isOrder = true;
				mSubElementList = mElement.get("isOrder");
				if (mSubElementList != null && mSubElementList.size() > 0){
					try {
						isOrder = Boolean.parseBoolean(mSubElementList.get(0).getValue());
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				mCatalogContent.setIsOrder(isOrder);
			}
			// Runs once after the loop, so the list is gathered from the whole document, not per
			// response element. It stays null when no ContentInfo element exists.
			mCatalogContent.setContentInfoList(contentInfoNodeParser());
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return mCatalogContent;
	}
	
	/**
	 * Builds one item per ContentInfo element, in document order. It copies the first child of
	 * contentID, contentName, recommend and image, and leaves any absent field null.
	 */
	private ArrayList<CatalogContent_ContentInfo> contentInfoNodeParser(){
		ArrayList<CatalogContent_ContentInfo> mContentInfoList = null;
		try {
			if (mDoc == null){
				return mContentInfoList;
			}
			ArrayList<XML.Doc.Element> mElementList =  mDoc.get("Response.GetCatalogContentRsp.ContentInfoList.ContentInfo");
			XML.Doc.Element mElement = null;
			if (mElementList == null){
				return mContentInfoList;
			}
			final int mListSize = mElementList.size();
			if (mListSize <= 0){
				return mContentInfoList;
			}
			mContentInfoList = new ArrayList<CatalogContent_ContentInfo>();
			CatalogContent_ContentInfo mContentInfo = null;
			ArrayList<XML.Doc.Element> mSubElementList = null;
			for (int i=0; i<mListSize; i++){
				mElement = mElementList.get(i);
				mContentInfo = new CatalogContent_ContentInfo();
				
				mSubElementList = mElement.get("contentID");
				if (mSubElementList != null && mSubElementList.size() > 0){
					mContentInfo.setContentID(mSubElementList.get(0).getValue());
				}
				
				mSubElementList = mElement.get("contentName");
				if (mSubElementList != null && mSubElementList.size() > 0){
					mContentInfo.setContentName(mSubElementList.get(0).getValue());
				}
				
				mSubElementList = mElement.get("recommend");
				if (mSubElementList != null && mSubElementList.size() > 0){
					mContentInfo.setRecommend(mSubElementList.get(0).getValue());
				}
				
				mSubElementList = mElement.get("image");
				if (mSubElementList != null && mSubElementList.size() > 0){
					mContentInfo.setImage(mSubElementList.get(0).getValue());
				}

				mContentInfoList.add(mContentInfo);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return mContentInfoList;
	}
}
