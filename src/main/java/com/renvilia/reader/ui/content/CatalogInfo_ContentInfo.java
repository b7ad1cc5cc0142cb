/*
 * Pairs a content ID with a lazily created list of name/value parameters. addContentParam skips
 * null and creates the list on first use.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class CatalogInfo_ContentInfo {
	private String contentID;
	
	private ArrayList<CatalogInfo_ContentParam> mContentParamList;

	/**
	 * The emptied list object is kept, not set to null, so later adds reuse it.
	 */
	public void clear(){
		contentID = null;
		
		if (mContentParamList != null){
			mContentParamList.clear();
		}
	}
	
	public void setContentID(String data){
		contentID = data;
	}
	
	public void setContentParamList(ArrayList<CatalogInfo_ContentParam> data){
		mContentParamList = data;
	}
	
	public void addContentParam(CatalogInfo_ContentParam data){
		if (data != null){
			if (mContentParamList == null){
				mContentParamList = new ArrayList<CatalogInfo_ContentParam>();
			}
			mContentParamList.add(data);
		}
	}

	public String getContentID(){
		return contentID;
	}
	
	public ArrayList<CatalogInfo_ContentParam> getContentParamList(){
		return mContentParamList;
	}
}
