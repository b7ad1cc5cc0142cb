/*
 * Shows a list of entries with cover, title, description, author and rating, optionally followed
 * by a "more" footer row whose click goes to a caller-supplied listener, and opens an abstract
 * screen on tap. The constructors take the ListView from mLinearLayout (inflated from single_list
 * by initLinearLayout), build two adapters over the same entry list and call initView, which
 * attaches IconNameBlockAdapter and the caller's scroll listener to the list.
 * IconNameBlockAdapter2, handed to the base class's mAdapter field, renders only cover and title
 * and handles its own row clicks. Paging state is shared with IconNameBlockAdapter through the
 * outer fields and setAdapterCount.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.ui.AsyncImageLoader;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class IconNameBlock extends BaseBlock {
    private ListView mList;

    private IconNameBlockAdapter mAdapter;
    
    private IconNameBlockAdapter2 mAdapter2;
    
    private String mChannelID;
    
    private AbsListView.OnScrollListener mTouchNextpageListener = null;
    
    private View.OnClickListener mNextListPageListener = null;

    /**
     * Releases the adapters, list, channel id and listeners after the base cleanup, so the list
     * cannot be used after this.
     */
    @Override
    public void clearDump() {
    	super.clearDump();
    	mAdapter = null;
    	mAdapter2 = null;
    	mList = null;
    	mChannelID = null;
    	mTouchNextpageListener = null;
        mNextListPageListener = null;
    }
    
    /**
     * These stay 0 unless the paging constructor sets them; with mTotalCount at 0 the test
     * mItems.size() < mTotalCount fails, so the simple constructors never show a footer row.
     */
    private int mTotalCount = 0;
    
    private int mPerPageCount = 0;
    
    private int mHeight;

    public IconNameBlock(Context context, String blockName, boolean more,
    		ArrayList<Entry> entrys) {
        // Defaults the catalog id to "0".
        this(context, blockName,more, entrys, "0");
    }
    
    public IconNameBlock(Context context, String blockName, boolean more,
    		ArrayList<Entry> entrys, String catalogId) {
        super(context, blockName,more, catalogId);
        mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
        mAdapter = new IconNameBlockAdapter(mContextBlock, entrys, mList);
        mAdapter2 = new IconNameBlockAdapter2(mContextBlock, entrys, mList);
        // Only IconNameBlockAdapter is attached to the ListView (in initView);
        // IconNameBlockAdapter2 is exposed to the base class through its mAdapter field.
        super.mAdapter=mAdapter2;
        mChannelID=catalogId;
        initView();
    }
    
    /**
     * Notifies the list's adapter after the base refresh so its row count, and with it the footer,
     * is recalculated.
     */
    @Override
    public void refreshBolckView() {
    	super.refreshBolckView();
    	mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Paging constructor: totalCount and onePageCount feed the footer test, pageCount and Count go
     * to IconNameBlockAdapter, and the list adapter is also stored as mBaseAdapter. The scroll
     * listener must be assigned before initView, which installs it on the list.
     */
    public IconNameBlock(Context context, String blockName, boolean more,
    		ArrayList<Entry> entrys, String catalogId,View.OnClickListener nextListPageListener,AbsListView.OnScrollListener touchNextpageListener, int totalCount,int onePageCount,int pageCount,int Count) {
        super(context, blockName,more, catalogId);
        mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
        mAdapter = new IconNameBlockAdapter(mContextBlock, entrys, mList,pageCount,Count);
        mTouchNextpageListener =  touchNextpageListener;
        mNextListPageListener =  nextListPageListener;
        mTotalCount =  totalCount;
        mPerPageCount =  onePageCount;
        mBaseAdapter=mAdapter;
        mAdapter2 = new IconNameBlockAdapter2(mContextBlock, entrys, mList,pageCount,Count);
        super.mAdapter=mAdapter2;
        mChannelID=catalogId;
        initView();
    }
    
    public IconNameBlock(Context context, String blockName, boolean more,
            ArrayList<Entry> entrys, String catalogId,View.OnClickListener nextListPageListener,AbsListView.OnScrollListener touchNextpageListener, int totalCount,int onePageCount,int pageCount,int Count,String pageId,String blockId) {
                // mPageId and mBlockId are assigned after initView has attached the click handler;
                // this works because the handler reads them only when a row is tapped.
                this(context,blockName,more,entrys,catalogId,nextListPageListener,touchNextpageListener,totalCount,onePageCount,pageCount,Count);
                this.mPageId = pageId;
                this.mBlockId = blockId;
            }
    
    
    public ListView getListView(){
    	return mList;
    }

    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout) mInflater.inflate(
                R.layout.single_list, null);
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
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        mContextBlock.startActivity(intent);
    }
    
    /**
     * Gives the list room for every adapter row including the footer, e.g. 11 rows times
     * ListItem_height_layout; needs initView to have set mHeight first.
     */
    public void setListViewHeight() {
        mList.getLayoutParams().height =  mHeight* mAdapter.getCount();
    }
    
    /**
     * Updates the page counter compared with pageCount in the footer test; the list sees the
     * changed row count only after a data-set change notification such as refreshBolckView.
     */
    public void setAdapterCount(int m) {
        mAdapter.setCount(m);
    }

    public void initView() {
        mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.ListItem_height_layout);
        mList.setFocusable(false);
        mList.setOnScrollListener(mTouchNextpageListener);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
            		long id) {
                try {
                	// Reads the item through the list's current adapter; any exception while
                	// building or starting the intent is printed and the tap is dropped.
                	Entry ent = (Entry) mList.getAdapter().getItem(position);
                    String resType = ent.id;
                    
                    Intent intent;

                    // Channel id "47", compared ignoring case, selects PhysicalBookAbstract; every
                    // other id, including null, goes to BookAbstract, and both receive
                    // mBaseCatalogId as SpecialArea_ID.
                    if(mChannelID!=null&&mChannelID.equalsIgnoreCase("47")){
                        intent = new Intent(mContextBlock, PhysicalBookAbstract.class);
                        intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                    }else{
                        intent = new Intent(mContextBlock, BookAbstract.class);
                        intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                    }
                    
                    // 内容详情的 ID
                    intent.putExtra("CONTENT_ID_TAG", resType);
                    intent.putExtra("PAGE_ID_TAG", mPageId);
                    intent.putExtra("BLOCK_ID_TAG", mBlockId);
                    mContextBlock.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private final class IconNameBlockAdapter extends BaseAdapter {
        protected Context mContext;

        protected LayoutInflater mInflater;

        protected ArrayList<Entry> mItems;

        private AsyncImageLoader asyncImageLoader;

        private ListView mListView;
        
        private int pageCount = 0;
        private int Count=0;
        
        public IconNameBlockAdapter(Context context,
                ArrayList<Entry> items, ListView listView) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
            asyncImageLoader = new AsyncImageLoader();
            mListView = listView;
        }
        public IconNameBlockAdapter(Context context,
                ArrayList<Entry> items, ListView listView,int pageCount,int Count) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
            asyncImageLoader = new AsyncImageLoader();
            mListView = listView;
            this.pageCount = pageCount;
            this.Count = Count;
        }
        public void setCount(int m) {
            this.Count = m;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The footer fills the one extra position getCount adds, e.g. with mPerPageCount 10,
            // mTotalCount 25, pageCount 3 and Count 1, ten loaded items give a footer at position
            // 10. Its "more" tag marks it so it is not reused as a normal row.
            if(position == mItems.size() && mItems.size() >= mPerPageCount && mItems.size() < mTotalCount && Count-1 < pageCount ){
                LinearLayout more = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more, parent, false);
                TextView lableMore = (TextView) more.findViewById(R.id.more);
                lableMore.setText(R.string.more_content);
                more.setOnClickListener( mNextListPageListener );
                more.setTag("more");
                return more;
            }else{
                Entry entry = mItems.get(position);
                ViewCache views;
                // A recycled footer has a different layout and a String tag instead of a
                // ViewCache, so it is replaced by a freshly inflated item view rather than cast.
                if (view == null||(view.getTag() instanceof String && ((String)view.getTag()).equals("more"))) {
                    views = new ViewCache();
                    view = mInflater.inflate(R.layout.icon_name_block_item, parent, false);
                } else {
                    views = (ViewCache) view.getTag();
                }

                // The child views are looked up again on every call, so the cache is refilled even
                // for recycled rows.
                views.icon = (ImageView) view.findViewById(R.id.icon_name_block__item_icon);
                views.label = (TextView) view.findViewById(R.id.icon_name_block_item_name);
                views.data = (TextView) view.findViewById(R.id.icon_name_block_item_description);
                views.authorName = (TextView) view.findViewById(R.id.icon_name_block_item_author);
                views.bookScore = (RatingBar) view.findViewById(R.id.icon_name_block_item_ratingbar);
                
                view.setTag(views);

                bindView(view, entry, position);

                return view;
            }
        }

        class ViewCache {
            public ImageView icon;

            public TextView label;
            
            public TextView data;

            public RatingBar bookScore;
            
            public TextView authorName;
        }

        /**
         * Fills the row from entry; the ViewCache must already be the view's tag, which getView
         * sets just before calling this.
         */
        protected void bindView(View view, Entry entry, final int index) {
            ViewCache views = (ViewCache) view.getTag();

            if (entry.iconUrl == null) {
                views.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
            } else {
                final String path = entry.iconUrl;
                // The icon is tagged with its URL; the load callback applies the image to
                // whichever view in the list currently carries that URL as tag, so a row rebound
                // to another URL meanwhile is left alone.
                if (path != null) {
                    views.icon.setTag(path);
                    Drawable cachedImage = asyncImageLoader.loadDrawable(path,
                            new AsyncImageLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Drawable imageDrawable,
                                        String imageUrl) {
                                    ImageView imageViewByTag = (ImageView) mListView
                                            .findViewWithTag(path);
                                    if (imageViewByTag != null) {
                                        imageViewByTag
                                                .setImageDrawable(imageDrawable);
                                    }
                                }
                            });
                    // A null result means no image is available yet, so the placeholder cover is
                    // shown until the callback arrives.
                    if (cachedImage == null) {
                        views.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
                    } else {
                        views.icon.setImageDrawable(cachedImage);
                    }
                }
            }

            views.label.setText(entry.label);
            String description = entry.data;
            // Only non-empty descriptions are trimmed; null is passed to setText unchanged.
            if (description != null && description.length() > 0) {
                description = description.trim();
            }
            views.data.setText(description);
            // Prefixes the author_name_msg string to the name; with no name the author line is
            // blanked so a recycled row does not keep old text.
            if (entry.name != null) {
                views.authorName.setText(mContextBlock.getString(R.string.author_name_msg) + entry.name);
            } else {
                views.authorName.setText("");
            }

            // The score string is parsed as a float and halved for the rating bar, e.g. "8"
            // becomes 4.0; without a score the rating is reset to 0.
            if (entry.bookScore != null) {
                views.bookScore.setRating(Float
                        .valueOf(entry.bookScore) / 2);
            } else {
                views.bookScore.setRating(0);
            }
        }

        @Override
        public int getCount() {
            // Adds one row for the "more" footer when a full page is loaded but fewer than
            // mTotalCount items are, and Count <= pageCount.
            if( mItems.size() < mTotalCount && mItems.size() >= mPerPageCount && Count-1 < pageCount){//如果有更多 item数加1
                // E.g. 10 items of 25 total with page size 10 report 11 rows; at 25 items, or with
                // fewer than 10, only the items are counted.
                return mItems.size()+1;
            }
            return mItems.size(); 
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    
    /**
     * Renders a lighter row with just cover and title and handles taps per row instead of through
     * the list's item-click listener; the pageCount and count constructor arguments are not
     * stored.
     */
    private final class IconNameBlockAdapter2 extends BaseAdapter {
        protected Context mContext;

        protected LayoutInflater mInflater;

        protected ArrayList<Entry> mItems;

        private AsyncImageLoader asyncImageLoader;

        private ListView mListView;
        
        public IconNameBlockAdapter2(Context context,
                ArrayList<Entry> items, ListView listView,int pageCount,int count) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
            asyncImageLoader = new AsyncImageLoader();
            mListView = listView;
        }
        
        public IconNameBlockAdapter2(Context context,
                ArrayList<Entry> items, ListView listView) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
            asyncImageLoader = new AsyncImageLoader();
            mListView = listView;
        }
        
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
                Entry entry = mItems.get(position);
                ViewCache views;
                // A new row is inflated on every call, ignoring the recycled view, so each row
                // gets its own ViewCache and click listener.
                views = new ViewCache();
                view = mInflater.inflate(R.layout.icon_name_block_item, parent, false);

                views.icon = (ImageView) view.findViewById(R.id.icon_name_block__item_icon);
                views.label = (TextView) view.findViewById(R.id.icon_name_block_item_name);
                
                view.setTag(views);
                bindView(view, entry, position);
                
                view.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The entry is looked up at tap time from the captured position, and the
                        // destination is chosen by the same channel rule as the list's item-click
                        // handler.
                        Entry entry = mItems.get(position);
                        String resType = entry.id;
                        
                        Intent intent;
                        if(mChannelID!=null&&mChannelID.equalsIgnoreCase("47")){
                            intent = new Intent(mContextBlock, PhysicalBookAbstract.class);
                            intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                        }else{
                            intent = new Intent(mContextBlock, BookAbstract.class);
                            intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                        }
                        
                        // 内容详情的 ID
                        intent.putExtra("CONTENT_ID_TAG", resType);
                        intent.putExtra("PAGE_ID_TAG", mPageId);
                        intent.putExtra("BLOCK_ID_TAG", mBlockId);
                        mContextBlock.startActivity(intent);
                    }
                });
                return view;
        }

        class ViewCache {
            public ImageView icon;

            public TextView label;
        }

        /**
         * Same cover loading as IconNameBlockAdapter.bindView, including the tag-based callback
         * lookup in mListView, but only the label text is set.
         */
        protected void bindView(View view, Entry entry, final int index) {
            ViewCache views = (ViewCache) view.getTag();

            if (entry.iconUrl == null) {
                views.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
            } else {
                final String path = entry.iconUrl;
                if (path != null) {
                    views.icon.setTag(path);
                    Drawable cachedImage = asyncImageLoader.loadDrawable(path,
                            new AsyncImageLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Drawable imageDrawable,
                                        String imageUrl) {
                                    ImageView imageViewByTag = (ImageView) mListView
                                            .findViewWithTag(path);
                                    if (imageViewByTag != null) {
                                        imageViewByTag
                                                .setImageDrawable(imageDrawable);
                                    }
                                }
                            });
                    if (cachedImage == null) {
                        views.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
                    } else {
                        views.icon.setImageDrawable(cachedImage);
                    }
                }
            }

            views.label.setText(entry.label);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
