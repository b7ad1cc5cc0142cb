/*
 * Shows a list of content names, where row i matches item i of the content list. Tapping a row
 * opens the book abstract screen for that item, passing the parent's catalog ID and the optional
 * page and block IDs. moreAction opens the newsletter "more" screen using the block data, which
 * only the first constructor supplies. The page/block constructor chains to the content-list
 * constructor. updateNewsLetterList swaps in a new content list and rebuilds the titles from it,
 * and clearDump releases all references.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BoutiqueNewsletterMore;
import com.renvilia.reader.ui.content.CatalogContent_ContentInfo;
import com.renvilia.reader.ui.content.CatalogInfo_Block;

import java.util.ArrayList;

public class NewsLetterListOneTextImplBlock extends ListWithOneTextBlock {

    private Context mContext = null;

    private String mBlockCatalogID = null;

    private ArrayList<CatalogContent_ContentInfo> mContentInfoList = null;

    /**
     * Read only by moreAction and set only by the first constructor; other instances keep it null.
     */
    private CatalogInfo_Block mBlockData = null;

    /**
     * Together with mBlockId, this is set only by the page/block constructor and is otherwise sent
     * as a null extra in both intents.
     */
    private String mPageId;

    private String mBlockId;

    public NewsLetterListOneTextImplBlock(Context context, String blockName, ArrayList<String> listData, boolean more, String catalogID, CatalogInfo_Block data) {
        super(context, blockName, listData, more, catalogID);
        mContext = context;
        mBlockCatalogID = catalogID;
        mBlockData = data;
    }

    public NewsLetterListOneTextImplBlock(Context context, ArrayList<String> listData, String catalogID, ArrayList<CatalogContent_ContentInfo> blockContentList) {
        super(context, null, listData, false, catalogID);
        mContext = context;
        mBlockCatalogID = catalogID;
        mContentInfoList = blockContentList;
    }
    
    public NewsLetterListOneTextImplBlock(Context context, ArrayList<String> listData, String catalogID, ArrayList<CatalogContent_ContentInfo> blockContentList,String blockName) {
        super(context, blockName, listData, false, catalogID);
        mContext = context;
        mBlockCatalogID = catalogID;
        mContentInfoList = blockContentList;
    }
    public void clearDump() {
    	super.clearDump();
        mContext = null;
        mBlockData = null;
        mBlockCatalogID = null;
        // This empties the caller's list too, because the field holds the same list object.
        if (mContentInfoList != null) {
            mContentInfoList.clear();
        }
        mContentInfoList = null;
        this.mPageId =null;
        this.mBlockId =null;
    }

    public NewsLetterListOneTextImplBlock(Context context, ArrayList<String> listData, String catalogID, ArrayList<CatalogContent_ContentInfo> blockContentList, String pageId,
            String blockId) {
        // The chained constructor sets the catalog ID and content list first, and the page and
        // block IDs are recorded afterwards.
        this(context, listData, catalogID, blockContentList);
        mPageId = pageId;
        mBlockId = blockId;
    }

    public void updateNewsLetterList(ArrayList<CatalogContent_ContentInfo> blockContentList) {
        mContentInfoList = blockContentList;
        // A fresh list is built on every call, so the parent never sees the caller's list. When
        // the content list is null, null is passed to the parent.
        ArrayList<String> mDataList = null;
        if (mContentInfoList != null) {
            int number = mContentInfoList.size();
            mDataList = new ArrayList<String>();
            for (int i = 0; i < number; i++) {
                // Row i shows item i's content name, which keeps click ids aligned with
                // mContentInfoList.
                mDataList.add(mContentInfoList.get(i).getContentName());
            }
        }
        super.updateDataList(mDataList);
    }

    @Override
    protected void listViewItemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, BookAbstract.class);
        // The row id is used as the content-list index; for example, id 0 opens the first item's
        // content ID.
        intent.putExtra("CONTENT_ID_TAG", mContentInfoList.get(((int) id)).getContentID());
        // This uses the parent's mBaseCatalogId field, not mBlockCatalogID.
        intent.putExtra("SpecialArea_ID", mBaseCatalogId);
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        mContext.startActivity(intent);
    }

    @Override
    public void moreAction() {
        Intent intent = new Intent(mContext, BoutiqueNewsletterMore.class);
        intent.putExtra("CATALOG_ID_TAG", this.mBlockCatalogID);
        // The block's ID is sent under the content-ID key.
        intent.putExtra("CONTENT_ID_TAG", mBlockData.getBlockID());
        intent.putExtra("TITLE_TAG", mBlockData.getBlockName());
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        mContext.startActivity(intent);
    }
}
