/*
 * Lists catalog names from a set of content infos and opens BoutiqueSalesDetail for the tapped
 * one. updateContentList replaces the stored list and gives the parent one name per entry, so row
 * ids index back into that list. The click handler reads the catalog id and name from the entry's
 * parameters and sends them together with the block id. clearDump clears every entry and then the
 * list itself, and these are the objects the caller passed in.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.ui.BoutiqueSalesDetail;
import com.renvilia.reader.ui.content.CatalogInfo_ContentInfo;
import com.renvilia.reader.ui.content.CatalogInfo_ContentParam;

import java.util.ArrayList;

public class BoutiqueSalesAllListTextImplBlock extends ListWithOneTextBlock {

	private Context mContext;

	private String mBlockID;

	private ArrayList<CatalogInfo_ContentInfo> mContentInfoList;

	public BoutiqueSalesAllListTextImplBlock(Context context,
			ArrayList<String> titleList, String title,
			String blockID,ArrayList<CatalogInfo_ContentInfo> mData) {
		// The parent gets no block name and no more item; the first rows come from titleList, not
		// from mData.
		super(context, null, titleList, false);
		this.mContext = context;
		this.mBlockID = blockID;
		this.mContentInfoList = mData;
	}

	@Override
	public void clearDump() {
		super.clearDump();
		mContext = null;
		mBlockID = null;
		if (mContentInfoList != null && !mContentInfoList.isEmpty()) {
			for (int i = 0; i < mContentInfoList.size(); i++) {
				mContentInfoList.get(i).clear();
			}
			mContentInfoList.clear();
		}
		mContentInfoList = null;
	}
	protected void listViewItemClickEvent(AdapterView<?> parent,
			View view,
			int position,
			long id) {
		
		String mCatalogID = null;
		String mCatalogName = null;
		// id is used as an index into mContentInfoList. Each entry adds exactly one row, so rows
		// line up with it.
		ArrayList<CatalogInfo_ContentParam> mContentParamList = mContentInfoList.get((int)id).getContentParamList();
		// Names match without regard to case, and a later match overwrites an earlier one; a
		// missing parameter leaves its extra null.
		if(mContentParamList != null){
			final int number = mContentParamList.size();
			for(int i = 0; i < number; i++){
				if(mContentParamList.get(i).getName() != null && mContentParamList.get(i).getName().equalsIgnoreCase("catalogID")){
					mCatalogID = mContentParamList.get(i).getValue();
				}
				if(mContentParamList.get(i).getName() != null && mContentParamList.get(i).getName().equalsIgnoreCase("catalogName")){
					mCatalogName = mContentParamList.get(i).getValue();
				}
			}
		}
		// The block id comes from the constructor, not from the tapped entry.
		Intent intent = new Intent(mContext, BoutiqueSalesDetail.class);
		intent.putExtra("CATALOGID_TAG", mCatalogID);
		intent.putExtra("BLOCKID_TAG",mBlockID);
		intent.putExtra("TITLE_TAG", mCatalogName);
		mContext.startActivity(intent);

	}
	
	/**
	 * Example: for three entries where the second lacks catalogName, the names are name1, null,
	 * name3; a null list passes null to updateDataList.
	 */
	public void updateContentList(ArrayList<CatalogInfo_ContentInfo> list){
		mContentInfoList = list;
		ArrayList<String> mDataList = null;
		if(mContentInfoList != null){
			final int number = mContentInfoList.size();
			mDataList = new ArrayList<String>();
			for(int i = 0; i < number; i++){
				ArrayList<CatalogInfo_ContentParam> mContentParamList = mContentInfoList.get(i).getContentParamList();
				String mName = null;
				if(mContentParamList != null){
					final int mContentParamListNumber = mContentParamList.size();
					for(int j = 0; j < mContentParamListNumber; j++){
						if(mContentParamList.get(j).getName() != null && mContentParamList.get(j).getName().equalsIgnoreCase("catalogName")){
							mName = mContentParamList.get(j).getValue();
						}
					}		
				}
				mDataList.add(mName);
			}
		}
		super.updateDataList(mDataList);
	}
	
	@Override
	public void moreAction() {
	}
}
