/*
 * Builds one row of description text and a confirm button for a batch purchase. The constructor
 * parses the count and inflates the row straight away, and getView returns it. A button tap sends
 * a subscribe request through CM_Utility.Get with the stored ids and count, routing the result to
 * mResultActivity. Unless that target is CHAPTER_PRODUCTINFO, the ChapterProductInfo instance is
 * finished.
 */
package com.renvilia.reader.ui.block;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.ChapterProductInfo;
import com.renvilia.reader.ui.R;

public class BatchProductInfoBlock {
	
	/**
	 * After this call getView returns null.
	 */
	public void clearDump()
	{
		mContext = null;
		mContentID = null;
		mCatalogID = null;
		mChapterID = null;
		mFeeDescription = null;
		mProductID = null;
		mInflater = null;
		mBatchProductInfoItem = null;
	}
	
	/**
	 * count must be a decimal integer string: "3" gives 3, while null or non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public BatchProductInfoBlock(Context Context, CM_ActivityList ResultActivity, ProgressDialog ProgressDialog, String ContentID, String CatalogID, String ChapterID, String ProductID, String FeeDescription, String count) {
		mContext = Context;
		mResultActivity = ResultActivity;
		mContentID              = ContentID;
		mCatalogID              = CatalogID;
		mFeeDescription         = FeeDescription;
		mProductID              = ProductID;
		mChapterID              = ChapterID;
		mCount					= Integer.parseInt(count);
		// Context here is the parameter, and the static constant is reached through it.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initView();
	}
	
	public View getView() {
		return mBatchProductInfoItem;
	}
	
	private void initView() {

		mBatchProductInfoItem              = mInflater.inflate(R.layout.text_one_button_item, null);
		TextView  BatchProductInfoDesp     = (TextView)  mBatchProductInfoItem.findViewById(R.id.text);
		BatchProductInfoDesp.setText(mFeeDescription);
		
		Button BatchProductInfoButton      = (Button) mBatchProductInfoItem.findViewById(R.id.button);
		BatchProductInfoButton.setText(mContext.getString(R.string.boutique_reserve_confirm));
		BatchProductInfoButton.setOnClickListener(mBatchProductInfoButtonClickListener);
	}
	
	private Context        					    mContext;
	private CM_ActivityList   				    mResultActivity;
	private String							    mProductID;
	private String							    mContentID;
	private String							    mCatalogID;
	private String							    mChapterID;
	private String                              mFeeDescription;
	private LayoutInflater                      mInflater;
	private View                                mBatchProductInfoItem;
	private int                                 mCount;

	private void startSendSubscribe(){
		// Builds the subscribe parameters from the ids and mCount, with null in the fourth
		// position, and routes the result to mResultActivity.
		CM_Utility.Get(51, CM_Utility.buildSubscribeContentParam(mProductID, mContentID, mChapterID, null, mCatalogID, mCount), mResultActivity);
		// When the result target is some other screen, the ChapterProductInfo instance is finished
		// right after sending. When the target is CHAPTER_PRODUCTINFO, that screen stays open.
		if(mResultActivity != CM_ActivityList.CHAPTER_PRODUCTINFO){
			ChapterProductInfo.Instance().finish();
		}
	}

	/**
	 * A field initializer, so it exists before the constructor calls initView, which attaches it
	 * to the button.
	 */
	android.view.View.OnClickListener mBatchProductInfoButtonClickListener = new android.view.View.OnClickListener() {
		public void onClick(View sv) {
			startSendSubscribe();
		}
	};
};
