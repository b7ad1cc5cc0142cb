/*
 * Shows the Entry list as a PhotoGallery2 carousel under a title holding the author's name.
 * Tapping the centred item opens a book abstract screen. Tapping the title opens a magazine or
 * author introduction, chosen by the catalog id. "More" opens AuthorIntroduce. The four-argument
 * BaseBlock constructor sets mBaseCatalogId before initView. initLinearLayout creates mGallery,
 * and this constructor then uses it.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.renvilia.reader.ui.AuthorIntroduce;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.MagzineIntroduce;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.PhotoGallery2;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class AuthorRecommendBlock extends BaseBlock {
	private static final String Tag = "AuthorRecommendBlock";
	private PhotoGallery2 mGallery;
	private PhotoGallery2.CircleImageAdapter mAdapter;
	private String mAuthorName;
	private String mAuthorId;
	private Gallery mList;
	private String mChannelID;
	
	
	public void clearDump(){
		super.clearDump();
		mAdapter = null;
		mGallery = null;
		mAuthorName = null;
		mAuthorId = null;
		mList = null;
	}
	
	public AuthorRecommendBlock(Context contextBlock, String blockName,
			ArrayList<Entry> lists, String authorName, String channelID ,String authorId,boolean isMore) {
		// The super call runs initLinearLayout, which assigns mGallery. mGallery has no field
		// initializer, so the value survives into this constructor body.
		super(contextBlock, blockName, isMore,channelID );
	
		mAuthorName = authorName;
		mAuthorId = authorId;
		mList = mGallery.getGallery();
		// Inner-class creation: the adapter is bound to this particular mGallery instance.
		mAdapter = mGallery.new CircleImageAdapter(mContextBlock, lists);				
		mChannelID = channelID;
		initView();

	}
	
	@Override
	protected void initLinearLayout() {
		mGallery = new PhotoGallery2(mContextBlock);
		mLinearLayout = mGallery.getLinearLayout();
		
	}
	
	
	@Override
	public void moreAction() {
		Intent intent = null;
		intent = new Intent(mContextBlock, AuthorIntroduce.class);
		intent.putExtra("authorID", mAuthorId);
		mContextBlock.startActivity(intent);
	}
	
	@Override
	public void refreshBolckView() {
		// Tells the gallery its data changed so the items are redrawn, for example after images
		// arrive.
		mAdapter.notifyDataSetChanged();
	}

	private void initView(){
		mList.getLayoutParams().height = (int) mContextBlock.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_height2);
		int fadding = (int) mContextBlock.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_fadingEage);
		mList.setFadingEdgeLength(fadding);
		mList.setFocusable(false);
		mGallery.setAdapter(mAdapter);
		// The title is hidden with GONE, but its text and click listener are still set.
		mGallery.setTopTextVisiable(View.GONE);
		mGallery.setTopText(mAuthorName);
		
		mGallery.getTopText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	
				if (mAuthorId != null) {

					Intent intent = null;
					 // Catalog id "3", compared ignoring case, opens MagzineIntroduce with
					 // serialID. Any other id, or null, opens AuthorIntroduce with authorID.
					 if (mBaseCatalogId != null
							&& mBaseCatalogId.equalsIgnoreCase("3")) {
						intent = new Intent(mContextBlock, MagzineIntroduce.class);
						intent.putExtra("serialID", mAuthorId);
					} else {
						intent = new Intent(mContextBlock, AuthorIntroduce.class);
						intent.putExtra("authorID", mAuthorId);
					}

					mContextBlock.startActivity(intent);
				}
			}
		});
		
		
		final Gallery gallery = mGallery.getGallery();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// A tap acts only on the currently selected item, or on any item when the
					// gallery holds fewer than 3. With 5 items and position 1 selected, a tap on
					// position 2 starts nothing here.
					if(gallery.getSelectedItemPosition()== position ||gallery.getCount() < 3){					
						Entry entry = mAdapter.getListItem(position);
						String contentId = entry.id;
						NLog.e(Tag, "Content id: "+ contentId );
						Intent intent;
						// Channel "47" opens PhysicalBookAbstract and any other channel opens
						// BookAbstract. Both receive the same extras.
						if(mChannelID!= null && mChannelID.equalsIgnoreCase("47")){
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
				}catch (Exception e){
					e.printStackTrace();
				}
					
			}

		});	
	
		// With 3 or more items the second item is selected so that neighbours show on both sides.
		// With 1 or 2 items the first is selected. An empty list leaves the selection untouched.
		if (mList.getAdapter().getCount() > 2) 
			mList.setSelection(1);
		else if (mList.getAdapter().getCount() > 0)
			mList.setSelection(0);
	}

	
}
