/*
 * Shows a book's chapter catalog as a themed list, set up from the layout this view is inflated
 * into. onFinishInflate wires the inner list and adapter, showPayDialog flattens the catalog's
 * volumes into header and chapter rows, and the adapter colours each row from ReaderThemeConfig
 * tables picked by the reader theme. scrollToChapter marks one chapter and jumps to it. setColors
 * changes the text colours and the footer hint colour, and onLoadMore and setProgress drive the
 * paging footer from the flags saved by showPayDialog. show empties and detaches everything.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.common.reader.FreeReminderTextView;
import com.obletec.common.reader.ReaderController;
import com.obletec.common.reader.ReaderListener;
import com.obletec.reader.R;
import com.obletec.reader.ui.ReaderThemeConfig;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ChapterItemBase;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表页面
 */
public class ChapterListLayout extends LinearLayout implements ReaderController, XListView.OnLoadMoreListener {
    /**
     * 当前actvity controller的上下文
     */
    Context context;
    /**
     * 列表view
     */
    private XListView listView;

    /**
     * Hidden by hideBottomView and set to null by show.
     */
    private TextView bottomView;
    /**
     * 章节目录由分集信息组成
     */
    private ArrayList<ItemList> volumes;
    /**
     * 章节目录信息
     */
    private ResponseInfo chapterCatalog;
    /**
     * 书籍ID
     */
    String bookId;
    /**
     * 书籍名称
     */
    String bookName;
    /**
     * 作者名称
     */
    String authorName;

    /**
     * 章节列表适配器
     */
    private ChapterListAdapter adapter;
    /**
     * 章节目录具体列表
     */
    private List<ChapterItemBase> rows = new ArrayList<ChapterItemBase>();

    /**
     * The adapter uses this to inflate row layouts; it is created in onFinishInflate.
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
     * These start as black and blue, but setColors replaces them, and buildChapterView overwrites
     * both from the theme tables each time a chapter row is bound.
     */
    private int normalColor = Color.BLACK;
    private int selectedColor = Color.BLUE;

    /**
     * These flags are copied from each showPayDialog call and read by onLoadMore and setProgress.
     */
    private boolean isComplete = false;
    private boolean hasNextPage = false;
    private boolean hasPrevPage = false;

    /**
     * The constructors only keep the context; the views are looked up in onFinishInflate, once the
     * children from XML exist.
     */
    public ChapterListLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ChapterListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ChapterListLayout(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflater comes from the context stored by the constructor, so that context must not
        // be null here.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();

        bottomView = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
        listView = (XListView) findViewById(R.id.chapter_list_view);
        // Pull-to-load stays off until the first catalog arrives in showPayDialog.
        listView.setPullLoadEnabled(false);
        listView.hideHeaderTime();
        listView.setLoadMoreListener(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter reads this layout's rows, so any change to rows needs notifyDataSetChanged.
        adapter = new ChapterListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Status 3 closes the footer with the complete hint or the no-more hint, depending on
     * isComplete; any other status closes it with no hint.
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
     * Calls onCancel when there is a next page, otherwise onConfirm when there is a previous page.
     * With neither, the footer shows the complete hint. With no listener set, nothing is done.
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
     * There is no loading guard here: each non-null catalog replaces the rows at once. The flags
     * are stored even when the catalog is null.
     */
    @Override
    public final void showPayDialog(ResponseInfo chapterCatalog, boolean hasNextPage,
            boolean isComplete, boolean hasPrevPage) {
        this.chapterCatalog = chapterCatalog;
        this.isComplete = isComplete;
        this.hasNextPage = hasNextPage;
        this.hasPrevPage = hasPrevPage;
        if (chapterCatalog == null) {
            return;
        }
        if (rows == null) {
            rows = new ArrayList<ChapterItemBase>();
        }
        // For each volume in order, rows gets one type 2 header row followed by that volume's
        // chapter items; two volumes with 3 and 0 chapters give 5 rows.
        rows.clear();
        volumes = chapterCatalog.getItemLists();
        if (volumes != null) {
            int i = 0;
            for (int size = volumes.size(); i < size; i++) {
                ItemList volume = volumes.get(i);
                String name = volume.getGroupName();
                if (name == null) {
                    // A volume with no name is given the generic contents label, so its header row
                    // still appears.
                    name = context.getString(R.string.abstract_contentlist);
                }
                // 卷标题行
                rows.add(new ChapterItemBase(2, name));
                if (volume.getGroupItems() != null) {
                    rows.addAll(volume.getGroupItems());
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Pull-to-load is turned on the first time a catalog fills the rows, and the footer height
        // is reset on every call.
        if (!listView.isPullLoadEnabled()) {
            listView.setPullLoadEnabled(true);
        }
        listView.resetFooterHeight();
    }

    /**
     * Does nothing once show has set bottomView to null.
     */
    public final void hideBottomView() {
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the book id, name and author only; coverUrl is not kept and the list is not changed.
     */
    @Override
    public final void sendPayRequest(String bookId, String bookName, String authorName,
            String coverUrl) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.authorName = authorName;
    }

    /**
     * Returns true for an empty list, or when position 0 is first and its view's visible rect is
     * at least as tall as the view. A first row 100 px tall with 60 px showing gives false.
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
     * The id is stored even when no row matches, so later binds still highlight it. The search
     * runs from the last row backwards with an exact equals, so with the id at rows 4 and 9 the
     * list jumps to 9. Returns false for a null or empty id, empty or null rows, no match, or a
     * null listView.
     */
    public final boolean scrollToChapter(String selectedChapterId) {
        this.selectedChapterId = selectedChapterId;
        if (selectedChapterId != null && (selectedChapterId.length() > 0) && rows != null
                && !rows.isEmpty()) {
            int i = rows.size() - 1;
            while (i >= 0) {
                ChapterItemBase chapter = rows.get(i);
                if (chapter != null && selectedChapterId.equals(chapter.getId())
                        && listView != null) {
                    // Setting the adapter again makes the list rebuild before setSelection jumps
                    // to index i, which counts header rows as well as chapters.
                    listView.setAdapter(adapter);
                    listView.setSelection(i);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
                i--;
            }
        }
        return false;
    }

    /**
     * The footer hint colour changes at once, but the two text colours hold only until the next
     * chapter row is bound, since buildChapterView overwrites both fields from the theme tables.
     */
    public final void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        if (listView != null && listView.footer != null) {
            listView.footer.setHintTextColor(normalColor);
        }
    }

    /**
     * Only rebinds the current rows.
     */
    @Override
    public final void hide() {
        if (listView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setListener(ReaderListener listener) {
        this.pageListener = listener;
    }

    /**
     * Detaches the adapter, clears and drops the catalog, volumes and rows, drops the listeners,
     * inflater and context, and removes the child views. hide and refresh check listView first, so
     * afterwards they do nothing.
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
     * Scrolls back to the first row and rebinds; unlike scrollToChapter, it does not set the
     * adapter again.
     */
    @Override
    public final void refresh() {
        if (listView != null) {
            listView.setSelection(0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created during field initialisation and shared by every row view; it is built with this
     * layout.
     */
    private ChapterItemClickListener clickListener = new ChapterItemClickListener(this);

    /**
     * 章节列表
     */
    final class ChapterListAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // Reads rows directly. show detaches the adapter before it sets rows to null.
            return rows.size();
        }

        @Override
        public final Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position is used as the id, so ids change whenever rows are rebuilt.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ChapterItemBase chapterItem = rows.get(position);
            // Type 2 and type 3 rows are built by the helper methods below, and types 4 and 5 are
            // built here; any other type returns convertView unchanged.
            switch (chapterItem.getType()) {
                // 加载卷标题信息
                case 2: {
                    view = buildTitleView(view, chapterItem);
                    break;
                }
                // 加载章节信息
                case 3: {
                    view = buildChapterView(view, chapterItem);
                    break;
                }
                case 4:
                case 5: {
                    int mType = chapterItem.getType();
                    ChapterItemHolder holder = null;
                    // The view is reused only when its holder's type equals this row's type. The
                    // tag cast relies on every branch setting a ChapterItemHolder tag.
                    if (view != null && ((ChapterItemHolder) view.getTag()).type == mType) {
                        holder = (ChapterItemHolder) view.getTag();
                    } else {
                        view = inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
                        holder = new ChapterItemHolder(chapterItem.getType());
                        holder.titleText = (TextView) view.findViewById(R.id.more_chapter_text);
                        holder.itemView = view.findViewById(R.id.chapterlist_interal_line);
                        view.setTag(holder);
                    }
                    // The divider colour follows the night theme setting on every bind, so a
                    // reused view picks up a theme change.
                    if (AppPreferences.isNightTheme()) {
                        holder.itemView.setBackgroundColor(context.getResources()
                                .getColor(R.color.chapterlist_line_night_color));
                    } else {
                        holder.itemView.setBackgroundColor(context.getResources()
                                .getColor(R.color.chapterlist_line_day_color));
                    }
                    holder.bind(chapterItem);
                    if (holder.titleText != null) {
                        holder.titleText.setText(chapterItem.getText());
                        // These rows use normalColor, which the latest chapter-row bind may have
                        // set from the theme tables.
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

        /**
         * 获取章节title
         */
        private View buildTitleView(View convertView, ChapterItemBase chapterItem) {
            // Builds or reuses a header row and colours its divider and title from the theme
            // tables.
            int type = chapterItem.getType();
            ChapterItemHolder holder;
            // The theme index is the reader theme, unless night theme is on, which sets it to 5
            // for every table lookup below.
            int themeIndex = AppPreferences.getBookReaderTheme();
            boolean isNightTheme = AppPreferences.isNightTheme();
            if (isNightTheme) {
                themeIndex = 5;
            }

            View view = convertView;

            if (view != null && ((ChapterItemHolder) view.getTag()).type == type) {
                holder = (ChapterItemHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.book_title_chapter_item, null);
                holder = new ChapterItemHolder(chapterItem.getType());
                holder.titleText = (TextView) view.findViewById(R.id.block_separator_comm);
                holder.itemView = view.findViewById(R.id.interal_line);
                view.setTag(holder);
            }
            // An index outside paperColors throws inside this try; the exception is printed and
            // the line keeps its previous background.
            try {
                holder.itemView.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.bind(chapterItem);
            if (holder.titleText != null) {
                try {
                    holder.titleText.setText(chapterItem.getText());
                    // The title colour comes from nightColorsAlt at the same index whether or not
                    // night theme is on; intValue shows that the table holds boxed values.
                    holder.titleText
                            .setTextColor(ReaderThemeConfig.nightColorsAlt[themeIndex].intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }

        /**
         * 获取章节信息
         */
        private View buildChapterView(View convertView, ChapterItemBase chapterItem) {
            // Builds or reuses a chapter row and colours it from the theme tables picked by the
            // reader theme, or index 5 under night theme.
            int type = chapterItem.getType();
            int themeIndex = AppPreferences.getBookReaderTheme();

            BaseItem baseItem = (BaseItem) chapterItem;
            View view = convertView;
            boolean isNightTheme = AppPreferences.isNightTheme();
            if (isNightTheme) {
                themeIndex = 5;
            }

            ChapterItemHolder holder;

            if (view != null && ((ChapterItemHolder) view.getTag()).type == type) {
                holder = (ChapterItemHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.book_chapter_list_item, null);
                holder = new ChapterItemHolder(chapterItem.getType());
                holder.titleText = (TextView) view.findViewById(R.id.book_chapter_list_item_text);
                holder.reminderText = (FreeReminderTextView) view
                        .findViewById(R.id.book_chapter_list_item_icon);
                holder.itemView = view.findViewById(R.id.book_chapter_list_item_line);
                view.setTag(holder);
            }
            if (holder.titleText != null) {
                // The title shows the item's identifier, not its text.
                holder.titleText.setText(chapterItem.getIdentifier());

                try {
                    // Enabled items take darkColors and other items take nightColorsBase, each
                    // only when the index is in range, and the selected colour comes from
                    // pageColors. These values are written into the layout's fields, so they carry
                    // over to later rows and to the type 4 and 5 rows.
                    if (baseItem.isEnabled()) {
                        if (themeIndex < ReaderThemeConfig.darkColors.length) {
                            normalColor = ReaderThemeConfig.darkColors[themeIndex];
                        }
                    } else {
                        if (themeIndex < ReaderThemeConfig.nightColorsBase.length) {
                            normalColor = ReaderThemeConfig.nightColorsBase[themeIndex];
                        }
                    }
                    if (themeIndex < ReaderThemeConfig.pageColors.length) {
                        selectedColor = ReaderThemeConfig.pageColors[themeIndex];
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The highlight compares ids without regard to case, while scrollToChapter
                // searches with an exact match.
                if (selectedChapterId != null
                        && selectedChapterId.equalsIgnoreCase(chapterItem.getId())) {
                    // 设置选中的章节的颜色
                    holder.titleText.setTextColor(selectedColor);
                } else {
                    holder.titleText.setTextColor(normalColor);
                }
            }
            // The reminder badge's stroke and text both take accentColors at the theme index, only
            // when that index is in range.
            if (holder.reminderText != null) {
                try {
                    if (themeIndex < ReaderThemeConfig.accentColors.length) {
                        holder.reminderText.setStrokeColor(ReaderThemeConfig.accentColors[themeIndex]
                                .intValue());
                        holder.reminderText
                                .setTextColor(ReaderThemeConfig.accentColors[themeIndex].intValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.bind(chapterItem);
            try {
                // The divider uses paperColors only when the index is in range; otherwise it keeps
                // its previous colour.
                if (themeIndex < ReaderThemeConfig.paperColors.length) {
                    holder.itemView.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Level 0 chapters show the reminder badge and any other level hides it, so a recycled
            // view does not keep an old badge.
            if (baseItem.getLevel() == 0) {
                holder.reminderText.setVisibility(View.VISIBLE);
            } else {
                holder.reminderText.setVisibility(View.GONE);
            }
            return view;
        }

    }

}
