/*
 * Shows a list of topic entries inside a block, with each row showing an entry's label, and sends
 * taps to different screens by the entry's content type. The constructor wraps the entries in an
 * adapter, stores the topic ID and calls initView. initView sizes the list to fit every row and
 * stops it from scrolling on its own. The more action asks the main screen to open the boutique
 * tab for the stored topic ID, or for an ID looked up by a fixed name in the catalog content
 * provider when none was stored. Focus and selection overrides let the surrounding screen move
 * focus into and out of the list.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.ui.BoutiqueMonthDetail_New;
import com.renvilia.reader.ui.BoutiqueNewsletterMore;
import com.renvilia.reader.ui.BoutiqueSalesDetail;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 两法月刊中'选题栏分块</br>
 * 用于显示月刊的主题
 *
 */ 
public class CatalogBlock extends BaseBlock {
    
    /** 列表 */
    private ListView mList;
    /** 适配器 */
    private MonthCatalogBlockAdapter mAdapter;   
    /** 记录频道ID 列表的主题ID */
    private String mCatalogId;
    /** 列表项高度 */
    private int mHeight; 
    /**
     * 传给BoutiqueMonthDetail_New的频道ID
     */
    private String mSearchCatalogID = null;
    
    /**
     * 维护数据结构
     */
    @Override
    public void clearDump() {
        super.clearDump();
        mList = null;
        mAdapter = null;
        mCatalogId = null;
        mSearchCatalogID = null;
    }

    /**
     * 构建函数
     * @param context 上下文
     * @param tag 标签
     * @param list 数据列表
     * @param isMore true:更多按钮显示功能  false:更多按钮占位显示功能
     * @param catalogId 主题ID
     */
    public CatalogBlock(Context context, String tag, ArrayList<Entry> list, boolean isMore, String catalogId) {
        // Leaves mSearchCatalogID null, so rows of types 3 to 5 send a null CATALOGID extra.
        super(context, tag, isMore);
        mAdapter = new MonthCatalogBlockAdapter(mContextBlock, list);
        mCatalogId = catalogId;
        initView();
    }    
    
    /**
     * Same as the first constructor, but also keeps CATALOGID, which is passed on as the CATALOGID
     * extra when a row of type 3, 4 or 5 opens BoutiqueMonthDetail_New.
     */
    public CatalogBlock(Context context, String tag, ArrayList<Entry> list, boolean isMore, String catalogId, String CATALOGID) {
        super(context, tag, isMore);
        mSearchCatalogID = CATALOGID;
        mAdapter = new MonthCatalogBlockAdapter(mContextBlock, list);
        mCatalogId = catalogId;
        initView();
    } 
    
    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
    }
    
    /**
     * Finds the catalog rows whose name column equals the zhuanti_name string resource and returns
     * the first column, the id, of the first match. Returns null when the cursor is null or has no
     * rows.
     */
    private String getMonthId() {
        String catalogId = null; 
        String[] mProjection = new String[] {"id", "name"};
        Cursor cCur = mContextBlock.getContentResolver().query(Reader.Catalog.CONTENT_URI, mProjection, "name" + "=" + "'" + mContextBlock.getString(R.string.zhuanti_name) + "'", null, null);
        if(cCur != null && cCur.getCount() > 0) {
            cCur.moveToFirst();
            String col2 = cCur.getString(0);
            catalogId = col2;
        }         
        
        // The cursor is closed whether or not a row matched, before the result is returned.
        if (cCur != null) 
            cCur.close();        
        return catalogId;
    }

    /**
     * 更多按钮响应
     */
    @Override
    public void moreAction() {
        // Without the main screen instance nothing opens and only an error is logged.
        if ( NewMainScreen.Instance_2()!=null ){
            if (mCatalogId != null && mCatalogId.length() > 0 ) {
                Intent newintent = new Intent();
                newintent.putExtra("default_tab_catalogId", mCatalogId);   
                NewMainScreen.Instance_2().startBoutiqueFromBlockMore(newintent);
            }else {
                // Reached when no topic ID was given; if this lookup also finds nothing, the tap
                // does nothing.
                String catalogid = getMonthId();
                if (catalogid!=null && catalogid.length() > 0 ){
                    Intent newintent = new Intent();
                    newintent.putExtra("default_tab_catalogId", catalogid);   
                    NewMainScreen.Instance_2().startBoutiqueFromBlockMore(newintent);
                }
            }    
        }else {
            NLog.e("CatalogBlock", "ERROR:CatalogBlock'moreAction() NewMainScreen.Instance() is null");
        } 
    }

    
    /**
     * 初始化视图
     */
    private void initView() {
        mHeight = (int)mContextBlock.getResources().getDimension(R.dimen.CatalogBlock_item_height); 
        
        mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
        mList.setFocusable(false);
        mList.setAdapter(mAdapter);
        // The list height is fixed to row count times item height, so every row is visible without
        // the list scrolling itself. For example, 3 entries at 60 pixels give 180 pixels.
        mList.getLayoutParams().height = mHeight * mAdapter.getCount();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {                   
                    Entry entry = (Entry) mList.getAdapter().getItem(position);
                    String cId = entry.catalogId;
                    String cType = entry.contentType;
                    String cName = entry.label;
                    // A null or non-numeric content type makes parseInt throw; the catch below
                    // prints the stack trace and no screen opens.
                    int contentType = Integer.parseInt(cType);  
                    Intent intent;
                    // 按内容类型跳转到不同界面
                    switch (contentType) {
                    // Types 1 and 2 open the newsletter list, 3 to 5 the monthly detail, and 6 the
                    // sales detail; any other value opens nothing. Each branch passes the entry's
                    // catalog ID and label plus this block's page and block IDs.
                    case 1:
                    case 2:
                        intent = new Intent(mContextBlock, BoutiqueNewsletterMore.class);
                        intent.putExtra("CATALOG_ID_TAG", cId);
                        intent.putExtra("CONTENT_ID_TAG", mBlockId);
                        intent.putExtra("TITLE_TAG", cName);
                        intent.putExtra("PAGE_ID_TAG", CatalogBlock.this.mPageId);
                        intent.putExtra("BLOCK_ID_TAG", CatalogBlock.this.mBlockId);  
                        mContextBlock.startActivity(intent);
                        break;
                        
                    case 3:
                    case 4:
                    case 5:
                        intent = new Intent(mContextBlock, BoutiqueMonthDetail_New.class);
                        intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", cName);
                        intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", cId);    
                        intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", mBlockId);
                        intent.putExtra("CATALOGID", mSearchCatalogID);
                        intent.putExtra("PAGE_ID_TAG", CatalogBlock.this.mPageId);
                        intent.putExtra("BLOCK_ID_TAG", CatalogBlock.this.mBlockId);
                        mContextBlock.startActivity(intent);
                        break;
                        
                    case 6:
                        intent = new Intent(mContextBlock, BoutiqueSalesDetail.class);
                        intent.putExtra("CATALOGID_TAG", cId);
                        intent.putExtra("BLOCKID_TAG",mBlockId);
                        intent.putExtra("TITLE_TAG", cName); 
                        intent.putExtra("PAGE_ID_TAG", CatalogBlock.this.mPageId);
                        intent.putExtra("BLOCK_ID_TAG", CatalogBlock.this.mBlockId); 
                        mContextBlock.startActivity(intent);
                        break;
                    }
                    
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        });
        
        // Consuming move events keeps the list from scrolling inside the block. Other actions
        // return false, so taps still reach the item click listener.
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
     * 设置第一项焦点
     */
    @Override
    public void setListFirstPo() {
        if (mList != null)
            mList.setSelection(0);
    }

    /**
     * 设置最后一项焦点
     */
    @Override
    public void setListLastPo() {
        // Selects index count minus one, which is the last row.
        if (mList != null)
            mList.setSelection(mList.getCount() - 1);
    }
    
    /**
     * 获取焦点操作
     */
    public void getFocus() {
        // Does nothing when the list is missing or empty.
        if (mList != null && mList.getCount() > 0) {
            mList.setSelection(0);
        }
    }
    
    /**
     * 丢失焦点操作
     */
    public void clearFocus() {
        if (mList != null && mList.getCount() > 0) {
            mList.clearFocus();
        }
    }
    
    /**
     * 设置 焦点状态为false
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
     * 内部类，主题列表的适配器
     *
     */
    private static final class MonthCatalogBlockAdapter extends BaseAdapter {

        protected Context mContext;
        protected LayoutInflater mInflater;
        protected ArrayList<Entry> mItems;

        /**
         * Keeps the given list itself, so the rows and getCount follow that list's contents.
         */
        public MonthCatalogBlockAdapter(Context context, ArrayList<Entry> list) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = list;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Entry entry = mItems.get(position);
            View v;
            ViewCache views;
            // A recycled view already carries its ViewCache in its tag, while a newly inflated
            // view gets a fresh one.
            if (convertView == null) {                
                v = mInflater.inflate(R.layout.month_catalog_block_item, parent, false);               
                views = new ViewCache();
            } else {
                v = convertView;
                views = (ViewCache) v.getTag();
            }
            views.label = (TextView) v.findViewById(R.id.month_catalog_block_item_text);
            // The tag must be set before bindView, because bindView reads the cache back from the
            // tag.
            v.setTag(views);

            bindView(v, entry, position);

            return v;
        }
        
        /** 维护数据结构 */
        static class ViewCache {
            public TextView label;                
        }
        
        /**
         * Writes the entry's label into the cached text view of this row.
         */
        protected void bindView(View v, Entry entry, int position) {
            ViewCache views = (ViewCache) v.getTag();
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
            // The row position also serves as the item ID.
            return position;
        }
    }
}
