/*
 * Collects three lists for a hot-search result: top contents, hot content searches and hot author
 * searches. Each list stays null until it is set, or until its add method is first called with a
 * non-null value, so getters can return null.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class HotSearchInfo {
	private ArrayList<TopContentInfo> mTopContentList;
	private ArrayList<String> mHotContentSearchList;
	private ArrayList<String> mHotAuthorSearchList;

	/**
	 * Keeps the passed list itself, so later addTopContent calls append to the caller's list.
	 * Passing null makes the next add start a new list.
	 */
	public void setMTopContentList(ArrayList<TopContentInfo> infoList) {
		mTopContentList = infoList;
	}
	
	public ArrayList<TopContentInfo> getMTopContentList() {
		return mTopContentList;
	}
	
	public void addTopContent(TopContentInfo info) {
		if(info != null) {
			if(mTopContentList == null) {
				mTopContentList = new ArrayList<TopContentInfo>();
			}
			mTopContentList.add(info);
		}
	}

	public void setMHotContentSearchList(ArrayList<String> mHotContentSearchList) {
		this.mHotContentSearchList = mHotContentSearchList;
	}

	public ArrayList<String> getMHotContentSearchList() {
		return mHotContentSearchList;
	}
	
	public void addHotContentSearch(String search) {
		if(search != null) {
			if(mHotContentSearchList == null) {
				mHotContentSearchList = new ArrayList<String>();
			}
			mHotContentSearchList.add(search);
		}
	}

	public void setMHotAuthorSearchList(ArrayList<String> mHotAuthorSearchList) {
		this.mHotAuthorSearchList = mHotAuthorSearchList;
	}

	public ArrayList<String> getMHotAuthorSearchList() {
		return mHotAuthorSearchList;
	}
	
	public void addHotAuthorSearch(String search) {
		if(search != null) {
			if(mHotAuthorSearchList == null) {
				mHotAuthorSearchList = new ArrayList<String>();
			}
			mHotAuthorSearchList.add(search);
		}
	}
	
}
