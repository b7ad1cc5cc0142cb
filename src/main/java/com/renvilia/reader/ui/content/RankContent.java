/*
 * Holds one ranking entry: content ID and name, rank value, catalog name and ID, a count and a
 * list of RankComment objects, each behind a getter and setter. Every value is kept as a string,
 * including rankValue and count. The comment list is stored by reference and starts null.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class RankContent {

	private String contentID;
	private String contentName;
	private String rankValue;
	private String catalogName;
	private String count;
	private String catalogID;
	private ArrayList<RankComment> mRankCommentList;
	
	/**
	 * Returns mRankCommentList, which stays null until setmRankComment stores one.
	 */
	public ArrayList<RankComment> getmRankComment() {

		return mRankCommentList;
	}

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public void setmRankComment(ArrayList<RankComment> mRankComment) {
		this.mRankCommentList = mRankComment;
	}

	public String getcatalogName() {
		return catalogName;
	}

	public void setCatalogName(String CatalogName) {
		this.catalogName = CatalogName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	  public String getContentID() {
		return contentID;
	}

	public void setContentID(String id) {
		this.contentID = id;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String name) {
		this.contentName = name;
	}

	public String getRankValue() {
		return rankValue;
	}

	public void setRankValue(String value) {
		this.rankValue = value;
	}

}
