/*
 * Two-button text block whose look-all action opens BoutiqueSalesDetail with the title and text
 * from the constructor, while its transact and more actions do nothing. The three fields keep
 * those constructor arguments for that intent, and clearDump drops them.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.ui.BoutiqueSalesDetail;

public class BoutiqueSalesTwoButtonsTextImplBlock extends TwoButtonTextBlock {

	private Context mContext;

	private String mBlockName;

	private String mText;

	@Override
	public void clearDump() {
		super.clearDump();
		mBlockName = null;
		mText = null;
		mContext = null;
	}

	public BoutiqueSalesTwoButtonsTextImplBlock(final Context context,
			String title, String data, boolean hasMoreItem) {
		super(context, title, data, hasMoreItem);
		this.mContext = context;
		this.mBlockName = title;
		this.mText = data;
	}
	
	protected void transactButtonClickEvent(){
		
	}
	
	public void moreAction() {
		
	}
	
	protected void lookAllButtonClickEvent(){
		Intent intent = new Intent(mContext, BoutiqueSalesDetail.class);
		intent.putExtra("BOUTIQUE_SALE_BLOCK_TAG", mBlockName);
		intent.putExtra("BOUTIQUE_SALE_TEXT_TAG", mText);
		mContext.startActivity(intent);

	}
}
