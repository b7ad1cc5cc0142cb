/*
 * Named group of content entries inside a chapter response; the entry list is either handed in
 * whole or created on the first non-null add.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class ChapterInfoRsp_Block {

	private String blockName;
	
	public String getBlockName() {
		return blockName;
	}
	
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	private ArrayList<ChapterInfoRsp_Content> mContentInfoList = null;

	public void setCatalogInfoContentList(ArrayList<ChapterInfoRsp_Content> ContentInfoList) {
		mContentInfoList = ContentInfoList;
	}

	public void addCatalogInfoContent(ChapterInfoRsp_Content ContentInfo) {
		if (ContentInfo != null) {
			if (mContentInfoList == null) {
				mContentInfoList = new ArrayList<ChapterInfoRsp_Content>();
			}
			mContentInfoList.add(ContentInfo);
		}
	}

	public ArrayList<ChapterInfoRsp_Content> getCatalogInfoContentList() {
		return mContentInfoList;
	}

	/**
	 * Empties the list before dropping it, so a caller still holding that list, from the getter or
	 * from setCatalogInfoContentList, sees it emptied too.
	 */
	public void clear() {
		blockName = null;
		if (mContentInfoList != null && !mContentInfoList.isEmpty()) {
			mContentInfoList.clear();
		}
		mContentInfoList = null;
	}
}
