/*
 * Runs the purchase flow for paid content. startGetContentProductInfo sends request 50. The
 * product-info result then returns at once when the content is already ordered; otherwise it opens
 * a confirmation dialog showing the fee and coupon text. Confirming shows a progress dialog and
 * sends request 51 or 77, depending on the calling activity. handleSubscribeContentResult closes
 * the progress dialog, shows a toast and, on failure, closes the calling reader. The content ID,
 * chapter ID and activity must be stored, by startGetContentProductInfo or the six-argument
 * handler, before the dialog callbacks run, because those callbacks read them later.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.content.ContentProductInfo;

public class SubscribeBook {
	private static SubscribeBook instance = null;
	/**
	 * Context of the last instance created; it is static, so getInstance compares against it and
	 * the dialog and toasts use it.
	 */
	private static Context mContext = null;
    private static ProgressDialog mDialog;
    private String mContentID,mChapterID;
    private CM_ActivityList mActivity;
    /**
     * Set from outside; when it is true, the next successful subscription shows the catalog-name
     * message and then resets it.
     */
    private static boolean mSubscribe;
    
    public static boolean isMSubscribe() {
		return mSubscribe;
	}

	public static void setMSubscribe(boolean mFlag) {
		SubscribeBook.mSubscribe = mFlag;
	}

	private SubscribeBook(Context context)
    {
        mContext = context;
        mDialog = CircleProgressDialog.getInstance(mContext);
    }
    
    /**
     * Makes a new instance only when the context differs from the stored one; passing the same
     * context again returns the existing object with its stored IDs.
     */
    public static SubscribeBook getInstance(Context context)
    {
        if(context != mContext)
        {
        	instance = new SubscribeBook(context);
        }  
        
        return instance;
    }
    
    public void startGetContentProductInfo(String contentID,String chapterID,String BookName,String Magid,CM_ActivityList activity)
    { 
    	mContentID = contentID;
    	mChapterID = chapterID;
    	mActivity = activity;
    	// request 50: get content product info
    	CM_Utility.Get(50, 
                CM_Utility.buildGetContentProductInfoParam(null,contentID,chapterID),activity);
    }
    
    /**
     * Overwrites the stored IDs and activity first, so the dialog callbacks act on this content,
     * then delegates.
     */
    public boolean handleGetContentProductInfoResult(ContentProductInfo mContentProductInfo,String contentID,String chapterID,String BookName,String Magid,CM_ActivityList activity)
    { 
    	mContentID = contentID;
    	mChapterID = chapterID;
    	mActivity = activity;
    	return handleGetContentProductInfoResult(mContentProductInfo);
    }
    
    /**
     * Returns true only when the content is already ordered. It returns false both for null info
     * and after opening the subscription dialog, whose outcome comes later through the subscribe
     * request.
     */
    public boolean handleGetContentProductInfoResult(ContentProductInfo mContentProductInfo)
    {
    	NLog.e("handleGetContentProductInfoResult", "handleGetContentProductInfoResult");
    	if (mContentProductInfo != null)
		{
			if (mContentProductInfo.getIsOrdered())
			{
				// already ordered, no need to subscribe
				return true;
			}
			else
			{
				String tempPoductID = mContentProductInfo.getProductID();
				String tempCatalogID = mContentProductInfo.getCatalogID();
				String tempFeeInfo = mContentProductInfo.getProductFeeDescription();
				String tempCouponInfo = mContentProductInfo.getCouponInfo();
				startSubscribeContent2(tempPoductID,tempCatalogID,tempFeeInfo,tempCouponInfo);
				NLog.e("handleGetContentProductInfoResult", "tempProductID: " + tempPoductID + "tempCatalogID: " + tempCatalogID
						+"tempFeeInfo: " + tempFeeInfo + "tempCouponInfo: " + tempCouponInfo);
			}
			return false;
		}else
		{
    	return false;
		}
    	
    }
    
    // counts multi-byte characters as width 2
    private int getLength(String s) {
		int valueLength = 0;
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i + 1);
			if (temp.getBytes().length > 1) {
				valueLength = valueLength + 2;
				continue;
			}
			valueLength++;
		}
		return valueLength;
	}
    
    
    private void startSubscribeContent2(final String productID,final String catalogID, String feeInfo,String couponInfo)
    {
    	NLog.e("handleGetContentProductInfoResult", "startSubscribeContent2");
    	String mTempString = "";
    	mTempString += couponInfo;
    	mTempString += feeInfo;
        if (mTempString == null)
        {
        	mTempString = mContext.getString(R.string.chapterlist_read_confirm);
        }
        
        String boutique_reserve_confirm = mContext.getString(R.string.boutique_reserve_confirm);
        String boutique_reserve_cancel = mContext.getString(R.string.boutique_reserve_cancel);
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.error_dialog_subscribe_book, null);
        TextView tv_feeInfo = (TextView) dialogView.findViewById(R.id.DialogText_feeInfo);
        TextView tv_space = (TextView) dialogView.findViewById(R.id.DialogText_space);
        TextView tv_couponInfo = (TextView) dialogView.findViewById(R.id.DialogText_couponInfo);
        
        tv_couponInfo.setText(couponInfo);

        // With no coupon text, the coupon line and the spacer are hidden, leaving only the fee
        // text to place.
        if (couponInfo == null || couponInfo.trim().equals("")) {
			tv_couponInfo.setVisibility(View.GONE);
			tv_space.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) tv_feeInfo
					.getLayoutParams();

			int length = getLength(feeInfo);

			// short fee text is centered vertically
			if (length<=28) {

				mParams.topMargin = (int) mContext.getResources().getDimension(
						R.dimen.subscrib_center);
			}
		}
        
        tv_feeInfo.setText(feeInfo);
        
        new AlertDialog.Builder(mContext)
		.setView(dialogView)
		.setPositiveButton(boutique_reserve_confirm, new DialogInterface.OnClickListener() { 
			 public void onClick(DialogInterface dialog, int whichButton) {
				 // The progress dialog is shown before the request, and
				 // handleSubscribeContentResult later closes it.
				 mDialog.show();
				 // For these three activities the request ends with -1. Every other caller sends
				 // request 77 with the reader's current page index, or 0 when no BookReader
				 // instance exists.
				 if(mActivity == CM_ActivityList.DOWNLOADINGNEWTEST || mActivity == CM_ActivityList.COMIC_READER || mActivity == CM_ActivityList.MAGZINEREADER){
					 	CM_Utility.Get(51, 
				                CM_Utility.buildSubscribeContentParam(productID,mContentID,mChapterID,null,catalogID,-1),mActivity);
				 }else{
				    int mCurChapPageIndex = 0;
					 if(BookReader.Instance() != null)
					 {
						 mCurChapPageIndex = BookReader.Instance().getCurrPageIndex();
					 }
					CM_Utility.Get(77, 
			                CM_Utility.buildSubscribeContentParam2(productID,mContentID,mChapterID,null,catalogID,mCurChapPageIndex),mActivity);
				 }
			 }
		})
		.setNegativeButton(boutique_reserve_cancel, new DialogInterface.OnClickListener() { 
			 public void onClick(DialogInterface dialog, int whichButton) {
				// Declining while reading online turns off the automatic system bookmark before
				// closing the reader. For other activities it only closes the dialog.
				if(mActivity == CM_ActivityList.READ_ONLINE)
				{
					BookReader.ADD_SYSBOOKMARK= false;
					NLog.e("BookReader", "BookReader.ADD_SYSBOOKMARK: " + BookReader.ADD_SYSBOOKMARK);
					if(BookReader.mSelf != null)
					{
						BookReader.mSelf.finish();
					}
					
				}else if(mActivity == CM_ActivityList.DOWNLOADINGNEWTEST){
					
				}
			 }
		}).show();
    }
    
    public boolean handleSubscribeContentResult(boolean status1)
    {
    	// For the download screen the progress dialog is left showing here.
    	if(mActivity != CM_ActivityList.DOWNLOADINGNEWTEST){
    		mDialog.dismiss();
    	}
    	if(status1)
    	{
    		if(mSubscribe){
    			// The special message is shown once, then the flag is cleared so later successes
    			// use the plain message.
    			Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success1)+DownloadNewTest.Instance().getMCatalogName()+mContext.getString(R.string.boutique_reserve_success2),Toast.LENGTH_SHORT).show();
    			mSubscribe = false;
    		}else{
    			Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success),Toast.LENGTH_SHORT).show();
    		}
    	   	
    	}else
    	{
    		Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_failed),Toast.LENGTH_SHORT).show();
    		// On failure the reader that asked for the content is closed, and bookmarking is
    		// turned off first so no bookmark is saved on exit. The download screen stays open.
    		if(mActivity == CM_ActivityList.READ_ONLINE)
			{
				BookReader.ADD_SYSBOOKMARK= false;
				NLog.e("BookReader", "BookReader.ADD_SYSBOOKMARK: " + BookReader.ADD_SYSBOOKMARK);
				if(BookReader.mSelf != null)
				{
					BookReader.mSelf.finish();
				}
			}else if (mActivity == CM_ActivityList.DOWNLOADINGNEWTEST) {

			}else if (mActivity == CM_ActivityList.COMIC_READER) {
				if (ComicReader.Instance() != null) {
					ComicReader.Instance().needAddBookMark(false);
					ComicReader.Instance().finish();
				}

			}
    	}
    	// Returns the status it was given, so callers can chain on it.
    	return status1;
    	
    }
}
