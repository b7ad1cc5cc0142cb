/*
 * Shows a two-column grid of underlined names like AuthorBlock, but with no header because
 * BaseBlock receives an empty name, and with no fixed grid height. Tapping a name opens
 * AuthorIntroduce and passes along the page and block ids. The five-argument constructor sets
 * those ids after initView has already run. This still works because the listeners read the fields
 * only when a tap happens.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.AuthorIntroduce;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class AuthorBlockMore extends BaseBlock {
	
	private static final String Tag = "AuthorBlockMore";
	private static final int NUM_COLUMNS = 2;
	
	private GridView mGrid;
	private GridBlockAdapter mAdapter;
	private String mChannelID;
	
	public void clearDump(){
		super.clearDump();
		mAdapter = null;
		mGrid = null;
	}
	
	public AuthorBlockMore(Context contextBlock, ArrayList<Entry> lists,
			String channelID) {
		// The empty name makes BaseBlock.initView skip the header separator, and haveMore is
		// false.
		super(contextBlock, "", false);
		mChannelID = channelID;
		mAdapter = new GridBlockAdapter(mContextBlock, lists);
		initView();
	}
	
	public AuthorBlockMore(Context contextBlock, ArrayList<Entry> lists,
			String channelID, String pageID, String blockId) {
		this(contextBlock,lists,channelID );
		// Assigned after this(...) has run initView. The click listener reads mPageId and mBlockId
		// at tap time, so it sees these values.
		mPageId = pageID;
		mBlockId = blockId;
	}
	
	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.grid_block_view,null);
			
	}

	@Override
	public void moreAction() {	
		
		Intent i = new Intent();
		i.setClass(mContextBlock, MoreActionView.class);
		i.putExtra("blockID", mBlockId);
		i.putExtra("blockType", mBlockType);
		i.putExtra("blockName", mBlockName);
		i.putExtra("CATALOGID", mChannelID);
		i.putExtra("PAGE_ID_TAG", mPageId);
	    // The block id is sent twice, under "blockID" and "BLOCK_ID_TAG".
	    i.putExtra("BLOCK_ID_TAG", mBlockId); 
		mContextBlock.startActivity(i);
	}

	private void initView(){
		mGrid = (GridView) mLinearLayout.findViewById(R.id.grid_block_layout);
		mGrid.setFocusable(false);
		mGrid.setAdapter(mAdapter);		
		// Ceiling division, so 3 entries give 2 rows. Here the count is only logged and the grid
		// height is left to the layout.
		int rowNum = mAdapter.getCount()/NUM_COLUMNS;
		int mod = mAdapter.getCount()%NUM_COLUMNS;
		if(mod > 0){
			rowNum++;
		}
		NLog.d(Tag, "row Number:"+rowNum);
		
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Unlike AuthorBlock, nothing catches exceptions thrown in this handler.
				Entry entry = (Entry) mAdapter.getItem(position);
				String anuthorId = entry.id;
					
				Intent intent = new Intent(mContextBlock, AuthorIntroduce.class);
				intent.putExtra("authorID", anuthorId);
				NLog.e(Tag, "author Id:"+anuthorId);
					
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
					
				mContextBlock.startActivity(intent);	
				
			}
		} );
	}
	
	/**
	 * A non-static inner class, so getView inflates through the enclosing block's mInflater, which
	 * BaseBlock's constructor sets.
	 */
	public class GridBlockAdapter extends BaseAdapter {
		private ArrayList<Entry> mList;
		public GridBlockAdapter(Context mContextBlock, ArrayList<Entry> lists ){
			this.mList = lists;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Entry entry = mList.get(position);
			
			TextView tv;
			if(convertView == null){
				tv = (TextView) mInflater.inflate(R.layout.book_classic_item, null);
			}else{
				tv = (TextView) convertView;
			}			
			 tv.setText(android.text.Html.fromHtml("<u>" + entry.name + "</u>"));					 
			return tv;
		}
		public final int getCount() {
			return mList.size();
		}
		
		public final Object getItem(int position) {
			return mList.get(position);
		}
		
		public final long getItemId(int position) {
			return position;
		}
	}
	
}
