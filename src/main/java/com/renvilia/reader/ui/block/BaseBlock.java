/*
 * Abstract base for content blocks. It holds the context, inflater, ids and a root LinearLayout
 * that each subclass builds in initLinearLayout. Every constructor ends in initView, which calls
 * initLinearLayout and then, if the block has a name, puts a header at the top with an optional
 * "more" link that calls moreAction. Entry and OrderEntry are plain data holders. clearDump drops
 * references so they can be released.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public abstract class BaseBlock {

	private final static String Tag = "BaseBlock";
	protected Context mContextBlock;
	protected LayoutInflater mInflater;
	/**
	 * Subclasses that declare their own mAdapter hide this field, so clearDump here nulls only
	 * this one.
	 */
	public ListAdapter mAdapter = null;
	protected ArrayList<Entry> mBaseList;
	protected BaseAdapter mBaseAdapter;
	
	protected String mBlockId;
	protected String mPageId;
	protected String mBlockType;
	public boolean mHaveMore;
	public String mBlockName;
	/**
	 * Set to true in every constructor, but initView decides on the header from mBlockName, not
	 * from this flag.
	 */
	protected boolean mHaveSeparator;
	public String mBaseCatalogId;
	
	protected LinearLayout mLinearLayout;

	protected View mSeparator;
	
	/**
	 * When set it is the same object as mSeparator. It stays null unless the block has a name and
	 * mHaveMore is true, and getMoreTextView requires it to be non-null.
	 */
	public LinearLayout mMore;
	
	protected abstract void initLinearLayout();
	public abstract void moreAction();
	
	public void clearDump(){
		mContextBlock = null;
		mInflater = null;
		mBlockId = null;
		mBlockType = null;		
		mBlockName = null;
		mAdapter = null;		
		mBaseCatalogId = null;
		mSeparator = null;
		mMore = null;
		mLinearLayout = null;
		// clear() empties the list object itself, so any other holder of the same list also sees
		// it empty.
		if(mBaseList != null){
			mBaseList.clear();
		}
		mBaseList = null;
		mBaseAdapter = null;
		mPageId = null;
	}
	
	/**
	 * The second argument is stored as the block name, and that name decides whether a header is
	 * built.
	 */
	public BaseBlock(Context context, String phoneBlockId, boolean haveMore){
		this.mContextBlock = context;
		this.mInflater = (LayoutInflater)mContextBlock.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mBlockName = phoneBlockId;
		this.mHaveMore = haveMore;
		this.mHaveSeparator = true;
		this.mBlockId = null;
		this.mBlockType = null;
		mBaseCatalogId = null;
		this.mPageId = null;
		// Called from the constructor, so a subclass's initLinearLayout runs before that
		// subclass's field initializers and constructor body. Subclass fields are still at their
		// defaults at that point.
		initView();
	}

	
	public BaseBlock(Context context,String blockName, boolean haveMore , String blockCatalogId){
		this.mContextBlock = context;
		this.mInflater = (LayoutInflater)mContextBlock.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mBlockName = blockName;
		this.mHaveMore = haveMore;
		this.mHaveSeparator = true;
		this.mBlockId = null;
		this.mBlockType = null;
		this.mBaseCatalogId = blockCatalogId;
		this.mPageId = null;
		initView();
	}
	

	/**
	 * Leaves mBlockName null, so no header is built.
	 */
	public BaseBlock(Context context, boolean haveMore){
		this.mContextBlock = context;
		this.mInflater = (LayoutInflater)mContextBlock.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mHaveMore = haveMore;
		this.mHaveSeparator = true;
		this.mBlockId = null;
		this.mBlockType = null;
		this.mBaseCatalogId = null;
		this.mPageId = null;
		initView();
	}
	
	public void setBlockId(String mBlockId) {
		this.mBlockId = mBlockId;
	}
	
	public String getBlockId(){
		return mBlockId;
	}

	public void setPageId(String pageId) {
		this.mPageId = pageId;
	}
	public String getPageId(){
		return mPageId;
	}
	
	public void setBlockType(String mBlockType) {
		this.mBlockType = mBlockType;
	}
	
	public String getBlockType(){
		return this.mBlockType;
	}
	
	public String getBlockName(){
		return mBlockName;
	}

	public static final class OrderEntry{
		public String contentId;
		public String contentName;
		public String orderId;
		public String cpOrderId;
		public String cpId;
		public String cpName;		
	}
	
	public static final class Entry {

		public String id;
		public String name;
		public String bookScore;
		public String authorId;
		public String catalogId;
		public String pos; // positions to show
		public String label;
		public String data;
		public int icon; // the big icon's resource id
		public int iconSmall;// the little icon's resource id
		public int isUpdate;
		public String iconUrl;
		public String iconUrlBig; // the url of the Big icon which download from
									// internet
		public String iconUrlSmall; // the url of the little icon which download
									// from internet
		public String count;
		public String layoutType;
		public String contentId;
		public String contentType;
		public String chapterId;
		public String contentName;
		public Intent intent;

		public boolean parent;
		public String singlePrice;
		public String PromotionDesc;
		public String cpPrice;
		public String DiscountAmount;
		public String cpDiscount;
	}

	/**
	 * A field initializer, so it already exists when a constructor body calls initView.
	 */
	private View.OnClickListener mMoreClickListener = new View.OnClickListener() {
		public void onClick(View sv) {
			moreAction();
		}
	};

	// init the LinearLayout which be the View of this class
	private void initView() {
		initLinearLayout();
		// A header is built only for a non-null, non-empty name.
		if (mBlockName != null && mBlockName.length() != 0 ) {		
			mSeparator= (LinearLayout) mInflater.inflate(R.layout.block_item_separator, null);
			
			TextView separatorText = (TextView)mSeparator.findViewById(R.id.block_separator_comm);
			separatorText.setText(mBlockName);
			
			if (mHaveMore ) {					
				// The "more" link lives inside the separator layout, so mMore simply refers to
				// that layout.
				mMore= (LinearLayout) mSeparator;
				
				TextView mBaseMore = (TextView)mSeparator.findViewById(R.id.more);
					mBaseMore.setVisibility(View.VISIBLE);					
					mBaseMore.setFocusable(false);
					mBaseMore.setOnClickListener(mMoreClickListener);			
			}
			// Index 0 places the header above any content initLinearLayout added. With a null root
			// the header is built but never attached.
			if(mLinearLayout != null)
				mLinearLayout.addView(mSeparator, 0);
		}		
	}

	/**
	 * refresh block view in order to update image 
	 */
	public void refreshBolckView(){
		NLog.e(Tag, "base refreshBolckView()");
	}
	
	/**
	 * get the view of block. 
	 * @return
	 */
	public View getBlockView(){
		return mLinearLayout;
	}
	
	/**
	 * get the textview of more.Set the OnclickListener.
	 * @return
	 */
	public TextView getMoreTextView(){	      	        
        return (TextView) mMore.findViewById(R.id.more);
	}
	
	/**
	 * No-op hooks that subclasses may override.
	 */
	public void setFocusFalse(){};
	
	public void setFocusTrue(){};
	
	public void setListFirstPo(){};
	
	public void setListLastPo(){};
	
	
}
