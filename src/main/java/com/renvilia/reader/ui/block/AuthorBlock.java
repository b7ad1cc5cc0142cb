/*
 * Builds a block that shows a list of Entry items as underlined names in a two-column GridView.
 * BaseBlock's constructor first inflates the root layout through initLinearLayout and adds the
 * header. This constructor then stores the channel and wraps the list in GridBlockAdapter.
 * initView sizes the grid from the row count and makes each tapped name open AuthorIntroduce with
 * that entry's id. The header's "more" link opens MoreActionView with the block's id, type, name
 * and channel.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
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

public class AuthorBlock extends BaseBlock {

	private static final String Tag = "AuthorBlock";
	/**
	 * Static, so every AuthorBlock shares it. Each initView overwrites it from a dimension
	 * resource, and GridBlockAdapter.getView reads it at draw time. 25 applies only until the
	 * first initView.
	 */
	private static int authorblockTextHeight = 25;
	private static final int NUM_COLUMNS = 2;
	
	private GridView mGrid;
	private GridBlockAdapter mAdapter;
	/**
	 * Pixel height of one grid row, read from a dimension resource. initView multiplies it by the
	 * row count.
	 */
	private int mHeight;	//item height
	private String mChannelID;
	
	public void clearDump(){
		super.clearDump();
		mAdapter = null;
		mGrid = null;
	}
	
	public AuthorBlock(Context contextBlock, String blockName,
			ArrayList<Entry> lists, String channelID, boolean more) {
		// The super constructor calls initLinearLayout before mChannelID and mAdapter are
		// assigned, so initLinearLayout must not use them.
		super(contextBlock, blockName, more);
		mChannelID = channelID;		
		mAdapter = new GridBlockAdapter(mContextBlock, lists);
		initView();
	}
	
	@Override
	protected void initLinearLayout() {
		// Inflated with no parent. BaseBlock.initView then inserts the header at index 0 of this
		// layout.
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.grid_block_view, null);		
	}
	@Override
	public void moreAction() {
		Intent i = new Intent();
		i.setClass(mContextBlock, MoreActionView.class);
		i.putExtra("blockID", mBlockId);
		i.putExtra("blockType", mBlockType);
		i.putExtra("blockName", mBlockName);
		i.putExtra("CATALOGID", mChannelID);
		mContextBlock.startActivity(i);
	}
	
	public static class GridBlockAdapter extends BaseAdapter {
		private ArrayList<Entry> mList;
		private LayoutInflater mInflater;
		
		public GridBlockAdapter(Context mContextBlock, ArrayList<Entry> lists ){
			this.mList = lists;
			this.mInflater = (LayoutInflater) mContextBlock
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Entry entry = mList.get(position);			
			TextView tv;
			if(convertView == null){
				tv = (TextView) mInflater.inflate(R.layout.book_classic_item_author, null);
			}else{
				tv = (TextView) convertView;
			}
			 // Sets the row height in pixels to the shared static value.
			 tv.setHeight(authorblockTextHeight);
			 // The name is wrapped in <u> and parsed as HTML to underline it. A null name shows as
			 // the text "null".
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
			// The position doubles as the item id.
			return position;
		}
	}

	private void initView(){
		mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.AuthorBlock_row_height_new);
		authorblockTextHeight = (int)mContextBlock.getResources().getDimension(R.dimen.AuthorBlock_text_height);
		mGrid = (GridView) mLinearLayout.findViewById(R.id.grid_block_layout);
		mGrid.setFocusable(false);
		mGrid.setAdapter(mAdapter);		
		// Ceiling division: 5 entries give 5/2 = 2 with remainder 1, so there are 3 rows. 4
		// entries give exactly 2 rows.
		int rowNum = mAdapter.getCount()/NUM_COLUMNS;
		int mod = mAdapter.getCount()%NUM_COLUMNS;
		if(mod > 0){
			rowNum++;
		}
		NLog.e(Tag, "row Number:"+rowNum);
		
		// Fixes the grid height to rowNum × mHeight, for example 3 × mHeight. When the context's
		// toString contains "MoreActionView", the layout's own height is kept instead.
		if(mContextBlock!= null && !mContextBlock.toString().contains("MoreActionView")){
			mGrid.getLayoutParams().height = mHeight * rowNum;
		}
		
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any exception from the item lookup or startActivity is printed and swallowed, so
				// a bad tap does nothing.
				try{
					Entry entry = (Entry) mAdapter.getItem(position);
					String anuthorId = entry.id;
					
					Intent intent = new Intent(mContextBlock, AuthorIntroduce.class);
					intent.putExtra("authorID", anuthorId);
					NLog.e(Tag, "author Id:"+anuthorId);
					mContextBlock.startActivity(intent);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} );
	}
	
}
