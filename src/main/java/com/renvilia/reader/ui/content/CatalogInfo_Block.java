/*
 * Holds one catalog block: its ID, type, name, a more flag, and two lazily created lists of
 * content items and name/value parameters. The add methods skip null and create a list on the
 * first item. The set methods replace the list reference outright, so a list passed in stays
 * shared with the caller.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class CatalogInfo_Block {
	private String blockID;
	private String blockType;
	private String blockName;
	private boolean isMore;

	private ArrayList<CatalogInfo_ContentInfo> mContentInfoList;
	private ArrayList<CatalogInfo_Parameter> mParameterList;
	
	/**
	 * Empties each list before dropping it, which also empties any list a caller passed to a
	 * setter or got from a getter. isMore keeps its value.
	 */
	public void clear(){
		blockID = null;
		blockType = null;
		blockName = null;
		if (mContentInfoList != null && !mContentInfoList.isEmpty()){
			mContentInfoList.clear();
		}
		mContentInfoList = null;
		
		if (mParameterList != null && !mParameterList.isEmpty()){
			mParameterList.clear();
		}
		mParameterList = null;
	}
	
	public void setBlockID(String data){
		blockID = data;
	}
	
	public void setBlockType(String data){
		blockType = data;
	}
	
	public void setBlockName(String data){
		blockName = data;
	}
	
	public void setContentInfoList(ArrayList<CatalogInfo_ContentInfo> data){
		mContentInfoList = data;
	}
	
	public void addContentInfo(CatalogInfo_ContentInfo data){
		if (data != null){
			if (mContentInfoList == null){
				mContentInfoList = new ArrayList<CatalogInfo_ContentInfo>();
			}
			mContentInfoList.add(data);
		}
	}
	
	public void setParameterList(ArrayList<CatalogInfo_Parameter> data){
		mParameterList = data;
	}
	
	public void addParameter(CatalogInfo_Parameter data){
		if (data != null){
			if (mParameterList == null){
				mParameterList = new ArrayList<CatalogInfo_Parameter>();
			}
			mParameterList.add(data);
		}
	}

	public String getBlockID(){
		return blockID;
	}
	
	public String getBlockType(){
		return blockType;
	}
	
	public String getBlockName(){
		return blockName;
	}
	
	public ArrayList<CatalogInfo_ContentInfo> getContentInfoList(){
		return mContentInfoList;
	}
	
	public ArrayList<CatalogInfo_Parameter> getParameterList(){
		return mParameterList;
	}
	
	public boolean isMore(){
		return isMore;
	}
	public void setMore(boolean doMore) {
		isMore = doMore;
	}
	
}
