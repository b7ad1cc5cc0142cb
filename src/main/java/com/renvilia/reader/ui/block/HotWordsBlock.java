/*
 * Shows a block of entries as a two-column grid of underlined names, sized to fit all its rows,
 * and routes taps to other screens. The constructors wrap the entries in GridBlockAdapter and then
 * call initView, which finds the grid inside mLinearLayout (inflated from grid_block_view by
 * initLinearLayout), attaches the adapter and sets the grid height. Tapping a cell starts
 * HotWordsIntroduce with that entry's id and name, while moreAction starts MoreActionView with the
 * block's id, type, name and channel id.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.HotWordsIntroduce;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class HotWordsBlock extends BaseBlock {
    private static final int NUM_COLUMNS = 2;

    /**
     * Shared by every instance and by the static adapter; it holds 25 until the first initView
     * overwrites it with the AuthorBlock_text_height dimension in pixels.
     */
    private static int authorblockTextHeight = 25;

    private GridView mGrid;

    private GridBlockAdapter mAdapter;
    
    private String mChannelID;
    
    private int mHeight;

    public HotWordsBlock(Context context, String blockName,
    		ArrayList<Entry> entrys, String channelID, boolean more) {
        super(context, blockName,more);
        mChannelID=channelID;
        mAdapter = new GridBlockAdapter(mContextBlock, entrys);
        initView();
    }
    
    /**
     * Same as the other constructor but also records blockId, which the click handler and
     * moreAction send as "blockID"; both read it only at tap time.
     */
    public HotWordsBlock(Context context, String blockName,
    		ArrayList<Entry> entrys, String channelID, boolean more, String blockId) {
        super(context, blockName,more);
        mChannelID=channelID;
        mAdapter = new GridBlockAdapter(mContextBlock, entrys);
        mBlockId = blockId;
        
        initView();
    }
    
    /**
     * Drops the adapter and grid references after the base cleanup, so the grid cannot be used
     * after this.
     */
    @Override
    public void clearDump() {
    	super.clearDump();
    	mAdapter = null;
    	mGrid = null;
    }

    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout) mInflater.inflate(
                R.layout.grid_block_view, null);
    }
    
    @Override
    public void moreAction(){
        Intent intent = new Intent(mContextBlock, MoreActionView.class);
        intent.putExtra("blockID", mBlockId);
        // 区块列表类型
        intent.putExtra("blockType", mBlockType);
        // 标题名称
        intent.putExtra("blockName", mBlockName);
        intent.putExtra("CATALOGID", mChannelID);
        mContextBlock.startActivity(intent);
    }

    private void initView() {
    	mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.AuthorBlock_row_height_new);
    	authorblockTextHeight = (int)mContextBlock.getResources().getDimension(R.dimen.AuthorBlock_text_height);
        
        mGrid = (GridView) mLinearLayout.findViewById(R.id.grid_block_layout);
        mGrid.setFocusable(false);
        mGrid.setAdapter(mAdapter);

        // Rounds the entry count up to whole rows, e.g. 5 entries give 5/2 = 2 plus 1 for the
        // remainder, 3 rows.
        int row_count = mAdapter.getCount()/NUM_COLUMNS;
        if (mAdapter.getCount() % NUM_COLUMNS > 0) {
            row_count += 1;
        }
        // The fixed height (rows times AuthorBlock_row_height_new) is applied only when the
        // context's string form does not contain "MoreActionView"; otherwise the layout's own
        // height stays.
        if (mContextBlock != null && !mContextBlock.toString().contains("MoreActionView")) {
            mGrid.getLayoutParams().height = mHeight * row_count;
        }

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
            		long id) {
                // Any exception while reading the entry or starting the activity is printed and
                // the tap is ignored.
                try {
                	Entry ent = (Entry) mAdapter.getItem(position);
                    String pageId = ent.id;
                    String pageName = ent.name;
                    Intent intent = new Intent(mContextBlock, HotWordsIntroduce.class);
                    intent.putExtra("mHotwordsId", pageId);
                    intent.putExtra("mHotwordsName", pageName);
                    intent.putExtra("blockID", mBlockId);
                    mContextBlock.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    
    public static class GridBlockAdapter extends BaseAdapter {
    	private ArrayList<Entry> mList;
    	
    	private LayoutInflater mInflater;
    	
    	public GridBlockAdapter(Context context, ArrayList<Entry> list) {
    		mList = list;
    		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	
        @Override
        public final int getCount() {
            return mList.size();
        }

        @Override
        public final Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Entry item =  mList.get(position);
			TextView textView;
			// A recycled cell is reused as a TextView without reinflating; its height and text are
			// set again for the new position.
			if (convertView == null) {
				textView = (TextView) mInflater.inflate(R.layout.book_classic_item_author, null);
			} else {
			    textView = (TextView) convertView;
			}
			textView.setHeight(authorblockTextHeight);
            // Wraps the name in u tags so Html.fromHtml renders it underlined.
            textView.setText(Html.fromHtml("<u>" + item.name + "</u>"));
			return textView;
		}

    }
}
