/*
 * Builds a titled content block whose rows are category entries, each with an optional icon, a
 * short label button, a name and a data line. Two adapters share one entry list: the first feeds
 * the block's own ListView, and the second is handed to the base class as its adapter and builds a
 * fresh row view for every position. Tapping a row opens a detail screen chosen by the catalog id.
 * Tapping the label button either broadcasts the chosen category, based on mKind, or opens the
 * book main page, depending on which adapter built the row. The "more" action opens a list screen
 * that carries the same block, kind and tracking ids.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BookMainPage;
import com.renvilia.reader.ui.CMListView;
import com.renvilia.reader.ui.ComicMainPage;
import com.renvilia.reader.ui.ListenBookMainPage;
import com.renvilia.reader.ui.MagazineMainPage;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.PhysicalBookMainPage;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 分类列表样式的区块，继承BaseBlock
 */
public class ClassicBlock extends BaseBlock
{
    /** mList显示的ListView布局 */
    private ListView mList;
    /** 一行的高度 */
    private int mHeight;
    /** 列表使用的适配器 */
    private ClassicBlockAdapter mAdapter;
    /** 交给BaseBlock使用的适配器 */
    private ClassicBlockAdapter2 mAdapter2;
    /** 分类ID */
    private String mChannelID;
    /** 操作逻辑的key 书籍分类写1 音频ListenBook写5 漫画写2 杂志写3 实体书写47 */
    public int mKind = 1;
    /** 按钮文字的最大长度 */
    private static final int BUTTON_TEXT_LEN = 4;

    /**
     * Uses "0" as the catalog id, so a row tap always opens the general book detail screen and
     * never the physical book one.
     */
    public ClassicBlock(Context context, String name, boolean more,
            ArrayList<Entry> items)
    {
        super(context, name, more);
        // Both adapters wrap the same items list, so a change to that list affects both of them.
        mAdapter = new ClassicBlockAdapter(mContextBlock, items);
        mAdapter2 = new ClassicBlockAdapter2(mContextBlock, items);
        // The base class is given the second adapter, while initView binds the first adapter to
        // the inner ListView.
        super.mAdapter = mAdapter2;
        // initView runs before mChannelID is set, which works because the click listener reads
        // mChannelID only when a click happens.
        initView();
        mChannelID = "0";
    }

    public ClassicBlock(Context context, String name, boolean more,
            ArrayList<Entry> items, String catalogId)
    {
        // The catalog id goes to the base class and is also kept as mChannelID, which decides
        // between the two detail screens.
        super(context, name, more,catalogId);
        mAdapter = new ClassicBlockAdapter(mContextBlock, items);
        mAdapter2 = new ClassicBlockAdapter2(mContextBlock, items);
        super.mAdapter = mAdapter2;
        initView();
        mChannelID = catalogId;
    }

    /**
     * Drops this block's view, adapter and id references after the base cleanup; the null checks
     * in setListFirstPo, setListLastPo and the focus methods let those methods still be called
     * afterwards.
     */
    public void clearDump(){
        super.clearDump();

        mList = null;
        mAdapter = null;
        mAdapter2 = null;
        mChannelID = null;
    }
    
    public ClassicBlock(Context context, String name, boolean more,
            ArrayList<Entry> items, String catalogId, int kind)
    {
        super(context, name, more,catalogId);
        // Sets the kind before the adapters are built; it is read each time a label button is
        // clicked and selects which broadcast is sent.
        mKind = kind;
        mAdapter = new ClassicBlockAdapter(mContextBlock, items);
        mAdapter2 = new ClassicBlockAdapter2(mContextBlock, items);
        super.mAdapter = mAdapter2;
        initView();
        mChannelID = catalogId;
    }

    /**
     * 创建分类列表样式的区块
     * 
     * @param context
     *            上下文信息
     * @param name
     *            区块名
     * @param more
     *            是否有更多按钮
     * @param items
     *            区块中的内容
     * @param catalogId
     *            上级分类的ID，根据不同地分类id显示不同的内容
     * @param kind
     *            操作逻辑的key
     * @param pageId
     *            当前页地ID用于统计
     * @param blockId
     *            当前区块的ID用于统计
     */
    public ClassicBlock(Context context, String name, boolean more,
            ArrayList<Entry> items, String catalogId, int kind, String pageId,
            String blockId)
    {
        // Runs the kind constructor first, then stores the page and block ids, which are later
        // added as PAGE_ID_TAG and BLOCK_ID_TAG extras.
        this(context, name, more, items, catalogId, kind);
        mPageId = pageId;
        mBlockId = blockId;
    }

    @Override
    protected void initLinearLayout()
    {
        // The layout is inflated without a parent; it must contain block_inner_list, which
        // initView looks up.
        mLinearLayout = (LinearLayout) mInflater.inflate(
                R.layout.single_list, null);
    }

    /** 更多 */
    @Override
    public void moreAction()
    {
        Intent intent = new Intent(mContextBlock, MoreActionView.class);
        intent.putExtra("blockID", mBlockId);
        intent.putExtra("blockType", mBlockType);
        intent.putExtra("blockName", mBlockName);
        // Along with the ids, the kind is passed on, so the "more" screen can keep the same
        // category behaviour.
        intent.putExtra("mKind", mKind);
        intent.putExtra("CATALOGID", mChannelID);
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        mContextBlock.startActivity(intent);
    }

    /** 设置 ListView 的高度 */
    public void setListViewHeight()
    {
        ViewGroup.LayoutParams layoutParam = mList.getLayoutParams();
        // The list height is the fixed row height times the row count; for example, 5 entries at
        // 60 px give 300 px, so the list shows every row without scrolling.
        layoutParam.height = mHeight * mAdapter.getCount();
    }

    /**
     * 初始化ListView布局
     */
    private void initView()
    {
        /** 获取一行的高度 */
        mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.ListItem_height_layout);
        // The view found here must be a CMListView; it is stored in a ListView field.
        mList = (CMListView) mLinearLayout.findViewById(R.id.block_inner_list);
        // Starts the list as not focusable; setFocusTrue and setFocusFalse change this later.
        mList.setFocusable(false);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                try
                {
                    // The adapter here is the first adapter, so the item at pos is an Entry taken
                    // from the shared list.
                    Entry e = (Entry) mList.getAdapter().getItem(pos);
                    String contentId = e.id;
                    Intent intent = null;
                    // 分类ID为47时进入实体书详情
                    if(mChannelID != null && mChannelID.equalsIgnoreCase("47")) {
                        // A catalog id equal to "47", ignoring case, opens the physical book
                        // detail screen; any other id, including the default "0", opens the
                        // general book detail screen; both pass mBaseCatalogId as SpecialArea_ID.
                        intent = new Intent(mContextBlock, PhysicalBookAbstract.class);
                        intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                    } else {
                        intent = new Intent(mContextBlock, BookAbstract.class);
                        intent.putExtra("SpecialArea_ID", mBaseCatalogId);
                    }
                                 
                    // The clicked entry's id identifies the content that the detail screen shows.
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    
                    
                    intent.putExtra("PAGE_ID_TAG", mPageId);
                    intent.putExtra("BLOCK_ID_TAG", mBlockId);
                    mContextBlock.startActivity(intent);
                }
                catch (Exception e)
                {
                    // Any exception while building or starting the intent is printed, and the
                    // click has no other effect.
                    e.printStackTrace();
                }
            }
        });
    }

    public void setListFirstPo()
    {
        if (mList != null)
            mList.setSelection(0);
    }

    public void setListLastPo()
    {
        if (mList != null)
            mList.setSelection(mList.getCount()-1);
    }
    
    public void setFocusFalse()
    {
        // Focusability changes only when the list exists and has at least one row.
        if (mList != null && mList.getCount() > 0)
            mList.setFocusable(false);
    }

    public void setFocusTrue()
    {
        if (mList != null && mList.getCount() > 0)
            mList.setFocusable(true);
    }
    
    
/**
 * 分类列表的适配器
 */
private final class ClassicBlockAdapter extends BaseAdapter {

        protected Context mContext;

        protected LayoutInflater mInflater;

        protected ArrayList<Entry> mItems;

        /**
         * 初始化布局加载器和数据
         * 
         * @param context
         *            上下文
         * @param items
         *            列表数据
         */
        public ClassicBlockAdapter(Context context, ArrayList<Entry> items) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;

        }

        /**
         * 加载item的内容，这个是关键
         * 
         * @param position
         *            位置
         * @param convertView
         *            视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position must be a valid index into mItems.
            Entry entry = mItems.get(position);

            View v;
            ViewCache views;
            // A new row is inflated only when no recycled view is offered; a recycled view brings
            // its ViewCache in its tag.
            if (convertView == null) {
                views = new ViewCache();
                v = mInflater.inflate(R.layout.classic_block_item, parent, false);
            } else {
                v = convertView;
                views = (ViewCache) v.getTag();
            }

            // Child views are looked up again on both paths, so the cache matches the view that is
            // being returned.
            views.icon = (ImageView) v.findViewById(R.id.classic_icon);
            views.label = (Button) v.findViewById(R.id.classic_button);
            // The label button is made non-focusable so that a tap on the rest of the row still
            // reaches the ListView's item click listener.
            views.label.setFocusable(false);
            views.name = (TextView) v.findViewById(R.id.classic_text);
            views.data = (TextView) v.findViewById(R.id.classic_recommend);
            v.setTag(views);
            bindView(v, entry);
            return v;
        }

        /**
         * 将数据绑定到视图上
         * 
         * @param entry
         *            当前项
         */
        protected void bindView(View v, Entry entry) {
            ViewCache views = (ViewCache) v.getTag();

            // An icon value of 0 hides the icon; the else branch sets the icon visible again,
            // because a recycled row may have been hidden earlier.
            if (entry.icon == 0) {
                views.icon.setVisibility(View.GONE);
            } else {
                views.icon.setVisibility(View.VISIBLE);
                views.icon.setImageResource(entry.icon);
            }
            String buttonText = entry.label;
            // Labels longer than four characters are cut down, so "ABCDEFG" is shown as "ABCD"; a
            // null label is passed unchanged.
            if (buttonText != null && buttonText.length() > BUTTON_TEXT_LEN)
            {
                buttonText = buttonText.substring(0, BUTTON_TEXT_LEN);
            }
            views.label.setText(buttonText);
            // A new listener is set on each bind and holds onto this row's entry, so a recycled
            // row acts on the entry it currently shows.
            views.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, BookMainPage.class);
                    switch (mKind)
                    {
                        case 1: // 书籍
                            it = new Intent(mContext, BookMainPage.class);
                            break;
                        case 2: // 漫画
                            it = new Intent(mContext, ComicMainPage.class);
                            break;
                        case 3: // 杂志
                            it = new Intent(mContext, MagazineMainPage.class);
                            break;
                        case 5: // 音频
                            it = new Intent(mContext, ListenBookMainPage.class);
                            break;
                        case 47: // 实体书
                            it = new Intent(mContext, PhysicalBookMainPage.class);
                        default:
                            break;
                    }
                    // Each kind sends its own broadcast action, with the full, uncut label and the
                    // catalog id under kind-specific extra names; kinds other than 1, 2, 3, 5 and
                    // 47 send nothing.
                    if (mKind == 2)
                    {
                        Intent intent = new Intent("com.renvilia.reader.ui.COMICCLASSIC");
                        intent.putExtra("SharedName", "ComicClassic");
                        intent.putExtra("ComicClassicName", entry.label);
                        intent.putExtra("ComicClassicNameId", entry.catalogId);
                        mContext.sendBroadcast(intent);
                    }
                    else if (mKind == 3)
                    {
                        Intent intent = new Intent("com.renvilia.reader.ui.MAGAZINECLASSIC");
                        intent.putExtra("SharedName", "MagazineClassic");
                        intent.putExtra("MagazineClassicName", entry.label);
                        intent.putExtra("MagazineClassicNameId", entry.catalogId);

                        mContext.sendBroadcast(intent);
                    }
                    else if (mKind == 1)
                    {
                        Intent intent = new Intent("com.renvilia.reader.ui.BOOKCLASSIC");
                        intent.putExtra("SharedName", "BookClassic");
                        intent.putExtra("BookClassicName", entry.label);
                        intent.putExtra("BookClassicNameId", entry.catalogId);
                        mContext.sendBroadcast(intent);
                    }
                    else if (mKind == 5)
                    {
                        Intent intent = new Intent("com.renvilia.reader.ui.LISTENBOOKCLASSIC");
                        intent.putExtra("SharedName", "ListenBookClassic");
                        intent.putExtra("ListenBookClassicName", entry.label);
                        intent.putExtra("ListenBookClassicNameId", entry.catalogId);
                        mContext.sendBroadcast(intent);
                    }
                    
                    else if (mKind == 47)
                    {
                        Intent intent = new Intent("com.renvilia.reader.ui.PHYSICALBOOkCLASSIC");
                        intent.putExtra("SharedName", "PhysicalBookClassic");
                        intent.putExtra("PhysicalBookClassicName", entry.label);
                        intent.putExtra("PhysicalBookClassicNameId", entry.catalogId);
                        mContext.sendBroadcast(intent);
                    }
                    // If a MoreActionView instance exists, it is finished, so a label clicked
                    // while that screen is open also closes it.
                    if (MoreActionView.Instance() != null)
                    {
                        MoreActionView.Instance().finish();
                    }
                }
            });
            String s = entry.name;
            // The name and the data line are shown in full here, unlike the second adapter, which
            // shortens long names.
            views.name.setText(s);
            views.data.setText(entry.data);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        /**
         * item的视图缓存
         */
        class ViewCache {
            public ImageView icon;

            public Button label;

            public TextView name;

            public TextView data;
        }
    }

    /**
     * Serves as the base class's adapter; its rows handle their own clicks, because they are not
     * tied to the inner ListView's item listener.
     */
    private final class ClassicBlockAdapter2 extends BaseAdapter {

        protected Context mContext;

        protected LayoutInflater mInflater;

        protected ArrayList<Entry> mItems;

        /**
         * 初始化布局加载器和数据
         * 
         * @param context
         *            上下文
         * @param items
         *            列表数据
         */
        public ClassicBlockAdapter2(Context context, ArrayList<Entry> items) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;

        }

        /**
         * 加载item的内容，这个是关键
         * 
         * @param position
         *            位置
         * @param convertView
         *            视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Entry entry = mItems.get(position);

            View v;
            ViewCache views;
            // 每次都重新创建视图，不复用convertView
            views = new ViewCache();
            v = mInflater.inflate(R.layout.classic_block_item, parent, false);

            views.icon = (ImageView) v.findViewById(R.id.classic_icon);
            views.label = (Button) v.findViewById(R.id.classic_button);
            views.label.setFocusable(false);
            views.name = (TextView) v.findViewById(R.id.classic_text);
            views.data = (TextView) v.findViewById(R.id.classic_recommend);
            v.setTag(views);
            bindView(v, entry);

            // Copies the position into a final variable so the click listener can read it; the
            // entry is fetched from mItems again when the click happens.
            final int finalPosition = position;
            // The click is set on the whole row view and opens the same detail screens as the
            // ListView listener in initView.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Entry e = mItems.get(finalPosition);
                    String contentId = e.id;
                    
             
                    Intent intent = null;
                    // 分类ID为47时进入实体书详情
                    if(mChannelID != null && mChannelID.equalsIgnoreCase("47")) {
                        // As in initView, catalog id "47" opens the physical book detail screen
                        // and any other id opens the general one.
                        intent = new Intent(mContextBlock, PhysicalBookAbstract.class);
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

        /**
         * 将数据绑定到视图上
         * 
         * @param entry
         *            当前项
         */
        protected void bindView(View v, Entry entry) {
            ViewCache views = (ViewCache) v.getTag();

            // Since each row is freshly inflated, a non-zero icon keeps the visibility it has in
            // the layout.
            if (entry.icon == 0) {
                views.icon.setVisibility(View.GONE);
            } else {
                views.icon.setImageResource(entry.icon);
            }
            String buttonText = entry.label;
            if (buttonText != null && buttonText.length() > BUTTON_TEXT_LEN)
            {
                buttonText = buttonText.substring(0, BUTTON_TEXT_LEN);
            }
            views.label.setText(buttonText);
            views.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whatever the kind, the label opens the book main page with the full label,
                    // the catalog id and mode 1.
                    Intent it = new Intent(mContext, BookMainPage.class);
                    it.putExtra("classic_name", entry.label);
                    it.putExtra("id", entry.catalogId);
                    it.putExtra("mode", 1);//传递一个标识，表明是否从书籍分类里面过来的，
                    mContext.startActivity(it);
                }
            });
            String s = entry.name;
            // Names longer than 12 characters keep their first 9 characters and get "..." added,
            // so a 13-character name is shown as 12 characters.
            if (s != null && s.length() > 12) {
                s = s.substring(0, 9) + "...";
            }
            views.name.setText(s);
            views.data.setText(entry.data);

        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * item的视图缓存
         */
        class ViewCache {
            public ImageView icon;

            public Button label;

            public TextView name;

            public TextView data;
        }
    }
}
