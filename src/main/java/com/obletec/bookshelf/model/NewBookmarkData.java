/*
 * Serializable holder for two bookmark lists, one of CacheRow and one of SyncRow, which are filled
 * and read through plain setters and getters.
 */
package com.obletec.bookshelf.model;

import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.SyncRow;

import java.io.Serializable;
import java.util.List;

public class NewBookmarkData implements Serializable {
    private static final long     serialVersionUID     = 1L;

	/**
	 * Both lists stay null until their setters run, so the getters can return null.
	 */
	private List<CacheRow> systemBookmarkList = null;
	private List<SyncRow> shelfBookmarkList = null;

	public void setSystemBookmarkList(List<CacheRow> systemBookmarkList) {
		this.systemBookmarkList = systemBookmarkList;
	}

	public void setShelfBookmarkList(List<SyncRow> shelfBookmarkList) {
		this.shelfBookmarkList = shelfBookmarkList;
	}

	public List<CacheRow> getSystemBookmarkList() {
		return systemBookmarkList;
	}

	public List<SyncRow> getShelfBookmarkList() {
		return shelfBookmarkList;
	}
}
