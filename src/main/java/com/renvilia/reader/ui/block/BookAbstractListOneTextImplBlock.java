/*
 * Shows one line of text per entry and opens BookAbstract for the tapped entry, taking its content
 * ID from whichever backing list the chosen constructor stored. The list then starts BookAbstract
 * with the page and block IDs attached.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.content.CatalogContent_ContentInfo;
import com.renvilia.reader.ui.content.ContentInfo_BlockContent;

import java.util.ArrayList;

public class BookAbstractListOneTextImplBlock extends ListWithOneTextBlock
{	
    private Context mContext;
    private String mPageId;
	private String mBlockId;
    /**
     * Each constructor sets only one of these lists; the click handler checks mBlockContentList
     * first.
     */
    private ArrayList<ContentInfo_BlockContent> mBlockContentList = null;
    private ArrayList<CatalogContent_ContentInfo> mContentInfoList = null;
    
	public BookAbstractListOneTextImplBlock(Context context, String title, ArrayList<String> listStringData,
	        boolean hasMoreButton, ArrayList<ContentInfo_BlockContent> ContentInfoList)
	{
		super(context, title, listStringData, hasMoreButton);
		mContext = context;
		mBlockContentList = ContentInfoList;
		mListView.setVerticalScrollBarEnabled(false);
	}

	public BookAbstractListOneTextImplBlock(Context context, ArrayList<String> listStringData,
	        ArrayList<CatalogContent_ContentInfo> ContentInfoList)
    {
        // Catalog variant with no title and no more button; the page and block IDs stay null.
        super(context, null, listStringData, false);
        mContext = context;
        mContentInfoList = ContentInfoList;
    }
	
	public BookAbstractListOneTextImplBlock(Context context, String title, ArrayList<String> listStringData,
	        boolean hasMoreButton, ArrayList<ContentInfo_BlockContent> ContentInfoList,String pageId , String blockId)
	{
		// The page and block IDs are stored after delegating and are read only when an item is
		// clicked.
		this(context , title, listStringData,
		        hasMoreButton, ContentInfoList);
		mPageId = pageId;
		mBlockId = blockId;
	}

	@Override
	protected void listViewItemClickEvent(AdapterView<?> parent, View view, int position, long id)
	{     
	    Intent intent = new Intent(mContext, BookAbstract.class);
	    if(mBlockContentList != null)
	    {
	        // The row id is used as the list index, so rows must match list order. If neither list
	        // is set, the intent carries no content ID.
	        intent.putExtra("CONTENT_ID_TAG", mBlockContentList.get((int)id).getContentID());
	    }
	    else if(mContentInfoList != null)
	    {
	        intent.putExtra("CONTENT_ID_TAG", mContentInfoList.get((int)id).getContentID());
	    }
	    intent.putExtra("PAGE_ID_TAG", mPageId);
	    intent.putExtra("BLOCK_ID_TAG", mBlockId);
	    mContext.startActivity(intent);
	}

	@Override
    public void moreAction()
    {
    }
}
