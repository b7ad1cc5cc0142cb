/*
 * A plain bean holding a hot search name, link and count as strings. It has no XML mapping, so it
 * is filled only through its setters, and every field starts as null.
 */
package com.obletec.bplusc.presenter.model.websearch;

public class HotSearch {
	private String searchName;
	private String searchUrl;
	private String searchCount;

	/**
	 * The count is text; nothing here parses it as a number.
	 */
	public String getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(String searchCount) {
		this.searchCount = searchCount;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

}
