/*
 * Lists newsletter entries by name in an inner ListView whose height is set so every row fits
 * inside the block. Tapping a row opens BoutiqueNewsletterDetail for that entry's id, and the more
 * action opens the full BoutiqueNewsletter list. Both launches pass the second-level catalog id
 * together with the page and block ids. The adapter keeps the entry list it is given and binds
 * each entry's name into a single TextView row.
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

import com.renvilia.reader.ui.BoutiqueNewsletter;
import com.renvilia.reader.ui.BoutiqueNewsletterDetail;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 头条信息Block Activities:< < Boutique_NewsLetter Class.
 */
public class NewsLetterBlock extends BaseBlock {

    /** the list ui. */
    private ListView mList;

    /** the selected item's height. */
    private int mHeight;

    /** 二级页面的catalogid. */
    private String mCatalogID;

    /** 搜索的目录id. */
    private String mSearchCatalogID = null;


    /**
     * Built before initView runs, because initView sizes the list from its count.
     */
    private NewsLetterBlockAdapter mAdapter;

    /**
     * Static nested class, so it holds its own context and inflater instead of reaching into the
     * block.
     */
    private static final class NewsLetterBlockAdapter extends BaseAdapter {

        /**
         * Keeps the given list reference as is, with no copy.
         */
        public NewsLetterBlockAdapter(Context cxt, ArrayList<Entry> items) {
            mContext = cxt;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        /**
         * A new row gets a fresh ViewCache as its tag, while a recycled row reuses its tag. In
         * both cases the TextView is looked up again and stored in the cache before bindView reads
         * it.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            Entry entry = mItems.get(position);
            ViewCache views;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.text_list_item, parent, false);

                views = new ViewCache();
                convertView.setTag(views);
            } else {

                views = (ViewCache)convertView.getTag();
            }

            views.data = (TextView)convertView.findViewById(R.id.text_list_item);

            convertView.setTag(views);
            bindView(convertView, entry);

            return convertView;
        }

        /**
         * Reads the TextView from the tag, so the tag must already hold a filled ViewCache when
         * this runs.
         */
        protected void bindView(View view, Entry entry) {
            ViewCache views = (ViewCache)view.getTag();

            views.data.setText(entry.name);
        }

        static class ViewCache {
            public TextView data;
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Ids are just positions, so they shift if the entry list changes.
         */
        public long getItemId(int position) {
            return position;
        }

        protected LayoutInflater mInflater;
        protected ArrayList<Entry> mItems;
        protected Context mContext;
    }


    /**
     * 构造函数.
     * 
     * @param cxt Context
     * @param sName the block's name
     * @param block the Block's Entrys.
     * @param bMore whether need the more button flag
     * @param searID the search catalog id
     * @param catalogID the catalog id
     */
    public NewsLetterBlock(Context cxt, String sName, ArrayList<Entry> block, boolean bMore, String searID,
            String catalogID) {
        // mContextBlock is set by the base constructor, which is why the adapter is created only
        // after super returns.
        super(cxt, sName, bMore);
        mSearchCatalogID = searID;
        mAdapter = new NewsLetterBlockAdapter(mContextBlock, block);
        mCatalogID = catalogID;
        initView();
    }
    
    /**
     * After this, the list-position and focus methods do nothing because each of them checks mList
     * for null first.
     */
    public void clearDump() {
        super.clearDump();
        mList = null;
        mAdapter = null;
        mSearchCatalogID = null;
        mCatalogID = null;
    }
    
    /**
     * 构造函数.
     * 
     * @param cxt Context
     * @param sName the block's name
     * @param block the Block's Entrys.
     * @param bMore whether need the more button flag
     * @param searID the search catalog id
     * @param catalogID the catalog id
     * @param pageId the page id
     * @param blockId the block id
     */
    public NewsLetterBlock(Context cxt, String sName, ArrayList<Entry> block, boolean bMore, String searID,
            String catalogID, String pageId, String blockId) {
        // The page and block ids are set after initView but are read only inside click handlers
        // and moreAction, so they are in place by then.
        this(cxt, sName, block, bMore, searID, catalogID);
        mPageId = pageId;
        mBlockId = blockId;
    }
    
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.single_list, null);        
    }


    @Override
    public void moreAction() {
        // NEWS_CATALOGID_TAG carries the second-level catalog id and CATALOGID the search catalog
        // id, which may be null.
        Intent intent = new Intent(mContextBlock, BoutiqueNewsletter.class);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        intent.putExtra("NEWS_CATALOGID_TAG", mCatalogID);
        intent.putExtra("CATALOGID", mSearchCatalogID);
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        mContextBlock.startActivity(intent);
    }


    /**
     * Initiate views.
     */
    private void initView() {
        // 得到每个item的高度
        mHeight = (int)mContextBlock.getResources().getDimension(R.dimen.ListItem_height_layout);

        mList = (ListView)mLinearLayout.findViewById(R.id.block_inner_list);
        mList.setFocusable(false);

        mList.setAdapter(mAdapter);
        // Height is row height times row count, e.g. 5 entries at 60 px give 300 px, so all rows
        // show without inner scrolling if each row is that tall; an empty list gets height 0.
        mList.getLayoutParams().height = mHeight * mAdapter.getCount();

        // Opens the newsletter detail for the clicked entry.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    Intent aIntent = new Intent(mContextBlock, BoutiqueNewsletterDetail.class);
                    aIntent.putExtra("BOUTIQUE_NEWS_TAG", mContextBlock.getString(R.string.newsletter));

                    // The entry is fetched back through the adapter at the clicked position to get
                    // its id.
                    Entry en = (Entry)mList.getAdapter().getItem(position);

                    aIntent.putExtra("NEWS_CATALOGID_TAG", mCatalogID);
                    aIntent.putExtra("NEWS_CONTENTID_TAG", en.id);
                    aIntent.putExtra("PAGE_ID_TAG", mPageId);
                    aIntent.putExtra("BLOCK_ID_TAG", mBlockId);
                    mContextBlock.startActivity(aIntent);

                } catch (Exception e) {
                    // Any exception is printed and no activity is started.
                    e.printStackTrace();
                }
            }

        });

    }

    /*
     * (non-Javadoc)
     * @see com.renvilia.reader.ui.block.BaseBlock#setListFirstPo()
     */
    public void setListFirstPo() {
        if (mList != null) {
            mList.setSelection(0);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvilia.reader.ui.block.BaseBlock#setListLastPo()
     */
    public void setListLastPo() {
        if (mList != null) {
            mList.setSelection(mList.getCount() - 1);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvilia.reader.ui.block.BaseBlock#setFocusFalse()
     */
    public void setFocusFalse() {
        // Focus is changed only when the list has rows; an empty list stays non-focusable as
        // initView left it.
        if (mList != null && mList.getCount() > 0) {
            mList.setFocusable(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvilia.reader.ui.block.BaseBlock#setFocusTrue()
     */
    public void setFocusTrue() {
        if (mList != null && mList.getCount() > 0) {
            mList.setFocusable(true);
        }
    }


}
