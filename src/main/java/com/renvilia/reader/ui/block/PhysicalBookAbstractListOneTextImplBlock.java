/*
 * Shows book titles in a one-text list block and, on a tap, opens the paper book detail screen for
 * the tapped entry. Rows are backed by one of two lists, detail-page block content or catalog
 * content, depending on which constructor built the block. The page and block ids set by the
 * longest constructor travel with the intent.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.content.CatalogContent_ContentInfo;
import com.renvilia.reader.ui.content.PhysicalContentInfo_BlockContent;

import java.util.ArrayList;

public class PhysicalBookAbstractListOneTextImplBlock extends
		ListWithOneTextBlock {
	private Context mContext;
	private ArrayList<PhysicalContentInfo_BlockContent> mBlockContentList = null;
	private ArrayList<CatalogContent_ContentInfo> mContentInfoList = null;
	private String mPageId;
	private String mBlockId;

	public PhysicalBookAbstractListOneTextImplBlock(Context context,
			String blockName, ArrayList<String> listData, boolean more,
			ArrayList<PhysicalContentInfo_BlockContent> blockContentList) {
		super(context, blockName, listData, more);
		this.mContext = context;
		this.mBlockContentList = blockContentList;
		// Only this constructor hides the vertical scrollbar; the catalog constructor leaves that
		// setting alone.
		this.mListView.setVerticalScrollBarEnabled(false);
	}

	public PhysicalBookAbstractListOneTextImplBlock(Context context,
			ArrayList<String> listData,
			ArrayList<CatalogContent_ContentInfo> blockContentList) {
		// Builds the block with no name and no "more" entry.
		super(context, null, listData, false);
		this.mContext = context;
		this.mContentInfoList = blockContentList;
	}

	/**
	 * 构造函数，多两个参数PageId和BlockId，用于跳转时传参
	 * 
	 * @param context
	 * @param blockName
	 * @param listData
	 * @param more
	 * @param blockContentList
	 * @param pageId
	 * @param blockId
	 */
	public PhysicalBookAbstractListOneTextImplBlock(Context context,
			String blockName, ArrayList<String> listData, boolean more,
			ArrayList<PhysicalContentInfo_BlockContent> blockContentList,
			String pageId, String blockId) {
		this(context, blockName, listData, more, blockContentList);
		mPageId = pageId;
		mBlockId = blockId;
	}

	@Override
	protected void listViewItemClickEvent(AdapterView<?> parent, View view,
			int position, long id) {
		// The row id, cast to int, indexes the backing list, so it must match a position in that
		// list. Block content is checked first, and if neither list is set, the intent carries no
		// content id.
		Intent bookAbstractIntent = new Intent(mContext,
			PhysicalBookAbstract.class);
		if (mBlockContentList != null) {
			bookAbstractIntent.putExtra("CONTENT_ID_TAG",
					mBlockContentList.get((int) id).getContentID());
		} else if (mContentInfoList != null) {
			bookAbstractIntent.putExtra("CONTENT_ID_TAG",
					mContentInfoList.get((int) id).getContentID());
		}
		// These are null unless the seven-argument constructor was used.
		bookAbstractIntent.putExtra("PAGE_ID_TAG", mPageId);
		bookAbstractIntent.putExtra("BLOCK_ID_TAG", mBlockId);
		mContext.startActivity(bookAbstractIntent);
	}

	@Override
	public void moreAction() {
	}
}
