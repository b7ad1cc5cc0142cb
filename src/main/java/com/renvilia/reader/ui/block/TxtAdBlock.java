/*
 * Shows a text-ad block in a ViewFlipper: one inner layout holds a daily sign-up area and an ad
 * area. Tapping the ad opens the book summary for the book id stored in the ad area's tag, and
 * tapping the sign-up area posts a CM_Utility request for CM_ActivityList.BOOK_MAIN_PAGE. changeAd
 * advances the flipper only when more than one ad was supplied.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.content.model.TxtAd;

import java.util.ArrayList;

public class TxtAdBlock extends BaseBlock {
	private ArrayList<TxtAd> mTxtAdList;
	private ViewFlipper vf;
	/**
	 * This private field hides any same-named base field inside this class; it and mBlock_Id are
	 * the fixed ids sent with the ad's book summary intent.
	 */
	private String mPageId = "-99";
	private String mBlock_Id = "-1";
	private View.OnClickListener mAdOnClickListener,mDaySignOnClickListener;

	public TxtAdBlock(Context context, ArrayList<TxtAd> adInfoList) {
		super(context, "", false);
		mTxtAdList = adInfoList;
		initView();
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.ad_block, null);
		vf=(ViewFlipper)mLinearLayout.findViewById(R.id.viewFlipperWidget);
	}

	@Override
	public void moreAction() {
	}

	private void initView() {
		mAdOnClickListener = new AdOnClickListener();
		mDaySignOnClickListener = new DaySignOnClickListener();
		RelativeLayout  in_adLayout = (RelativeLayout) mInflater.inflate(R.layout.ad_block_inner, null);
		LinearLayout  daySignUpLayout = (LinearLayout)in_adLayout.findViewById(R.id.daySignUp_layout);
		// The sign-up area is wired whether or not any ads exist.
		daySignUpLayout.setOnClickListener(mDaySignOnClickListener);
		LinearLayout  adLayout = (LinearLayout)in_adLayout.findViewById(R.id.ad_layout);
		TextView adContentView = (TextView)adLayout.findViewById(R.id.ad_content);
		// A null or empty list hides only the ad area.
		if(mTxtAdList != null && mTxtAdList.size() > 0){
			// Every ad writes to the same views, so later ads overwrite earlier ones: with A
			// (content "x", book "1") then B (both empty), the text stays "x", the tag and
			// listener stay "1", but focusability follows B and becomes false.
			for(TxtAd info : mTxtAdList){
                 // ad
                if(info.txtAdContent != null && info.txtAdContent.trim().length() != 0) {
                	adContentView.setText(info.txtAdContent);
                }
                if(info.txtBookId != null && info.txtBookId.trim().length() != 0){
            		adLayout.setTag(info.txtBookId);
            		adLayout.setFocusable(true);
            		adLayout.setOnClickListener(mAdOnClickListener);
            	}else{
            		adLayout.setFocusable(false);
            	}
			}
		}else{
			adLayout.setVisibility(View.GONE);
		}
		
		vf.addView(in_adLayout);
	}
	
	@Override
	public void clearDump() {
		super.clearDump();
		if (mTxtAdList != null) {
			mTxtAdList.clear();
		}
		// After this, an ad tap would send a null page id.
		mPageId = null;
		mBlockId = null;
	}

	public void changeAd() {
		// Needs at least two ads; with zero or one, the flipper is left as it is.
		if (mTxtAdList != null && mTxtAdList.size()>1){
			vf.showNext();
		}
	}
	
	private class AdOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The book id stored by initView.
			String contentId = (String)v.getTag();
			Intent  intent = new Intent(mContextBlock, BookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("PAGE_ID_TAG", mPageId);
			intent.putExtra("BLOCK_ID_TAG", mBlock_Id);
			mContextBlock.startActivity(intent);
		}
	}

	private class DaySignOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			CM_Utility.Post(96,
					null, CM_ActivityList.BOOK_MAIN_PAGE);
		}
	}

}
