/*
 * Shows a list of bookmark entries as a block whose ListView is sized to fit every row, and opens
 * the matching reader when a row is tapped. The constructor builds a MyBookmarkBlockAdapter over
 * the given entries and then wires up the list. That wiring needs mLinearLayout to have been
 * inflated from single_list by initLinearLayout before the constructor body runs. A tap reads the
 * Entry at that position and turns its fields into the extras of a reader Intent, while a long
 * press stores the Entry as the list's tag for the context menu registered on the list.
 */
package com.renvilia.reader.ui.block;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.book.BookReader;

import java.util.ArrayList;

public class MyBookmarkBlock extends BaseBlock {
    
    /**
     * Intent extra key under which moreAction passes mBlockName to Reader.SystemBookmark.
     */
    public static final String BLOCK_NAME = "block_name";
    private static final String Tag = "MyBookmarkBlock";
    private MyBookmarkBlockAdapter mAdapter;
    private ListView mList;
    /**
     * Height of one list row in pixels, read from ListItem_height_layout and used to size the
     * whole list.
     */
    private int mHeight;
    private Context mContext;
    
    /**
     * Calls the base cleanup first, then drops the list, adapter and context, so the block must
     * not be used after this.
     */
    public void clearDump() {
        super.clearDump();
        mList = null;
        mAdapter = null;
        mContext = null;
    }
    
    public MyBookmarkBlock(Context context, String blockName, ArrayList<Entry> entrys, String catalogId, boolean more) {
        super(context, blockName, more, catalogId);
        mContext = context;
        // The adapter is built on mContextBlock from the base class, while mContext keeps the
        // constructor argument for the toast below; the adapter must exist before
        // initListViewAndData, which attaches it and counts its rows.
        mAdapter = new MyBookmarkBlockAdapter(mContextBlock, entrys);
        initListViewAndData(entrys);
    }
    
    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.single_list, null);
    }
    
    @Override
    public void moreAction() {
        Intent intent = new Intent(mContextBlock, Reader.SystemBookmark.class);
        intent.putExtra(BLOCK_NAME, mBlockName);
        mContextBlock.startActivity(intent);
    }
    
    private void initListViewAndData(ArrayList<Entry> entrys) {
        
        mHeight = (int)(mContextBlock.getResources().getDimension(R.dimen.ListItem_height_layout));
        mList = (ListView)mLinearLayout.findViewById(R.id.block_inner_list);
        mList.setAdapter(mAdapter);
        
        // Fixes the list height to row height times row count, so all rows show at once without
        // the list scrolling. For example, 4 entries at 60 px give 240 px; the height is set once
        // here from the entries given at construction.
        mList.getLayoutParams().height = mHeight * mAdapter.getCount();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The entry fields carry the reader arguments: id is only logged, catalogId is the
                // content id, iconUrl the chapter id, iconUrlSmall the position as text and label
                // the name.
                Entry entry = (Entry)mList.getAdapter().getItem(pos);
                String bookmarkId = entry.id;
                NLog.e(Tag, "BookMark id: " + bookmarkId);
                String contentID = entry.catalogId;
                String chapterID = entry.iconUrl;
                String position = entry.iconUrlSmall;
                int offset = 0;
                // A position that is null or not a number, such as "abc", throws and is caught,
                // leaving offset at 0 so the reader still opens.
                try {
                    offset = Integer.parseInt(position);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                
                String contentName = entry.label;
                String contentType = entry.contentType;
                // A missing type is treated as "1", which falls through to BookReader.
                if (contentType == null) {
                    contentType = "1";
                }
                Intent intent;
                // Type "2" opens ComicReader, "3" opens MagzineReader, "5" only shows the
                // listenebook_error toast and returns without starting anything, and any other
                // value opens BookReader.
                if (contentType.equals("2")) {
                    intent = new Intent(mContextBlock, ComicReader.class);
                }
                else if (contentType.equals("3")) {
                    intent = new Intent(mContextBlock, MagzineReader.class);
                }
                else if (contentType != null && contentType.equals("5")) {
                    Toast.makeText(mContext, mContext.getString(R.string.listenebook_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    intent = new Intent(mContextBlock, BookReader.class);
                }
                
                // Every reader gets the same four extras; the parsed offset goes under
                // CHAPTER_NUM_TAG.
                intent.putExtra("CONTENT_ID_TAG", contentID);
                intent.putExtra("CHAPTER_ID_TAG", chapterID);
                intent.putExtra("CHAPTER_NUM_TAG", offset);
                intent.putExtra("BOOKNAME_TAG", contentName);
                mContextBlock.startActivity(intent);
            }
        });
        
        // The block's context must be an Activity for this cast; registering the list makes a long
        // press open that activity's context menu.
        Activity activity = (Activity)mContextBlock;
        activity.registerForContextMenu(mList);
        
        // Remember the long-pressed entry for the context menu
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Entry entry = (Entry)mAdapter.getItem(position);
                parent.setTag(entry);
                // Returning false leaves the long press unconsumed so the context menu still
                // opens, and its handler can read the Entry from the list's tag.
                return false;
            }
        });
        mList.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every ACTION_MOVE stops the list from scrolling itself, while down and
                // up still reach it so taps and long presses work.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    return true;
                return false;
            }
        });
        
    }
    
    /**
     * Adapter over the caller's own entry list, not a copy, so getCount and getItem follow any
     * change made to that list.
     */
    public static class MyBookmarkBlockAdapter extends BaseAdapter {
        
        protected Context mContext;
        
        protected ArrayList<Entry> mItems;
        
        protected LayoutInflater mInflater;
        
        public MyBookmarkBlockAdapter(Context context, ArrayList<Entry> items) {
            mContext = context;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }
        
        /**
         * Inflates recently_read_block_item only when no recycled view is given; otherwise it
         * reuses the ViewCache kept in the recycled view's tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewCache views;
            if (convertView == null) {
                views = new ViewCache();
                v = mInflater.inflate(R.layout.recently_read_block_item, parent, false);
            }
            else {
                v = convertView;
                views = (ViewCache)v.getTag();
            }
            
            Entry entry = mItems.get(position);
            views.Entry = entry;
            views.data = (TextView)v.findViewById(R.id.recently_read_block_item_data);
            
            // The cache must be in the tag before bindView, which reads it back from there.
            v.setTag(views);
            
            bindView(v, entry);
            
            return v;
        }
        
        protected void bindView(View v, Entry entry) {
            ViewCache views = (ViewCache)v.getTag();
            StringBuffer sBuffer = new StringBuffer();
            // Row text is the label, a space and the data, e.g. label "Ch 3" and data "p.12" give
            // "Ch 3 p.12"; a null field appears as "null".
            sBuffer.append(entry.label).append(" ").append(entry.data);
            views.data.setText(sBuffer.toString());
        }
        
        public int getCount() {
            return mItems.size();
        }
        
        public Object getItem(int position) {
            return mItems.get(position);
        }
        
        /**
         * Row ids are just positions.
         */
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Per-row holder kept in the row view's tag: the text view to fill and the Entry last
         * bound to it.
         */
        static class ViewCache {
            public TextView data;
            
            public Entry Entry;
        }
    }
}
