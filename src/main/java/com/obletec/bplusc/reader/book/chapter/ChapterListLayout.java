/*
 * Shows a book's chapter catalogue as a scrolling list with a pull-up load-more footer. setCatalog
 * flattens the catalogue's groups into one row list, putting a title row of type 2 before each
 * group's own rows. The inner ChapterAdapter then builds a view for each row, choosing it by the
 * row's type code and colouring it from ReaderSettings, ChapterColors and the colours given to
 * setColors. When the user drags the XListView footer far enough, onLoadMore asks the
 * ChapterLoadCallback for earlier or later chapters, and the caller reports back through
 * setCatalog and setFooterState. onFinishInflate must run first, since it looks up the list and
 * creates the inflater and adapter; release drops these references, and the layout is not usable
 * afterwards.
 */
package com.obletec.bplusc.reader.book.chapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ChapterLoadCallback;
import com.obletec.bplusc.reader.book.ChapterColors;
import com.obletec.utils.catalog.ChapterCatalog;
import com.obletec.utils.catalog.ChapterEntry;
import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.catalog.ChapterListItem;
import com.obletec.utils.catalog.LatestChapterItem;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterListLayout extends LinearLayout implements XListView.LoadMoreListener, ChapterListView
{
    /**
     * Flat row list that ChapterAdapter reads by position. setCatalog clears and refills it,
     * scrollToChapter searches it, and release sets it to null.
     */
    private List<ChapterListItem> items = new ArrayList<ChapterListItem>();

    private ChapterAdapter adapter;

    private XListView listView;

    private TextView bottomPageText;

    private ChapterCatalog catalog;

    private ArrayList<ChapterGroup> groups;

    /**
     * Holds a chapter id rather than a display name: getChapterView compares it with each row's
     * getChapterId. scrollToChapter sets it even when no row matches.
     */
    private String currentChapterName;

    /**
     * Defaults until setColors is called. getChapterView derives per-row colours from
     * ChapterColors without changing these fields, and type 1 and type 4/5 rows read them.
     */
    private int textColor = Color.BLACK;
    private int highlightColor = Color.BLUE;

    private Handler handler;

    private LayoutInflater inflater;

    ChapterLoadCallback loadCallback;

    // 标记章节目录是否构造完整
    private boolean isComplete = false;

    // 是否有前文可以加载
    private boolean hasPrevious = false;

    /**
     * Used for resource and inflater lookups; release sets it to null.
     */
    Context context;

    // 是否有后文可以加载
    private boolean hasNext = false;

    String bookId, bookName, bookAuthor;

    @SuppressLint("NewApi")
    public ChapterListLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ChapterListLayout(Context context)
    {
        super(context);
        this.context = context;
    }

    public ChapterListLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // getView inflates every row through this inflater, so the adapter cannot bind rows before
        // this runs.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();

        bottomPageText = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
        listView = (XListView) findViewById(R.id.chapter_list_view);
        // Load-more stays off until setCatalog delivers the first catalogue. Pull-to-refresh is
        // switched off here and nothing in this class turns it back on, so the footer gesture is
        // the only active one.
        listView.setFooterEnabled(false);
        listView.disablePullRefresh();
        listView.setLoadMoreListener(this);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        // A transparent selector keeps the list from drawing its own press highlight over the
        // colours that getView sets on each row.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new ChapterAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * This one listener is attached to every non-null row view that getView returns. It is built
     * with this layout during construction, before onFinishInflate runs.
     */
    private OnClickListener itemClickListener = new ChapterItemClickListener(this);

    /**
     * 章节目录adapter
     */
    final class ChapterAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The type code selects the layout. setCatalog emits type 2 for group titles, type 3
            // rows are cast to ChapterEntry, type 1 rows to LatestChapterItem, and types 0, 4 and
            // 5 show only getTitle().
            int type = items.get(position).getType();
            ChapterListItem item = items.get(position);

            View view = null;
            ChapterViewHolder holder = null;

            switch (type)
            {
                case 0:
                    view = convertView;
                    // A recycled view is reused only when its holder was built for the same type
                    // code; otherwise it would lack the child views that this case fills in.
                    if (view == null || ((ChapterViewHolder) view.getTag()).itemType != item.getType())
                    {
                        view = inflater.inflate(R.layout.book_title_chapter_item, null);
                        holder = new ChapterViewHolder(item.getType());
                        holder.titleText = (TextView) view.findViewById(R.id.block_separator_comm);
                        holder.lineView = (View) view.findViewById(R.id.interal_line);
                        view.setTag(holder);
                    }
                    else
                    {
                        holder = (ChapterViewHolder) view.getTag();
                    }

                    // Type 0 rows take their divider colour from the day or night colour resource,
                    // not from the ChapterColors tables that type 2 rows use.
                    if (ReaderSettings.isNightMode())
                    {
                        holder.lineView.setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.chapterlist_line_night_color));
                    }
                    else
                    {
                        holder.lineView.setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.chapterlist_line_day_color));
                    }

                    holder.bindItem(item);
                    if (holder.titleText != null)
                    {

                        holder.titleText.setText(item.getTitle());
                    }

                    break;
                case 2:
                    view = getSeparatorView(convertView, item);
                    break;
                case 3:
                    view = getChapterView(convertView, item);
                    break;

                case 1:
                    LatestChapterItem chapterItem = (LatestChapterItem) item;
                    type = 1;
                    view = convertView;
                    if (view == null || ((ChapterViewHolder) view.getTag()).itemType != type)
                    {
                        view = inflater.inflate(R.layout.book_lastest_chapter_ite, null);
                        holder = new ChapterViewHolder(item.getType());
                        holder.titleText = (TextView) view.findViewById(com.obletec.web.R.id.text);
                        holder.updateTimeText = (TextView) view.findViewById(R.id.updatetime);
                        holder.iconImage = (ImageView) view.findViewById(com.obletec.web.R.id.icon);
                        view.setTag(holder);
                    }
                    else
                    {
                        holder = (ChapterViewHolder) view.getTag();
                    }

                    // With a volume name, the title reads volume, two spaces, then chapter, e.g.
                    // "Vol 2  Chapter 10".
                    if (chapterItem.volumeName == null)
                    {
                        holder.titleText.setText(chapterItem.chapterName);
                    }
                    else
                    {
                        holder.titleText.setText(chapterItem.volumeName + "  " + chapterItem.chapterName);
                    }
                    // A null update time shows a fixed fallback label instead of the prefix
                    // followed by "null".
                    if (chapterItem.updateTime != null)
                    {
                        holder.updateTimeText.setText("更新时间：" + chapterItem.updateTime);
                    }
                    else
                    {
                        holder.updateTimeText.setText("缺省更新时间");
                    }

                    holder.bindItem(item);
                    {
                        holder.iconImage.setImageResource(R.drawable.cmcc_reader_icon_new);
                    }

                    // 自定义设置文字颜色
                    holder.updateTimeText.setTextColor(textColor);
                    holder.titleText.setTextColor(textColor);

                    break;
                // 点击展开更多章节
                case 4:
                // Types 4 and 5 share one layout, but the reuse check needs an exact type match,
                // so each type recycles only views built for its own rows.
                case 5:
                    view = convertView;
                    if (view == null || ((ChapterViewHolder) view.getTag()).itemType != item.getType())
                    {
                        view = inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
                        holder = new ChapterViewHolder(item.getType());
                        holder.titleText = (TextView) view.findViewById(R.id.more_chapter_text);
                        holder.lineView = (View) view.findViewById(R.id.chapterlist_interal_line);
                        view.setTag(holder);
                    }
                    else
                    {
                        holder = (ChapterViewHolder) view.getTag();
                    }

                    if (ReaderSettings.isNightMode())
                    {
                        holder.lineView.setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.chapterlist_line_night_color));
                    }
                    else
                    {
                        holder.lineView.setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.chapterlist_line_day_color));
                    }

                    holder.bindItem(item);
                    if (holder.titleText != null)
                    {
                        holder.titleText.setText(item.getTitle());
                        // Unlike type 0, these rows use the shared textColor from setColors.
                        holder.titleText.setTextColor(textColor);

                    }

                    break;

                default:
                    break;
            }

            // The default case leaves view null, so it gets no listener and null is returned.
            if (view != null)
            {
                view.setOnClickListener(itemClickListener);
            }
            return view;
        }

        /**
         * 初始化分隔标题视图
         */
        private View getSeparatorView(View convertView, ChapterListItem item)
        {

            View view = null;
            ChapterViewHolder holder = null;
            int type = item.getType();

            // colorValue indexes the ChapterColors tables. By day it is the theme index; whenever
            // night mode is on it is 5, whatever the theme.
            int colorValue = ReaderSettings.getThemeIndex();
            if (ReaderSettings.isNightMode())
            {
                colorValue = 5;
            }

            view = convertView;
            if (view == null || ((ChapterViewHolder) view.getTag()).itemType != type)
            {
                view = inflater.inflate(R.layout.book_title_chapter_item, null);
                holder = new ChapterViewHolder(item.getType());
                holder.titleText = (TextView) view.findViewById(R.id.block_separator_comm);
                holder.lineView = (View) view.findViewById(R.id.interal_line);
                view.setTag(holder);
            }
            else
            {
                holder = (ChapterViewHolder) view.getTag();
            }

            // An index outside lineColors throws here. The exception is caught and printed, and
            // the line keeps the colour it already had, which for a recycled view is the colour of
            // the row it last showed.
            try
            {
                holder.lineView.setBackgroundColor(ChapterColors.lineColors[colorValue]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            holder.bindItem(item);
            if (holder.titleText != null)
            {
                try
                {
                    holder.titleText.setText(item.getTitle());
                    // If separatorTextColors lacks the index, the title text is already set but
                    // keeps its previous colour.
                    holder.titleText.setTextColor(ChapterColors.separatorTextColors[colorValue]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return view;
        }

        /**
         * 初始化章节条目视图
         */
        private View getChapterView(View convertView, ChapterListItem item)
        {
            int type = item.getType();
            int colorValue = ReaderSettings.getThemeIndex();
            boolean isNightMode = ReaderSettings.isNightMode();
            ChapterEntry entry = (ChapterEntry) item;

            View view = null;
            ChapterViewHolder holder = null;

            if (isNightMode)
            {
                colorValue = 5;
            }

            view = convertView;
            if (view == null || ((ChapterViewHolder) view.getTag()).itemType != type)
            {
                view = inflater.inflate(R.layout.book_chapter_list_item, null);
                holder = new ChapterViewHolder(item.getType());
                holder.titleText = (TextView) view.findViewById(R.id.book_chapter_list_item_text);
                holder.freeReminderText = (FreeReminderTextView) view.findViewById(R.id.book_chapter_list_item_icon);
                holder.lineView = (View) view.findViewById(R.id.book_chapter_list_item_line);
                view.setTag(holder);
            }
            else
            {
                holder = (ChapterViewHolder) view.getTag();
            }

            if (holder.titleText != null)
            {
                holder.titleText.setText(item.getTitle());
                int rowTextColor = textColor;
                int rowHighlightColor = highlightColor;

                try
                {
                    // Available and other entries use separate colour tables. An index beyond a
                    // table's length keeps the shared colour for this row.
                    if (entry.isAvailable())
                    {
                        if (colorValue < ChapterColors.availableTextColors.length)
                            rowTextColor = ChapterColors.availableTextColors[colorValue];
                    }
                    else
                    {
                        if (colorValue < ChapterColors.chapterTextColors.length)
                            rowTextColor = ChapterColors.chapterTextColors[colorValue];
                    }

                    if (colorValue < ChapterColors.highlightColors.length)
                        rowHighlightColor = ChapterColors.highlightColors[colorValue];

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The current chapter takes rowHighlightColor, with ids compared ignoring case,
                // and every other row takes rowTextColor. Because every row that has a title view
                // sets one colour or the other here, a recycled view never keeps a stale
                // highlight.
                if (currentChapterName != null && currentChapterName.equalsIgnoreCase(item.getChapterId()))
                    holder.titleText.setTextColor(rowHighlightColor);
                else
                {
                    holder.titleText.setTextColor(rowTextColor);
                }
            }

            if (holder.freeReminderText != null)
            {
                try
                {
                    // Reminder colours apply only when the table covers the index; otherwise a
                    // recycled view keeps its previous reminder colour.
                    if (colorValue < ChapterColors.reminderColors.length)
                    {
                        holder.freeReminderText.setReminderColor(ChapterColors.reminderColors[colorValue]);
                        holder.freeReminderText.setTextColor(ChapterColors.reminderColors[colorValue]);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            holder.bindItem(item);
            try
            {
                if (colorValue < ChapterColors.lineColors.length)
                {
                    holder.lineView.setBackgroundColor(ChapterColors.lineColors[colorValue]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Charge type 0 shows the reminder view and every other value hides it. One of the two
            // branches runs on each bind, so recycled rows are reset.
            if (entry.getChargeType() == 0)
            {
                holder.freeReminderText.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.freeReminderText.setVisibility(View.GONE);
            }
            return view;
        }
    }

    @Override
    public final void setFooterState(int state)
    {
        // Only state 3 leaves a message: the completion hint when setCatalog marked the catalogue
        // complete, and the no-more hint otherwise. Any other state collapses the footer without a
        // message. Both paths clear XListView's loadingMore, so the next drag can trigger
        // onLoadMore again.
        switch (state)
        {
            case 3:
                if (isComplete)
                {
                    listView.stopLoadMore(context.getResources().getString(com.obletec.web.R.string.xlistview_footer_hint_complete));
                }
                else
                {
                    listView.stopLoadMore(context.getResources().getString(com.obletec.web.R.string.xlistview_footer_hint_no_more));
                }
                break;
            default:
                listView.stopLoadMore(null);
                break;
        }
    }

    @Override
    public final void onLoadMore()
    {

        if (loadCallback != null)
        {
            // Earlier chapters take priority: when both directions are open, only loadPrevious is
            // called, and loadNext waits for a setCatalog that clears hasPrevious. With neither
            // direction open, the footer shows the completion hint. With no callback set, nothing
            // resets the footer and it stays in its loading state.
            if (hasPrevious)
            {
                // 加载前文
                loadCallback.loadPrevious();
            }
            else if (hasNext)
            {
                // 加载后文
                loadCallback.loadNext();
            }
            else
            {
                // 当没有前文和后文时，就停止加载
                listView.stopLoadMore(context.getResources().getString(com.obletec.web.R.string.xlistview_footer_hint_complete));
            }

        }
    }

    @Override
    public final void setCatalog(ChapterCatalog catalog, boolean hasPrevious, boolean isComplete, boolean hasNext)
    {

        // The flags are stored even when catalog is null, so a null catalogue still changes what
        // onLoadMore and setFooterState do while the current rows stay as they are.
        this.catalog = catalog;
        this.isComplete = isComplete;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;

        if (catalog != null)
        {
            if (items == null)
            {
                items = new ArrayList<ChapterListItem>();
            }

            // 通过合并章节目录组更新章节目录

            items.clear();

            // Rows are rebuilt from scratch on every call. For example, groups of 3 and 2 chapters
            // give 7 rows: title, 3 chapters, title, 2 chapters. A group with null items still
            // contributes its title row.
            groups = catalog.getGroups();
            if (groups != null)
            {
                int groupSize = groups.size();
                for (int i = 0; i < groupSize; i++)
                {
                    ChapterGroup group = groups.get(i);
                    String title = group.getTitle();
                    if (title == null)
                        title = context.getString(com.obletec.web.R.string.abstract_contentlist);
                    // Type 2 routes these title rows to getSeparatorView.
                    items.add(new ChapterListItem(2, title));

                    List<ChapterListItem> list = group.getItems();
                    if (list != null)
                        items.addAll(group.getItems());
                }
            }

            adapter.notifyDataSetChanged();

            // 启用底部加载更多
            if (!listView.isFooterEnabled())
            {
                listView.setFooterEnabled(true);
            }
            // The footer is enabled once the first catalogue arrives, and its height is reset to 0
            // so a footer left open by the previous load closes.
            listView.resetFooterHeight();
        }

    }

    // 隐藏底部页码
    public final void hideBottomPage()
    {
        if (bottomPageText != null)
        {
            bottomPageText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setChapterInfo(String id, String name, String author, String contentId)
    {
        this.bookId = id;
        this.bookName = name;
        this.bookAuthor = author;
    }

    @Override
    public final boolean isListAtTop()
    {
        // An empty list counts as being at the top. Otherwise the first child must be at position
        // 0, which is XListView's header view, and must be fully on screen: its visible rectangle
        // must be at least as tall as the view, so a partly scrolled-off header returns false.
        ListView listView = this.listView;
        if (listView.getChildCount() > 0)
        {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            Rect frame = new Rect();
            View firstVisibleView = listView.getChildAt(0);
            firstVisibleView.getGlobalVisibleRect(frame);
            if (firstVisiblePosition == 0 && (frame.bottom - frame.top) >= firstVisibleView.getHeight())
                return true;
            else
                return false;
        }
        return true;
    }

    public final boolean scrollToChapter(final String id)
    {
        // The id is recorded before it is checked, so getChapterView highlights it later even if
        // no row matches now. The search runs from the end, so when ids repeat, the last matching
        // row is selected; unlike the highlight check, this match is case-sensitive. Returns true
        // only when a row was found and selected.
        currentChapterName = id;

        if (id == null || id.length() <= 0 || items == null || items.isEmpty())
        {
            return false;
        }

        // 从后往前查找匹配的章节
        for (int i = items.size() - 1; i >= 0; i--)
        {
            final ChapterListItem item = items.get(i);
            if (item != null && id.equals(item.getChapterId()) && listView != null)
            {
                listView.setAdapter(this.adapter);
                listView.setSelection(i);
                // Rebinding the visible rows makes the new highlight show.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Only stores the colours and tints the footer hint. Rows already on screen change on their
     * next bind, e.g. after refresh. In getChapterView these colours are the fallbacks for indices
     * outside the ChapterColors tables.
     */
    public final void setColors(int textColor, int highlightColor)
    {
        this.textColor = textColor;
        this.highlightColor = highlightColor;

        if (this.listView != null)
        {
            XListView listView = this.listView;
            if (listView.footer != null)
            {
                listView.footer.setHintTextColor(textColor);
            }
        }
    }

    @Override
    public final void refresh()
    {
        if (listView != null && adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setLoadCallback(ChapterLoadCallback callback)
    {
        loadCallback = callback;
    }

    @Override
    public final void release()
    {
        // Drops the list, catalogue, rows and views, and runs the catalogue's own release.
        // Afterwards setFooterState, and setCatalog with a non-null catalogue, read listView or
        // adapter without a null check, so neither may be called after this.
        if (listView != null)
        {
            listView.destroyDrawingCache();
            listView.setAdapter(null);
            listView = null;
        }

        bottomPageText = null;

        if (catalog != null)
        {
            catalog.release();
            catalog = null;
        }

        if (groups != null)
        {
            groups.clear();
            groups = null;
        }

        if (items != null)
        {
            items.clear();
            items = null;
        }

        bookId = null;
        bookName = null;
        bookAuthor = null;

        adapter = null;
        currentChapterName = null;
        inflater = null;
        loadCallback = null;
        removeAllViews();
        setBackgroundDrawable(null);
        context = null;
        itemClickListener = null;
    }

    @Override
    public final void scrollToTop()
    {
        if (listView != null)
        {
            // Position 0 is XListView's header row. The rebind after it refreshes the row colours.
            listView.setSelection(0);
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
