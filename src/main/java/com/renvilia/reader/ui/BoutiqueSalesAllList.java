/*
 * Shows a paged list of catalog names for the block ID taken from the intent, 20 records per page,
 * behind a progress dialog. onCreate sends request 18 for the first page, and handleResult parses
 * the reply. The first good reply builds the single text block through initData and initView.
 * Later replies, started by the four page listeners, only swap that block's content list and
 * scroll back to the top. The listeners change mCurrPageIndex as soon as they send a request, and
 * mSelf exposes the live instance through Instance().
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BoutiqueSalesAllListTextImplBlock;
import com.renvilia.reader.ui.content.BlockContent;
import com.renvilia.reader.ui.content.BlockContent_XMLDataParser;
import com.renvilia.reader.ui.content.CatalogInfo_Block;
import com.renvilia.reader.ui.content.CatalogInfo_ContentInfo;
import com.renvilia.reader.ui.content.CatalogInfo_ContentParam;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoutiqueSalesAllList extends ScreenManager {


    private BlockContent mBlockContent;
    private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
    private LinearLayout mLinearLayout;
    /**
     * The only block this screen creates; while it is null the next successful reply builds the
     * page, and afterwards replies just update it.
     */
    private BoutiqueSalesAllListTextImplBlock mBoutiqueSalesAllListTextImplBlock;
    private String mBlockID;
    private ProgressAlertDialog mDialog;
    private int DEFAULT_RECORD_NUM = 20;//默认每页20个

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy, so Instance()
     * returns null outside that span.
     */
    private static BoutiqueSalesAllList mSelf = null;

    private int mCurrPageIndex = -1;// 当前页
    private int mTotalPageNum = 1; // 总页数
    /**
     * 1 from the end of onCreate until onDestroy, 0 otherwise; read through status().
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.book_main_page);
        getIntentData();
        mSelf = this;
        // 默认显示20个
        mCurrPageIndex = -1;
        // A start index of -1 asks for the first page, and request code 18 routes the reply to the
        // matching branch of handleResult; mCurrPageIndex stays -1 until initData sets it to 1.
        CM_Utility.Get(18, CM_Utility.buildGetBlockContentParam(mBlockID, mCurrPageIndex, DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_SALES_ALLLIST);

        // The dialog stays up until handleResult dismisses it on every outcome of the request.
        mDialog = new ProgressAlertDialog(this);
        mDialog.initDialog();
        mDialog.show();
        status = 1;
    }

    /**
     * Builds the single text block: one display string per content item, its last "catalogName"
     * parameter (null for a null item or one without that parameter), so rows line up with the
     * content list. The block is still created with an empty string list for an empty content list.
     */
    private void initData() {
        CatalogInfo_Block mBlockData = null;
        if (mBlockContent != null)
            mBlockData = mBlockContent.getBlock();
        if(mBlockData != null){
            ArrayList<CatalogInfo_ContentInfo> mContentInfoList = mBlockData.getContentInfoList();
            ArrayList<CatalogInfo_ContentParam> mContentParamList = null;
            if(mContentInfoList != null){
                int mContentInfoListNum = mContentInfoList.size();
                int mContentParamListNum = 0;
                CatalogInfo_ContentInfo mContentInfo = null;
                ArrayList<String> mDataList = new ArrayList<String>();
                String mCatalogName;
                for(int i=0; i<mContentInfoListNum; i++){
                    mContentInfo = mContentInfoList.get(i);
                    mCatalogName = null;
                    if(mContentInfo != null){
                        mContentParamList = mContentInfo.getContentParamList();
                        if(mContentParamList != null){
                            mContentParamListNum = mContentParamList.size();
                            for(int j=0; j<mContentParamListNum; j++){
                                if(mContentParamList.get(j).getName().equalsIgnoreCase("catalogName")){
                                    // Spaces, '|' and ideographic spaces in the name become ". ",
                                    // so "A B" is shown as "A. B".
                                    mCatalogName = regx(mContentParamList.get(j).getValue(), ". ");
                                }
                            }
                        }

                    }
                    mDataList.add(mCatalogName);
                }
                mBoutiqueSalesAllListTextImplBlock = new BoutiqueSalesAllListTextImplBlock(BoutiqueSalesAllList.this, mDataList, mBlockData.getBlockName(), mBlockData.getBlockID(), mContentInfoList);
                mBlocks.add(mBoutiqueSalesAllListTextImplBlock);
            }
        }
        //总数不是每页个数的整数倍时，页数加一
        mTotalPageNum = mBlockContent.getTotalRecordCount() / DEFAULT_RECORD_NUM;
        if(mBlockContent.getTotalRecordCount() % DEFAULT_RECORD_NUM != 0) mTotalPageNum ++;
        // After the first load the screen is on page 1; later replies do not recompute
        // mTotalPageNum.
        mCurrPageIndex = 1;
    }

    private void initView() {
        if (mBlockContent != null && mBlockContent.getBlock() != null) {
            this.setTitle(mBlockContent.getBlock().getBlockName());
        }
        mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        // The background is painted on the scroll view's parent, not on the list layout.
        ViewGroup mViewGroup = (ViewGroup) findViewById(R.id.book_main_page_scrollview).getParent();
        mViewGroup.setBackgroundColor(Color.rgb(222, 231, 247));
        for (int i = 0; i < mBlocks.size(); i++) {
            if (mBlocks.get(i) != null)
                mLinearLayout.addView(mBlocks.get(i).getBlockView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.status = 0;
        if (mBoutiqueSalesAllListTextImplBlock != null)
            mBoutiqueSalesAllListTextImplBlock.clearDump();
        mBoutiqueSalesAllListTextImplBlock = null;
        // mBlocks becomes null only when it held blocks; an empty list is left in place.
        if (mBlocks != null && !mBlocks.isEmpty()) {
            for (int i = 0; i < mBlocks.size(); i++) {
                if(mBlocks.get(i) != null)
                    mBlocks.get(i).clearDump();
            }
            mBlocks = null;
        }
        mLinearLayout = null;
        mBlockID = null;
        if (mBlockContent != null)
            mBlockContent.clear();
        mBlockContent = null;
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog.clear();
            mDialog = null;
        }
        mSelf = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false only when no response code is available; request 0 is ignored, and a "-2" code
     * shows the server's message and closes the screen.
     */
    public boolean handleResult(int request) {

        if (request == 0) {
            return true;
        }

        String responseCode = CM_Utility.getResponseCode(request);
        if (responseCode == null) {
            mDialog.dismiss();
            (new ErrorDialog(BoutiqueSalesAllList.this))
                    .showErrorDialog(false);
            this.finish();
            return false;
        } else if (responseCode.equals("-2")) {
            mDialog.dismiss();
            Toast
                    .makeText(BoutiqueSalesAllList.this, CM_Utility.getResponseInfo(responseCode)
                            , Toast.LENGTH_SHORT).show();
            this.finish();
            return true;
        }

        if (request == 18) {
            // Any code other than "0" shows the error text (when there is any) and closes the
            // screen instead of showing a partial page.
            if (!responseCode.equalsIgnoreCase("0")) {
                mDialog.dismiss();
                String errStr = CM_Utility.getResponseInfo(responseCode);
                if (errStr != null && errStr.length() > 0) {
                    Toast.makeText(BoutiqueSalesAllList.this, errStr,
                            Toast.LENGTH_SHORT).show();
                }
                BoutiqueSalesAllList.this.finish();
                return true;
            } else {
                BlockContent_XMLDataParser mBlockContent_XMLDataParser = new BlockContent_XMLDataParser(
                        CM_Utility.getSaxData(request, "null"));
                mBlockContent = mBlockContent_XMLDataParser.getBlockContent();
                if(mBlockContent == null){
                    mDialog.dismiss();
                    (new ErrorDialog(BoutiqueSalesAllList.this)).showErrorDialog(false);
                    BoutiqueSalesAllList.this.finish();
                    return true;
                }

                // This split decides between a first build and a page change: the first reply
                // creates the block and views, later ones refill the existing block.
                if (mBoutiqueSalesAllListTextImplBlock == null) {
                    initData();
                    initView();
                } else {
                    CatalogInfo_Block mTempBlock = mBlockContent.getBlock();
                    if (mTempBlock != null) {
                        mBoutiqueSalesAllListTextImplBlock.updateContentList(mTempBlock.getContentInfoList());
                    }
                    // Scrolling back to the top means each new page starts at its first row.
                    if (mLinearLayout != null)
                        mLinearLayout.scrollTo(0, 0);
                }
                mDialog.dismiss();
            }
        }
        return true;
    }

    public static BoutiqueSalesAllList Instance() {
        return mSelf;
    }

    protected View.OnClickListener mFirstPageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first page is requested with start index -1, the same request onCreate sends.
            mCurrPageIndex = 1;
            CM_Utility.Get(18, CM_Utility.buildGetBlockContentParam(mBlockID, -1, DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_SALES_ALLLIST);
            mDialog.show();
        }
    };

    protected View.OnClickListener mPrevPageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mCurrPageIndex--;
            // The index drops before the request is sent; going back from page 3 makes it 2 and
            // asks for records starting at (2 - 1) * 20 + 1 = 21.
            CM_Utility.Get(18, CM_Utility.buildGetBlockContentParam(mBlockID, (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM + 1, DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_SALES_ALLLIST);
            mDialog.show();
        }
    };

    protected View.OnClickListener mNextPageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Start index is the first record after the current page: on page 1 this asks from 21,
            // and the index then moves to 2 before the reply arrives.
            CM_Utility.Get(18, CM_Utility.buildGetBlockContentParam(mBlockID, mCurrPageIndex * DEFAULT_RECORD_NUM + 1, DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_SALES_ALLLIST);
            mDialog.show();
            mCurrPageIndex++;
        }
    };

    protected View.OnClickListener mLastPageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With 3 total pages this asks from (3 - 1) * 20 + 1 = 41 and marks page 3 as current.
            CM_Utility.Get(18, CM_Utility.buildGetBlockContentParam(mBlockID, (mTotalPageNum - 1) * DEFAULT_RECORD_NUM + 1, DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_SALES_ALLLIST);
            mDialog.show();
            mCurrPageIndex = mTotalPageNum;
        }
    };

    private void getIntentData() {
        Intent mIntent = this.getIntent();
        // Null when the intent lacks the extra, and that null is passed straight into the request
        // built in onCreate.
        mBlockID = mIntent.getStringExtra("BLOCKID");
    }

    /**
     * The character class matches a space, a literal '|' and the ideographic space U+3000, and
     * replaceAll substitutes every match; for example "Top 10" with ". " becomes "Top. 10".
     */
    public static String regx(String text, String replace) {
        Pattern pat = Pattern.compile("[ |\u3000]");
        Matcher matcher = pat.matcher(text);
        return matcher.replaceAll(replace);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        return super.onKeyDown(keyCode, ev);
    }

    public int status() {
        return this.status;
    }
}
