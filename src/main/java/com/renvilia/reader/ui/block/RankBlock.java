/*
 * Shows a numbered ranking of book entries inside a block. One list of items is shared by two
 * adapters: the first is attached to the inner list here, and the second is handed to the base
 * block. Both render each row as its rank number, label and data. Tapping a row through either
 * adapter opens a book summary screen, choosing the physical-book screen when the kind is 47, and
 * passes along the content id and the block's page, block and catalog ids. The "more" action packs
 * catalog and ranking parameters into an intent for the main screen.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.CMListView;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class RankBlock extends BaseBlock
{
    /**
     * Pixel height of one row, read from a dimension resource and truncated to int.
     * setListViewHeight multiplies it by the row count.
     */
    private int mHeight;
    private ListView mList;
    private RankBlockAdapter mAdapter;
    /**
     * An inner, non-static class, so its per-row click handler can read this block's kind and ids
     * directly.
     */
    private RankBlockAdapter2 mAdapter2;

    private String mCatalogId;// 对应更多页面
    private String mRankType;
    private String mRankTime;
    /**
     * Ranking kind. A value of 47 sends row taps to the physical book screen, and moreAction
     * passes the value as tab_type.
     */
    private int mKind;
    /**
     * The short constructor leaves this and mCpID null, so moreAction then puts null extras under
     * their keys.
     */
    private String mPhysicalRankType;
    private String mCpID;
    @Override
    public void clearDump()
    {
    	super.clearDump();
    	this.mAdapter=null;
    	this.mAdapter2=null;
    	// The positioning and focus methods below check for a null list, so they can still be
    	// called after this cleanup.
    	this.mList=null;
    	
    	mCatalogId=null;
    	mRankType=null;
    	mRankTime=null;
    }
    
    public RankBlock(Context context, String title, boolean more,
            ArrayList<Entry> items, String catalogId)
    {
        super(context, title, more, catalogId);
        mAdapter = new RankBlockAdapter(mContextBlock, items);
        mAdapter2 = new RankBlockAdapter2(mContextBlock, items);
        // Both adapters wrap the same items list, so their counts always match. The base block
        // receives the second adapter, whose rows carry their own click listeners, while the inner
        // list uses the first.
        super.mAdapter = mAdapter2;
        mCatalogId = catalogId;
        // Default ranking parameters. Kind 0 means row taps open the ordinary book screen.
        mRankType = "0";
        mRankTime = "0";
        mKind = 0;
        // Must run after the fields are set, because it reads mLinearLayout, which
        // initLinearLayout supplies.
        initView();
    }
    
    public RankBlock(Context context, String title, boolean more,
            ArrayList<Entry> items, String catalogId,String rankType,String rankTime,int kind,String physicalRankType,String CpID)
    {
        super(context, title, more, catalogId);
        mAdapter = new RankBlockAdapter(mContextBlock, items);
        mAdapter2 = new RankBlockAdapter2(mContextBlock, items);
        super.mAdapter = mAdapter2;
        mCatalogId = catalogId;
        mRankType = rankType;
        mRankTime = rankTime;
        mKind = kind;
        mPhysicalRankType=physicalRankType;
        mCpID = CpID;
        initView();
    }
    
    @Override
    protected void initLinearLayout()
    {
        // Inflated without a parent. initView then looks up the inner list inside this layout.
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list,
                null);
    }
    
    @Override
    public void moreAction()
    {
        Intent dlIntent = new Intent();
        dlIntent.putExtra("catalogId", mCatalogId);
        dlIntent.putExtra("tab_type", mKind);
        dlIntent.putExtra("tab_ranktime", mRankTime);
        dlIntent.putExtra("tab_ranktype", mRankType);
        dlIntent.putExtra("tab_physicalranktype", mPhysicalRankType);
        dlIntent.putExtra("tab_cpid", mCpID);
        // The ranking page can only be opened through a live main screen instance. Otherwise the
        // request is dropped and only logged.
        if (NewMainScreen.Instance_2()!=null) {
			NewMainScreen.Instance_2().startRankFromMore(dlIntent);
		}
		else {
		    NLog.i("RankBlock", "NewMainScreen.Instance() == null");
		}

    }
    
    public void setListViewHeight()
    {
        // Sizes the list so every row shows without scrolling. For example, a 60 px row with 10
        // entries gives a height of 600.
        mList.getLayoutParams().height = mHeight * (mAdapter.getCount());
    }
    
    private void initView()
    {
        mHeight = (int) (mContextBlock.getResources()
                .getDimension(R.dimen.ListItem_height_layout));
        // The layout must hold a CMListView under this id, or the cast throws.
        mList = (CMListView) mLinearLayout.findViewById(R.id.block_inner_list);
        // The list starts out not focusable. setFocusTrue turns focus back on once the list has
        // rows.
        mList.setFocusable(false);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                try
                {
                    // The attached adapter is mAdapter, so position indexes straight into the
                    // shared items list.
                    Entry entry = (Entry) mList.getAdapter().getItem(position);
                    String contentId = entry.id;
                    
                    Intent intent = null;
                    // kind 47 is the physical book ranking
                    if (mKind == 47)
                    {
                        intent = new Intent(mContextBlock,
                                PhysicalBookAbstract.class);
                        intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                    }
                    else
                    {
                        intent = new Intent(mContextBlock, BookAbstract.class);
                        intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                    }
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("PAGE_ID_TAG", mPageId);
                    intent.putExtra("BLOCK_ID_TAG", mBlockId);
                    mContextBlock.startActivity(intent);
                }
                catch (Exception e)
                {
                    // Any failure here, such as a bad cast or the activity not starting, is
                    // printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        });
    }
    public void setListFirstPo(){
    	if(mList!=null)mList.setSelection(0);
    }
    public void setListLastPo(){
    	// Selects the last row, at index count minus one, which is 4 for five rows.
    	if(mList!=null) mList.setSelection(mList.getCount()-1);
    }

    public void setFocusFalse(){
    	// Focus is only changed when the list actually has rows.
    	if(mList!=null&&mList.getCount()>0) mList.setFocusable(false);
    }

    public void setFocusTrue(){
    	if(mList!=null&&mList.getCount()>0) mList.setFocusable(true);
    }
    
    /**
     * Static, so it keeps no reference to the block. Its rows only display data; taps are handled
     * by the list's item listener.
     */
    private static final class RankBlockAdapter extends BaseAdapter
    {
        protected Context mContext;
        protected LayoutInflater mInflater;
        protected ArrayList<Entry> mItems;
        
        public RankBlockAdapter(Context context, ArrayList<Entry> items)
        {
            mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }
        
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Entry entry = mItems.get(position);
            ViewCache views = new ViewCache();
            // A fresh row is inflated on every call; convertView is never reused.
            View v = mInflater.inflate(R.layout.rank_block_item, parent, false);
            
            views.label = (TextView) v.findViewById(R.id.rank_block_item_label);
            views.data = (TextView) v.findViewById(R.id.rank_block_item_data);
            // The tag must be set before bindView, which reads the cached text views back from it.
            v.setTag(views);
            bindView(v, entry, position);
            v.setBackgroundResource(R.drawable.list_item_bg);
            return v;
        }
        
        protected void bindView(View v, Entry entry, int position)
        {
            ViewCache views = (ViewCache) v.getTag();
            // Prefixes the one-based rank, so position 0 with label "Alpha" shows "1.Alpha".
            String c = String.valueOf(position + 1) + ".";
            c = c + entry.label;
            views.label.setText(c);
            views.data.setText(entry.data);
        }
        
        public int getCount()
        {
            
            return mItems.size();
        }
        
        public Object getItem(int position)
        {
            return mItems.get(position);
        }
        
        public long getItemId(int position)
        {
            // The item id is simply the row position.
            return position;
        }
        
        static class ViewCache
        {
            public TextView label;
            public TextView data;
        }
    }
    
    /**
     * Uses the same row layout and text as RankBlockAdapter, but each row handles its own tap
     * instead of relying on a list item listener.
     */
    private final class RankBlockAdapter2 extends BaseAdapter
    {
        protected Context mContext;
        protected LayoutInflater mInflater;
        protected ArrayList<Entry> mItems;
        
        public RankBlockAdapter2(Context context, ArrayList<Entry> items)
        {
            mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }
        
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Entry entry = mItems.get(position);
            ViewCache views = new ViewCache();
            View v = mInflater.inflate(R.layout.rank_block_item, parent, false);
            
            views.label = (TextView) v.findViewById(R.id.rank_block_item_label);
            views.data = (TextView) v.findViewById(R.id.rank_block_item_data);
            v.setTag(views);
            bindView(v, entry, position);
            v.setBackgroundResource(R.drawable.list_item_bg);
            // position is final, so at tap time the listener looks up the entry at that index in
            // the shared list.
            v.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Entry entry=mItems.get(position);
                    String contentId = entry.id;
					Intent intent;
					// Same routing as the list's item listener: kind 47 opens the physical book
					// screen and any other kind opens the ordinary one, with the same extras.
					if (mKind == 47) {
						intent = new Intent(mContextBlock,
								PhysicalBookAbstract.class);
						intent.putExtra("SpecialArea_ID", mBaseCatalogId);
					} else {
						intent = new Intent(mContextBlock, BookAbstract.class);
						intent.putExtra("SpecialArea_ID", mBaseCatalogId);
					}
					intent.putExtra("CONTENT_ID_TAG", contentId);
					intent.putExtra("PAGE_ID_TAG", mPageId);
					intent.putExtra("BLOCK_ID_TAG", mBlockId);
					mContextBlock.startActivity(intent);
                
                }
            });
            return v;
        }
        
        protected void bindView(View v, Entry entry, int position)
        {
            ViewCache views = (ViewCache) v.getTag();
            // Same rank format as the first adapter, so both lists number their rows identically.
            String c = String.valueOf(position + 1) + ".";
            c = c + entry.label;
            views.label.setText(c);
            views.data.setText(entry.data);
        }
        
        public int getCount()
        {
            
            return mItems.size();
        }
        
        public Object getItem(int position)
        {
            return mItems.get(position);
        }
        
        public long getItemId(int position)
        {
            return position;
        }
        
        class ViewCache
        {
            public TextView label;
            public TextView data;
        }
    }
    
}
