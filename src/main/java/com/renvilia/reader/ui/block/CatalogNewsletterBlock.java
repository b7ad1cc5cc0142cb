/*
 * Shows a newsletter block as a fixed-height list in which each row has two tappable text fields:
 * the entry's catalog label and its shortened name. The list itself is made non-focusable,
 * non-clickable and non-scrolling, so taps are handled by listeners that bindView attaches to each
 * row's text views. Tapping the label opens the newsletter list for that catalog, and tapping the
 * name opens that item's detail. The more action asks the main screen to open the boutique tab for
 * the stored catalog ID.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.BoutiqueNewsletterDetail;
import com.renvilia.reader.ui.BoutiqueNewsletterMore;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 报刊分块
 *
 */
public class CatalogNewsletterBlock extends BaseBlock {
    /** 报刊页显示的高度 */
    private int mHeight;
    /** 列表 */
    private ListView mList;
    /** 新闻报刊列表的适配器  */
    private CatalogNewsletterBlockAdapter mAdapter;
    /** 某一tab项的ID 比如"图书" */
    private String mCatalogId; 
    
    /**
     * 维护数据结构
     */
    @Override
    public void clearDump() {
        super.clearDump();
        mList = null;
        mAdapter = null;
        mCatalogId = null;
    }

    /**
     * 构建函数
     * @param context
     * @param tag
     * @param list
     */
    public CatalogNewsletterBlock(Context context, String tag, ArrayList<Entry> list, String catalogId, boolean more) {
        super(context, tag, more);
        mAdapter = new CatalogNewsletterBlockAdapter(mContextBlock, list);
        mCatalogId = catalogId;
        initView();
    }
    
    /**
     * 初始化视图
     */
    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
    }

    /**
     * 更多按钮响应
     */
    @Override
    public void moreAction() {
        // With a null or empty catalog ID the more action does nothing at all, not even logging.
        if (mCatalogId != null && mCatalogId.length() > 0 ) {
            Intent newintent = new Intent();
            newintent.putExtra("default_tab_catalogId", mCatalogId);            
	        if (NewMainScreen.Instance_2() != null) {
	        	NewMainScreen.Instance_2().startBoutiqueFromBlockMore(newintent);
	        }else {
	        	NLog.e("CatalogNewsletterBlock", "ERROR:CatalogNewsletterBlock'moreAction() NewMainScreen.Instance() is NUll ");
	        }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mHeight =(int)mContextBlock.getResources().getDimension(R.dimen.CatalogNewsletterListItem_height);
        
        mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
        mList.setFocusable(false);
        mList.setAdapter(mAdapter);
        // The height is row count times item height, so the whole list shows at once. For example,
        // 4 entries at 50 pixels give 200 pixels.
        mList.getLayoutParams().height = mHeight * mAdapter.getCount();
        mList.setFocusableInTouchMode(false);
        mList.setFocusable(false);
        // Row clicks are not handled at list level; each row's text views get their own listeners
        // in bindView.
        mList.setClickable(false);
        // Move events are consumed so the list never scrolls within the block, while other events
        // pass on.
        mList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 要移动到第一项
     */
    @Override
    public void setListFirstPo() {
        if (mList != null)
            mList.setSelection(0);
    }

    /**
     * 要移动到最后一项
     */
    @Override
    public void setListLastPo() {
        if (mList != null)
            mList.setSelection(mList.getCount() - 1);
    }
    
    /**
     * 设置焦点状态为false
     */
    @Override
    public void setFocusFalse() {
        if (mList != null && mList.getCount() > 0) {
            mList.setFocusable(false);
        }
    }
    
    /**
     * 设置焦点状态为true
     */
    @Override
    public void setFocusTrue() {
        if (mList != null && mList.getCount() > 0) {
            mList.setFocusable(true);
        }
    }
    
     /**
     * 内部类，报刊列表的适配器 
     *
     */
    private final class CatalogNewsletterBlockAdapter extends BaseAdapter {

        /**
         * As a non-static inner class, the adapter reads the enclosing block's context and block
         * ID when starting screens.
         */
        protected Context mContext;
        protected LayoutInflater mInflater;
        protected ArrayList<Entry> mItems;

        public CatalogNewsletterBlockAdapter(Context context, ArrayList<Entry> list) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = list;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Entry entry = mItems.get(position);
            View v;
            ViewCache views;
            if (convertView == null) {
                views = new ViewCache(); 
                v = mInflater.inflate(R.layout.catalog_newsletter_block_item, parent, false);           
            } else {
                v = convertView;
                views = (ViewCache) v.getTag();
            }
            
            views.name = (TextView) v.findViewById(R.id.catalog_newletter_list_block_item_name);
            views.catalogName = (TextView) v.findViewById(R.id.catalog_newletter_list_block_item_catalogname);
            // The tag is set before bindView, because bindView reads the cache back from it.
            v.setTag(views);

            bindView(v, entry);

            return v;
        }
        
        protected void bindView(View v, final Entry entry) {
            ViewCache views = (ViewCache) v.getTag();
            
            views.catalogName.setText(entry.label);
            // Each bind creates new listeners that capture this row's entry, replacing those from
            // the view's earlier use.
            View.OnClickListener more = new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContextBlock, 
                            BoutiqueNewsletterMore.class);
                    intent.putExtra("CATALOG_ID_TAG", entry.catalogId);
                    intent.putExtra("CONTENT_ID_TAG", mBlockId);
                    intent.putExtra("TITLE_TAG", entry.label);
                    mContextBlock.startActivity(intent);
                }
            };
            views.catalogName.setOnClickListener(more);
            
            // A null name shows as empty, and names longer than 12 characters show their first 8
            // followed by "...". For example, a 15-character name becomes 8 characters plus the
            // dots, while a 12-character name stays whole.
            String tittle = entry.name;
            if (tittle == null) {
                tittle = ""; 
            }else if (tittle.length() > 12) {
                tittle  = tittle.substring(0, 8) + "...";
            }
            views.name.setText(tittle);
            views.name.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Opens the detail screen with the newsletter label string, the entry's
                    // catalog ID, and the entry's own ID as the content ID.
                    Intent intent = new Intent(mContextBlock, BoutiqueNewsletterDetail.class);
                    intent.putExtra("BOUTIQUE_NEWS_TAG", mContextBlock.getString(R.string.newsletter));
                    intent.putExtra("NEWS_CATALOGID_TAG", entry.catalogId);
                    intent.putExtra("NEWS_CONTENTID_TAG", entry.id);
                    mContextBlock.startActivity(intent);
                }
            });
            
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
            // The position serves as the item ID.
            return position;
        }
        
        class ViewCache {
            public TextView catalogName;
            public TextView name;
        }
    }

}
