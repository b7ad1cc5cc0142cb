/*
 * Shows one subject's description followed by a list of its content names. The catalog ID, content
 * ID and title come from the intent. onCreate sends request 19 and keeps a progress dialog up
 * until handleResult gets the reply. On a "0" response handleResult parses a CatalogContent, then
 * initData builds the list block and initView adds the description text and the blocks to the
 * layout. Any other outcome dismisses the dialog and closes the screen, and onDestroy releases
 * every reference and resets the static instance.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BookAbstractListOneTextImplBlock;
import com.renvilia.reader.ui.content.CatalogContent;
import com.renvilia.reader.ui.content.CatalogContent_ContentInfo;
import com.renvilia.reader.ui.content.CatalogContent_XMLDataParser;

import java.util.ArrayList;

public class BoutiqueSubjectDetail extends ScreenManager {
    private CatalogContent mCatalogContent;
    private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
    private LinearLayout mLinearLayout;
    private ProgressAlertDialog dialog;
    private String mCatalogID;
    private String mContentID;
    private String mTitle;
    protected ViewGroup mViewGroup;
    /**
     * Static handle to the live screen, cleared in onDestroy, returned by Instance().
     */
    private static BoutiqueSubjectDetail mSelf = null;

    /**
     * 1 from the end of onCreate until onDestroy, 0 otherwise.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.book_main_page);
        getIntentData();
        mSelf = this;
        // Missing IDs fall back to fixed values, so a request is always sent even for an intent
        // without extras.
        if (mCatalogID == null)
            mCatalogID = "200";
        if (mContentID == null)
            mContentID = "758";

        // Request code 19 ties this call to the request == 19 branch of handleResult; the two -1
        // arguments are passed through unchanged.
        CM_Utility.Get(19, CM_Utility.buildGetCatalogContentParam(mCatalogID,
                mContentID, -1, -1), CM_ActivityList.BOUTIQUE_SUB_DETAIL);
        dialog = new ProgressAlertDialog(this);
        dialog.initDialog();
        dialog.show();
        status = 1;
    }

    private void initData() {
        if (mCatalogContent != null) {
            ArrayList<CatalogContent_ContentInfo> contentInfoList = mCatalogContent
                    .getContentInfoList();
            if (contentInfoList != null) {
                int number = contentInfoList.size();
                ArrayList<String> mDataList = new ArrayList<String>();
                for (int i = 0; i < number; i++) {
                    // One row per content item in list order, so each row index matches the
                    // contentInfoList index handed to the block.
                    mDataList.add(contentInfoList
                            .get(i).getContentName());
                }
                // No block is created for an empty list, leaving only the description on screen.
                if (number > 0) {
                    BaseBlock block = new BookAbstractListOneTextImplBlock(
                            this, mDataList, contentInfoList);
                    mBlocks.add(block);
                }
            }
        }
    }

    private void initView() {
        mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        // The background is painted on the list layout's direct parent.
        mViewGroup = (ViewGroup) mLinearLayout.getParent();
        mViewGroup.setBackgroundColor(Color.rgb(222, 231, 247));
        LayoutInflater aLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View aView = aLayoutInflater.inflate(
                R.layout.boutiquesubdetail_text, null);
        TextView mTextView = (TextView) aView
                .findViewById(R.id.boutiquesubdetail_textview);
        // The description is added before the blocks, so it always sits above the list.
        mTextView.setText(mCatalogContent.getDescription());
        mLinearLayout.addView(mTextView);
        for (int i = 0; i < mBlocks.size(); i++) {
            if (mBlocks.get(i) != null)
                mLinearLayout.addView(mBlocks.get(i).getBlockView());
        }
        // The title comes from the intent and is null when the extra was absent.
        this.setTitle(mTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.status = 0;
        mLinearLayout = null;
        // mBlocks becomes null only when it held blocks.
        if (mBlocks != null && !mBlocks.isEmpty()) {
            for (int i = 0; i < mBlocks.size(); i++) {
                if (mBlocks.get(i) != null)
                    mBlocks.get(i).clearDump();
            }
            mBlocks = null;
        }
        if (mCatalogContent != null)
            mCatalogContent.clear();
        mCatalogContent = null;
        mCatalogID = null;
        mContentID = null;
        mTitle = null;
        mViewGroup = null;
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog.clear();
            dialog = null;
        }
        mSelf = null;
        // Asks the runtime to collect the objects released just above.
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Returns false only when no response code exists; request 0 is ignored, and "-2" shows the
     * server's message and finishes.
     */
    public boolean handleResult(int request) {

        if (request == 0) {
            return true;
        }

        String responseCode = CM_Utility.getResponseCode(request);
        if (responseCode == null) {
            dialog.dismiss();
            (new ErrorDialog(BoutiqueSubjectDetail.this))
                    .showErrorDialog(false);
            this.finish();
            return false;
        } else if (responseCode.equals("-2")) {
            dialog.dismiss();
            Toast.makeText(BoutiqueSubjectDetail.this, CM_Utility.getResponseInfo(responseCode)
                    , Toast.LENGTH_SHORT).show();
            this.finish();
            return true;
        }

        if (request == 19) {
            // Any code other than "0" shows the error text, if there is any, and closes the
            // screen.
            if (!responseCode.equalsIgnoreCase("0")) {
                dialog.dismiss();
                String errStr = CM_Utility.getResponseInfo(responseCode);
                if (errStr != null && errStr.length() > 0) {
                    Toast.makeText(BoutiqueSubjectDetail.this, errStr,
                            Toast.LENGTH_SHORT).show();
                }
                BoutiqueSubjectDetail.this.finish();
                return true;
            } else {

                CatalogContent_XMLDataParser mCatalogContentParser = new CatalogContent_XMLDataParser(
                        CM_Utility.getSaxData(request, "null"));
                mCatalogContent = mCatalogContentParser.getCatalogContent();
                // A reply that does not parse is treated like a network error: the error dialog is
                // shown and the screen closes.
                if(mCatalogContent == null){
                    dialog.dismiss();
                    (new ErrorDialog(BoutiqueSubjectDetail.this)).showErrorDialog(false);
                    BoutiqueSubjectDetail.this.finish();
                    return true;
                }
                // Only one request is ever sent, so the view is built once; the dialog is
                // dismissed after the views exist.
                initData();
                initView();
                dialog.dismiss();
            }
        }
        return true;
    }

    public static BoutiqueSubjectDetail Instance() {
        return mSelf;
    }

    private void getIntentData() {
        Intent mIntent = this.getIntent();
        mCatalogID = mIntent.getStringExtra("CATALOG_ID_TAG");
        mContentID = mIntent.getStringExtra("CONTENT_ID_TAG");
        mTitle = mIntent.getStringExtra("TITLE_TAG");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        return super.onKeyDown(keyCode, ev);
    }

    public int status() {
        return this.status;
    }

}
