/*
 * Shows up to three gifted books as rows added to the present_book_block layout, or a message when
 * there are none. refreshView inflates one row per book after the layout's first child, stores the
 * book on the row as its tag and counts the rows in mAddedRows. refreshBolckView removes exactly
 * that many rows from index 1 and builds them again from the same list. Tapping a row opens
 * BookAbstract for that book's content id, and moreAction opens MySpacePresentMore.
 */
package com.renvilia.reader.ui.block;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.MySpacePresentMore;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.content.PresentBookInfoContent;

import java.util.ArrayList;

/**
 * 赠送的图书
 */
public class PresentBooksBlock extends BaseBlock {
    
    private ArrayList<PresentBookInfoContent> mPresentBookInfoList;
    private PresentBookClickListener mPresentBookClickListener = new PresentBookClickListener();
    /**
     * Maximum number of rows shown; with five books only the first three get rows.
     */
    private final int ITEM_NUM = 3;
    private TextView mEmpty;
    /**
     * Number of rows currently inserted after the layout's first child; refreshBolckView uses it
     * to remove just those rows.
     */
    private int mAddedRows;
    
    public PresentBooksBlock(Context context, String blockName, boolean more,
            ArrayList<PresentBookInfoContent> mPresentBookInfoList) {
        super(context, blockName, more);
        // The list is kept by reference, so refreshBolckView shows whatever the caller has put in
        // it since.
        this.mPresentBookInfoList = mPresentBookInfoList;
        refreshView();
    }
    
    public void clearDump() {
        super.clearDump();
        mEmpty = null;
        mPresentBookClickListener = null;
        // Clearing empties the caller's own list as well, since it is the same object.
        if (mPresentBookInfoList != null) {
            mPresentBookInfoList.clear();
        }
        mPresentBookInfoList = null;
    }
    
    private void refreshView() {
        try {
            // An empty list shows the no_present_books message and adds no rows.
            if (mPresentBookInfoList.size() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setText(mContextBlock.getResources().getString(R.string.no_present_books));
                mEmpty.setFocusable(false);
                return;
            }
            else {
                mEmpty.setVisibility(View.GONE);
            }
            View v;
            for (int i = 0; i < mPresentBookInfoList.size(); i++) {
                PresentBookInfoContent contentInfo = mPresentBookInfoList.get(i);
                if (i >= ITEM_NUM) {
                    break;
                }
                Activity a = (Activity) mContextBlock;
                v = mInflater.inflate(R.layout.recently_read_block_item2, mLinearLayout, false);
                TextView bookname = (TextView)v.findViewById(R.id.recently_read_block_item_label);
                TextView description = (TextView)v.findViewById(R.id.recently_read_block_item_data);
                ((ImageView)v.findViewById(R.id.recently_read_block_item_icon)).setVisibility(View.GONE);
                // The row's tag carries the book for the click listener, which does nothing when
                // the tag is null.
                v.setTag(contentInfo);
                if (contentInfo != null) {
                    bookname.setText(contentInfo.getContentName());
                    // The description reads as the time, " : ", the present_book_to text and the
                    // phone number.
                    description.setText(contentInfo.getTime() + " : "
                            + mContextBlock.getResources().getString(R.string.present_book_to)
                            + contentInfo.getPhone());
                }
                v.setOnClickListener(mPresentBookClickListener);
                v.setFocusable(false);
                a.registerForContextMenu(v);
                // Inserting at i + 1 keeps the layout's first child on top and the rows in list
                // order.
                mLinearLayout.addView(v, i + 1);
                mAddedRows++;
            }
        }
        catch (NullPointerException ex) {
        }
    }
    
    public void refreshBolckView() {
        if (mLinearLayout != null && mAddedRows > 0) {
            mLinearLayout.removeViews(1, mAddedRows);
        }
        mAddedRows = 0;
        refreshView();
    }
    
    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.present_book_block, null);
        
        mEmpty = (TextView)mLinearLayout.findViewById(R.id.message_empty);
    }
    
    @Override
    public void moreAction() {
        Intent intent = new Intent(mContextBlock, MySpacePresentMore.class);
        // The more page gets BOOK_MORE_TYPE 2.
        intent.putExtra("BOOK_MORE_TYPE", 2);
        mContextBlock.startActivity(intent);
    }
    
    private class PresentBookClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            PresentBookInfoContent infoContent = (PresentBookInfoContent)v.getTag();
            if (infoContent == null) {
                return;
            }
            Intent intent = new Intent(mContextBlock, BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", infoContent.getContentId());
            mContextBlock.startActivity(intent);
        }
    }
    
}
