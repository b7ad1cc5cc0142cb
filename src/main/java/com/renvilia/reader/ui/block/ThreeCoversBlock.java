/*
 * Shows book covers in a horizontal gallery and opens a book summary screen when a cover is
 * tapped. Construction depends on order: the gallery must exist before the field initialiser reads
 * its inner Gallery, and the adapter is built and wired in initView only after super() returns.
 * The catalog id from the constructor picks which summary screen opens and is passed on to the
 * "more" screen.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.PhotoGallery2;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class ThreeCoversBlock extends BaseBlock{
	private PhotoGallery2.CircleImageAdapter mAdapter;
	/**
	 * Must stay without an initialiser: even "= null" here would run after super() returns, wipe
	 * the gallery set during construction and make the next field's initialiser throw.
	 */
	private PhotoGallery2 mGallery;
	// mGallery is created by initLinearLayout() during the super constructor
	private Gallery mList = mGallery.getGallery();
	
	@Override
	public void clearDump() {
		// After this the block holds no adapter or gallery, so a later refreshBolckView or
		// initView would dereference null.
		super.clearDump();
		mAdapter=null;
		mGallery=null;
		mList=null;
		mChannelID=null;
	}
	/**
	 * Null-checked before use on a tap; "47", in any letter case, sends taps to
	 * PhysicalBookAbstract.
	 */
	private String mChannelID;
	public ThreeCoversBlock(Context context, String blockName,ArrayList<Entry> entrys) {
		// Falls back to catalog id "0", which opens BookAbstract on a tap.
		this(context, blockName, entrys, "0");
	}
	public ThreeCoversBlock(Context context, String blockName,ArrayList<Entry> entrys,String catalogId){
		super(context, blockName, true,catalogId);
		// The adapter is an inner class of this gallery instance, so it can only be built once
		// mGallery exists.
		mAdapter = mGallery.new CircleImageAdapter(mContextBlock,entrys);
		mChannelID=catalogId;
		// Needs mAdapter and mChannelID set first, since it installs the adapter and its click
		// listener reads the id.
		initView();
	}

	@Override
	protected void initLinearLayout() {
		mGallery=new PhotoGallery2(mContextBlock);
		mLinearLayout=mGallery.getLinearLayout();
	}
	@Override
	public void refreshBolckView() {
		mAdapter.notifyDataSetChanged();		
	}
	@Override
	public void moreAction() {
		Intent intent = new Intent(mContextBlock,MoreActionView.class);
		intent.putExtra("blockID", mBlockId);
		intent.putExtra("blockType", mBlockType);
		intent.putExtra("blockName", mBlockName);
		intent.putExtra("CATALOGID", mChannelID);
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);
		mContextBlock.startActivity(intent);
	}
	private void initView(){
		mList.getLayoutParams().height = (int) mContextBlock.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_height2);
		int galleryY =(int)mContextBlock.getResources().getDimension(R.dimen.ThreeCoverBlock_GalleryPadding_top);
		mList.setPadding(0, galleryY, 0, 0);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setFocusable(false);
		mGallery.setTopTextVisiable(View.GONE);
		mGallery.setAdapter(mAdapter);
		final Gallery gallery=mGallery.getGallery();
		AdapterView.OnItemClickListener itemListener=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try{				
					// only the selected cover opens, unless fewer than three covers are shown
					if (gallery.getSelectedItemPosition() == position || gallery.getCount() < 3) {
						Entry entry = mAdapter.getListItem(position);
						String contentId=entry.id;
						Intent intent;
						// Any other value, such as the default "0" or null, falls through to
						// BookAbstract.
						if(mChannelID!=null&&mChannelID.equalsIgnoreCase("47")){
							intent = new Intent(mContextBlock, PhysicalBookAbstract.class);
							intent.putExtra("SpecialArea_ID", mBaseCatalogId);
						}else{							
							intent = new Intent(mContextBlock, BookAbstract.class);
							intent.putExtra("SpecialArea_ID", mBaseCatalogId);
						}
						intent.putExtra("CONTENT_ID_TAG", contentId);
						intent.putExtra("PAGE_ID_TAG", mPageId);
						intent.putExtra("BLOCK_ID_TAG", mBlockId);
						mContextBlock.startActivity(intent);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		gallery.setOnItemClickListener(itemListener);
		
		// Preselects the middle cover: 5 covers give selection 1, 2 covers give 0, and an empty
		// adapter leaves the selection unset.
		if (mList.getAdapter().getCount() > 2) {
			mList.setSelection(1);
		} else if (mList.getAdapter().getCount() > 0) {
			mList.setSelection(0);
		}
	}
}
