/*
 * Shows a list of newsletter titles whose rows line up by index with a list of content items.
 * Tapping a row opens the newsletter detail screen for that item's content ID, under this block's
 * catalog ID. The second constructor passes scroll and click listeners and a total count to the
 * parent, for paged lists. updateNewsLetterList refreshes both the titles and the content list
 * together, clearDump drops every reference, and the "more" action does nothing.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renvilia.reader.ui.BoutiqueNewsletterDetail;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.content.CatalogInfo_ContentInfo;
import com.renvilia.reader.ui.content.CatalogInfo_ContentParam;

import java.util.ArrayList;

public class NewsLetterListMoreBlock extends ListWithOneTextBlock
{
    private Context                         mContext     = null;

    private String                          mBlockCatalogID  = null;
    /**
     * Held by reference, not copied, and indexed by the adapter row id on click. It is replaced by
     * updateNewsLetterList and emptied by clearDump.
     */
    private ArrayList<CatalogInfo_ContentInfo> mContentInfoList = null;

    public NewsLetterListMoreBlock(Context context, ArrayList<String> listData, String catalogID, ArrayList<CatalogInfo_ContentInfo> blockContentList)
    {
        // No block name is passed to the parent, and both parent flags are false.
        super(context, null, listData,false, false);
        mContext = context;
        mBlockCatalogID=catalogID;
        mContentInfoList = blockContentList;
    }
    public NewsLetterListMoreBlock(Context context, ArrayList<String> listData, String catalogID, ArrayList<CatalogInfo_ContentInfo> blockContentList, AbsListView.OnScrollListener touchNextpageListener, View.OnClickListener nextPageListener,int mTotalCount)
    {
        // The listeners and total count are handed to the parent unchanged; this class never uses
        // them itself.
        super(context, null, listData, false, false,touchNextpageListener,nextPageListener, mTotalCount);
        mContext = context;
        mBlockCatalogID=catalogID;
        mContentInfoList = blockContentList;
    }

    public void clearDump()
    {
    	super.clearDump();
        mContext = null;
        mBlockCatalogID = null;
        if(mContentInfoList!=null)
        {
            // Because the list is held by reference, this also empties the list the caller passed
            // in.
            mContentInfoList.clear();
        }
        mContentInfoList = null;

    }

    /**
     * Rebuilds dataList with one row per content item, the value of its last parameter named
     * "name" (case-insensitive) or null without one, so that rows line up with the content list
     * that a click indexes; then hands the list to the parent. dataList is changed in place and
     * must not be null when the content list is not.
     */
    public void updateNewsLetterList(ArrayList<CatalogInfo_ContentInfo> blockContentList, ArrayList<String> dataList)
    {
        mContentInfoList = blockContentList;
        // When the content list is null, dataList is passed to the parent untouched rather than
        // cleared.
        if(mContentInfoList != null)
        {
            dataList.clear();
            int number = mContentInfoList.size();
            for(int i=0;i<number;i++ )
            {
            	ArrayList<CatalogInfo_ContentParam> mContentParamList =  null;
            	mContentParamList=mContentInfoList.get(i).getContentParamList();
            	String newVal = null;
            	if(mContentParamList!=null)
            	{
                	int mContentParamListNumber = mContentParamList.size();
                	for(int j=0;j<mContentParamListNumber;j++)
                	{
                		if(mContentParamList.get(j).getName()!=null&&mContentParamList.get(j).getName().equalsIgnoreCase("name"))
                		{
                			 newVal = mContentParamList.get(j).getValue(); 
                		}
                	}
            	}
            	// With params "Name"="A" and then "name"="B", the row text is "B"; with no such
            	// param, it is null.
            	dataList.add(newVal);
            }
        }

        super.updateDataList(dataList);
    }

    @Override
    protected void listViewItemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, BoutiqueNewsletterDetail.class);
        // The label and the launch go through the parent's mContextBlock, not through mContext.
        intent.putExtra("BOUTIQUE_NEWS_TAG", mContextBlock.getString(R.string.newsletter));
        intent.putExtra("NEWS_CATALOGID_TAG", this.mBlockCatalogID);
        // The id is cast to int and used as a list index, so it must equal the row's position in
        // mContentInfoList; for example, id 2 opens the third item's content.
        intent.putExtra("NEWS_CONTENTID_TAG", mContentInfoList.get(((int)id)).getContentID());
        mContextBlock.startActivity(intent);
    }

    /**
     * This block offers no "more" action.
     */
    @Override
    public void moreAction() {
    }
}
