/*
 * Shows a book's table of contents as a scrolling list. showPayDialog takes a catalog response and
 * flattens each volume into a header row followed by that volume's chapter items, and the inner
 * adapter draws those rows from the shared rows list. Pull-to-load-more is switched on only once a
 * catalog has filled the rows. onLoadMore then calls back to the ReaderListener according to the
 * paging flags saved from the last catalog, and setProgress closes the loading footer with a hint.
 * show releases the views, data and listeners, leaving the page emptied.
 */
package com.obletec.reader.ui.chapterlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.common.reader.FreeReminderTextView;
import com.obletec.common.reader.ReaderController;
import com.obletec.common.reader.ReaderListener;
import com.obletec.reader.R;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ChapterItemBase;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表页面
 */
public class BookChapterListPage extends LinearLayout implements ReaderController,
        XListView.OnLoadMoreListener {
    /**
     * 当前actvity controller的上下文
     */
    private Context context;
    /**
     * 列表view
     */
    private XListView listView;

    private TextView bottomView;
    /**
     * 章节目录由分集信息组成
     */
    private ArrayList<ItemList> volumes;
    /**
     * 章节目录信息
     */
    ResponseInfo chapterCatalog;
    /**
     * 书籍ID
     */
    private String bookId;
    /**
     * 书籍名称
     */
    private String bookName;
    /**
     * 作者名称
     */
    private String authorName;
    /**
     * 书籍封面URL
     */
    private String coverUrl;

    /**
     * 章节列表适配器
     */
    private BookChapterListAdapter adapter;
    /**
     * 章节目录具体列表
     */
    private List<ChapterItemBase> rows = new ArrayList<ChapterItemBase>();

    /**
     * The adapter uses this to inflate row layouts. It is taken from the context in initView and
     * set to null by show.
     */
    private LayoutInflater inflater;
    /**
     * 监听器
     */
    ReaderListener pageListener;
    /**
     * 选中的章节ID
     */
    private String selectedChapterId;

    private Handler handler;

    /**
     * These are the chapter text colours; selectedColor goes on the row whose id matches
     * selectedChapterId, compared without regard to case.
     */
    private int normalColor = Color.BLACK;
    private int selectedColor = Color.BLUE;

    /**
     * These flags are copied from each showPayDialog call, even when its catalog is null, and
     * onLoadMore and setProgress read them to pick a callback or a footer hint.
     */
    boolean isComplete = false;
    boolean hasNextPage = false;
    boolean hasPrevPage = false;

    private int currentPage = 1;
    private int pageSize = 1;

    /**
     * 是否正在加载列表
     */
    boolean isLoading = false;
    /**
     * 是否有更新数据的请求 加载列表的时候，控制不能同时加载列表
     */
    boolean hasPendingUpdate = false;

    /**
     * Each constructor stores the context before calling initView, because initView needs it to
     * get the inflater and strings.
     */
    public BookChapterListPage(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BookChapterListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
    public BookChapterListPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this LinearLayout itself, so the findViewById calls below
        // find the children just added.
        inflater.inflate(R.layout.book_chapterlist_layout, this);
        handler = new Handler();
        bottomView = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
        listView = (XListView) findViewById(R.id.chapter_list_view);
        // Load-more stays off until showPayDialog has built the rows for the first time.
        listView.setPullLoadEnabled(false);
        listView.hideHeaderTime();
        listView.setLoadMoreListener(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter reads rows directly, so any change to rows must be followed by
        // notifyDataSetChanged.
        adapter = new BookChapterListAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Only status 3 ends loading with a hint: the complete text when the last catalog was marked
     * complete, otherwise the no-more text. Any other status ends loading with a null hint.
     */
    @Override
    public final void setProgress(int status) {
        switch (status) {
            case 3:
                if (isComplete) {
                    listView.stopLoadMore(context.getResources().getString(
                            R.string.xlistview_footer_hint_complete));
                } else {
                    listView.stopLoadMore(context.getResources().getString(
                            R.string.xlistview_footer_hint_no_more));
                }
                break;
            default:
                listView.stopLoadMore(null);
                break;
        }
    }

    /**
     * A next page takes priority over a previous one: hasNextPage calls onCancel and hasPrevPage
     * calls onConfirm. With neither flag, the footer is closed with the complete hint. With no
     * listener set, nothing happens and the footer is left as it is.
     */
    @Override
    public final void onLoadMore() {
        if (pageListener != null) {
            if (hasNextPage) {
                pageListener.onCancel();
            } else if (hasPrevPage) {
                pageListener.onConfirm();
            } else {
                listView.stopLoadMore(context.getResources().getString(
                        R.string.xlistview_footer_hint_complete));
            }
        }
    }

    /**
     * The flags are stored before the null check, so a null catalog still updates the paging state
     * but leaves the rows as they were. The isPaging argument becomes hasNextPage and the
     * isLoading argument becomes hasPrevPage.
     */
    @Override
    public final void showPayDialog(ResponseInfo chapterCatalog, boolean isPaging,
            boolean isComplete, boolean isLoading) {
        this.chapterCatalog = chapterCatalog;
        this.isComplete = isComplete;
        this.hasNextPage = isPaging;
        this.hasPrevPage = isLoading;
        if (chapterCatalog == null) {
            return;
        }
        // While isLoading is true the rebuild is put off by setting hasPendingUpdate; the next
        // call that finds isLoading false clears the mark and rebuilds from the catalog it is
        // given.
        if (this.isLoading) {
            hasPendingUpdate = true;
            return;
        } else if (hasPendingUpdate) {
            hasPendingUpdate = false;
        }
        // show sets rows to null, so the list is created again here before it is filled.
        if (rows == null) {
            rows = new ArrayList<ChapterItemBase>();
        }
        // Rows are rebuilt from scratch on each call: volume A with two chapters and volume B with
        // none give header A, chapter, chapter, header B.
        rows.clear();
        volumes = chapterCatalog.getItemLists();
        if (volumes != null) {
            int i = 0;
            for (int size = volumes.size(); i < size; i++) {
                ItemList volume = volumes.get(i);
                String name = volume.getGroupName();
                if (name == null) {
                    // A volume with no name gets the generic contents label, so every volume still
                    // produces exactly one header row.
                    name = context.getString(R.string.abstract_contentlist);
                }
                // 卷标题行
                rows.add(new ChapterItemBase(2, name));
                if (volume.getGroupItems() != null) {
                    rows.addAll(volume.getGroupItems());
                }
            }
        }
        // After rebinding, pull-to-load is turned on once and the footer height is reset on every
        // call.
        adapter.notifyDataSetChanged();
        if (!listView.isPullLoadEnabled()) {
            listView.setPullLoadEnabled(true);
        }
        listView.resetFooterHeight();
    }

    /**
     * Only stores the book details; the list is not touched.
     */
    @Override
    public final void sendPayRequest(String bookId, String bookName, String authorName,
            String coverUrl) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.authorName = authorName;
        this.coverUrl = coverUrl;
    }

    /**
     * Returns true when the list has no child views, or when adapter position 0 is first and its
     * view is fully on screen. Example: a first row 120 px tall whose visible rect is 80 px tall
     * gives false, and so does any scroll that puts a later position first.
     */
    @Override
    public final boolean isShowing() {
        ListView listView = this.listView;
        if (0 < listView.getChildCount()) {
            int index = listView.getFirstVisiblePosition();
            Rect rect = new Rect();
            View view = listView.getChildAt(0);
            view.getGlobalVisibleRect(rect);
            if ((0 != index) || ((rect.bottom - rect.top) < view.getHeight())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only rebinds the current rows; nothing is hidden here.
     */
    @Override
    public final void hide() {
        if (listView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setListener(ReaderListener listener) {
        pageListener = listener;
    }

    /**
     * Tears the page down: detaches the adapter, clears and drops the catalog, volumes and rows,
     * drops the listeners, inflater and context, and removes all child views. hide and refresh
     * check listView first, so afterwards they do nothing.
     */
    @Override
    public final void show() {
        if (listView != null) {
            listView.destroyDrawingCache();
            listView.setAdapter(null);
            listView = null;
        }
        bottomView = null;
        if (chapterCatalog != null) {
            chapterCatalog.clear();
            chapterCatalog = null;
        }
        if (volumes != null) {
            volumes.clear();
            volumes = null;
        }
        if (rows != null) {
            rows.clear();
            rows = null;
        }
        bookId = null;
        bookName = null;
        authorName = null;
        adapter = null;
        selectedChapterId = null;
        inflater = null;
        pageListener = null;
        removeAllViews();
        setBackgroundDrawable(null);
        context = null;
        clickListener = null;
    }

    /**
     * Setting the same adapter again makes the list rebuild its rows before they are rebound.
     */
    @Override
    public final void refresh() {
        if (listView != null) {
            listView.setAdapter(adapter);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A single instance, built with this page, is set on every row view. Field initialisers run
     * before the constructor body, so it exists before any row is bound.
     */
    private ChapterListItemClickListener clickListener = new ChapterListItemClickListener(this);

    /**
     * 章节列表适配器
     */
    final class BookChapterListAdapter extends BaseAdapter {
        /**
         * The adapter holds no state of its own; it reads the enclosing page's rows, inflater,
         * colours and selected id.
         */
        BookChapterListAdapter() {
        }

        /**
         * Reads rows directly. show detaches this adapter before it sets rows to null.
         */
        @Override
        public final int getCount() {
            return rows.size();
        }

        @Override
        public final Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position is used as the id, so ids follow row order and change when rows are
            // rebuilt.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when its holder's type equals this row's type;
            // otherwise a new layout is inflated. The tag cast relies on every branch below
            // setting a ChapterItemHolder tag.
            View view = convertView;

            ChapterItemBase chapterItem = rows.get(position);
            ChapterItemHolder holder = null;
            // A row of any type other than 2, 3, 4 or 5 falls through and convertView is returned
            // unchanged.
            switch (chapterItem.getType()) {
                // 加载卷标题信息
                case 2: {
                    int mType = chapterItem.getType();
                    if (view != null && ((ChapterItemHolder) view.getTag()).type == mType) {
                        holder = (ChapterItemHolder) view.getTag();
                    } else {
                        view = inflater.inflate(R.layout.book_title_chapter_item, null);
                        holder = new ChapterItemHolder(chapterItem.getType());
                        holder.titleText = (TextView) view.findViewById(R.id.block_separator_comm);
                        view.setTag(holder);
                    }
                    holder.bind(chapterItem);
                    if (holder.titleText != null) {
                        holder.titleText.setText(chapterItem.getText());
                    }
                    break;
                }
                // 加载章节信息
                case 3: {
                    int mType = chapterItem.getType();
                    if (view != null && ((ChapterItemHolder) view.getTag()).type == mType) {
                        holder = (ChapterItemHolder) view.getTag();
                    } else {
                        view = inflater.inflate(R.layout.book_chapter_list_item, null);
                        holder = new ChapterItemHolder(chapterItem.getType());
                        holder.titleText = (TextView) view.findViewById(R.id.book_chapter_list_item_text);
                        holder.reminderText = (FreeReminderTextView) view.findViewById(R.id.book_chapter_list_item_icon);
                        view.setTag(holder);
                    }
                    if (holder.titleText != null) {
                        holder.titleText.setText(chapterItem.getIdentifier());
                        if (selectedChapterId != null && selectedChapterId.equalsIgnoreCase(chapterItem.getId())) {
                            // 设置选中的章节的颜色
                            holder.titleText.setTextColor(selectedColor);
                        } else {
                            holder.titleText.setTextColor(normalColor);
                        }
                    }
                    holder.bind(chapterItem);
                    // Type 3 rows are cast to BaseItem to read their level. Level 0 shows the
                    // reminder badge in the reminder colour, and any other level hides it, so a
                    // recycled view does not keep an old badge.
                    BaseItem baseItem = (BaseItem) chapterItem;
                    if (baseItem.getLevel() == 0) {
                        holder.reminderText.setVisibility(View.VISIBLE);
                        holder.reminderText.setTextColor(getResources().getColor(
                                R.color.free_reminder_color));
                    } else {
                        holder.reminderText.setVisibility(View.GONE);
                    }
                    break;
                }
                // Types 4 and 5 share one layout, but the holder keeps the exact type, so a view
                // built for a type 4 row is not reused for a type 5 row.
                case 4:
                case 5: {
                    int mType = chapterItem.getType();
                    if (view != null && ((ChapterItemHolder) view.getTag()).type == mType) {
                        holder = (ChapterItemHolder) view.getTag();
                    } else {
                        view = inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
                        holder = new ChapterItemHolder(chapterItem.getType());
                        holder.titleText = (TextView) view.findViewById(R.id.more_chapter_text);
                        view.setTag(holder);
                    }
                    holder.bind(chapterItem);
                    if (holder.titleText != null) {
                        holder.titleText.setText(chapterItem.getText());
                        holder.titleText.setTextColor(normalColor);
                    }
                    break;
                }
            }
            if (view != null) {
                // The shared listener is set again on every bind, including reused views.
                view.setOnClickListener(clickListener);
            }
            return view;
        }
    }

    /**
     * Built during field initialisation, which runs before the constructor body, so it already
     * exists when initView sets it on the list.
     */
    private AbsListView.OnScrollListener scrollListener = new ChapterListScrollListener(this);

}
