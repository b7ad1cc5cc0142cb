/*
 * Chapter list panel for a local book: a ListView inside an inflated layout, fed by an inner
 * adapter that reads the outer chapters, selectedChapter, textColor and showFirstPageHint fields
 * directly. setChapters attaches the adapter and scrolls to the selected chapter.
 * setSelectedChapter and setTextColor refresh the rows through notifyDataSetChanged, and clear
 * detaches the adapter. Row clicks go to a ChapterItemClickListener built with this block, and
 * selectListener holds the callback set through setSelectListener.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.ChapterColors;
import com.obletec.bplusc.reader.data.model.ChapterInfo;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

import java.util.List;

public class LocalBookChapterListBlock extends RelativeLayout {
    /**
     * 用户选择章节后的回调接口
     */
	
	
    public interface ChapterSelectListener {
        /**
         * 方法描述：用户选择章节后的回调接口
         * 
         * @param chapter 用户选择的章节
         */
        void onChapterSelected(ChapterInfo chapter);
    }

    /**
     * Chapter Adapter
     */
    public final class ChapterAdapter extends BaseAdapter {
        /**
         * Created from the outer block's context, so the adapter can only be built after the
         * constructor has stored context.
         */
        private LayoutInflater inflater = null;

        public ChapterAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reads the outer chapters list, which setChapters attaches only while it is non-null.
         */
        @Override
        public final int getCount() {
            return chapters.size();
        }

        @Override
        public final Object getItem(int position) {
            return chapters.get(position);
        }

        /**
         * Row ids are list positions, not chapter identities.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ChapterItemHolder holder;
            // View-holder reuse: a row is inflated only when there is no recycled view, and its
            // title TextView is cached in the row's tag.
            if (convertView == null) {
                holder = new ChapterItemHolder();
                convertView = inflater.inflate(R.layout.localbook_chapterlist_item, null);
                holder.titleView = (TextView) convertView.findViewById(com.obletec.web.R.id.text);
                convertView.setTag(holder);
            }
            else {
                holder = (ChapterItemHolder) convertView.getTag();
            }
            final ChapterInfo chapter = chapters.get(position);
            String chapterTitle = chapter.title;
            String chapterUrl = chapter.url;
            long offset = chapter.offset;
            // Reset to the base color on every bind, because a recycled row may still carry the
            // selected color from another chapter.
            holder.titleView.setTextColor(textColor);
            // 夜间模式下使用固定的选中颜色
            int currentTextColor = ReaderSettings.getThemeIndex();
            if (ReaderSettings.isNightMode()) {
                currentTextColor = 5;
            }
            if (selectedChapter != null) {
                // Chapters without a URL are matched to the selection by offset, and chapters with
                // one by URL equality. E.g. two URL-less chapters at offsets 0 and 4096 with a
                // selection at 4096 color only the second.
                if (chapterUrl == null || chapterUrl.length() <= 0) {
                    if (offset == selectedChapter.offset) {
                        // An index outside the color array throws; the exception is printed and
                        // the row keeps the base color.
                        try {
                            holder.titleView.setTextColor(ChapterColors.selectedTextColors[currentTextColor]);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    if (chapterUrl.equals(selectedChapter.url)) {
                        try {
                            holder.titleView.setTextColor(ChapterColors.selectedTextColors[currentTextColor]);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A null or empty title shows the first-page string only when the public
            // showFirstPageHint flag is set; otherwise the empty title is shown as is.
            if (showFirstPageHint && (chapterTitle == null || chapterTitle.length() == 0)) {
                chapterTitle = context.getString(com.obletec.web.R.string.chapter_first_page);
            }
            holder.titleView.setText(chapterTitle);
            return convertView;
        }
    }

    /**
     * 用户选择章节后的回调
     */
    ChapterSelectListener selectListener;

    /**
     * 构造函数
     * 
     * @param context
     */
    public LocalBookChapterListBlock(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public LocalBookChapterListBlock(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // The layout is inflated into this block itself, so the list is found among its own
        // children.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.readlocal_chapterlist_block, this);
        listView = (ListView) findViewById(R.id.localbook_chapterlist_block_list);
        listView.setDivider(context.getResources().getDrawable(R.drawable.content_background_devider));
        listView.setDividerHeight(1);
        listView.setSelector(context.getResources().getDrawable(com.obletec.web.R.drawable.blocklist_item_bg));
        listView.setFocusable(true);
        listView.setVerticalScrollBarEnabled(false);

        // itemClickListener is set by a field initializer, which runs before this constructor
        // body, so it is already assigned here.
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 方法描述：设置用户选择章节后的回调接口
     * 
     * @param listener
     */
    public final void setSelectListener(ChapterSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 方法描述：设置章节列表
     * 
     * @param chapters
     */
    public final void setChapters(List<ChapterInfo> chapters) {
        // The list is stored by reference, so later changes to it show up on the next adapter
        // refresh.
        this.chapters = chapters;
        // The adapter is created once and reused across lists, since it reads the chapters field
        // on each call.
        if (adapter == null) {
            adapter = new ChapterAdapter();
        }
        // A null list detaches the adapter.
        if (chapters != null) {
            listView.setAdapter(adapter);
            try {
                // The position comes from indexOf, so it depends on ChapterInfo equality; any
                // exception from here is printed and ignored.
                int position = this.chapters.indexOf(selectedChapter);
                listView.setSelection(position);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            listView.setAdapter(null);
        }
    }

    /**
     * 方法描述：设置选中的章节
     * 
     * @param selectedChapter
     */
    public final void setSelectedChapter(ChapterInfo selectedChapter) {
        // The selection is stored before the refresh so the rebound rows compare against the new
        // chapter.
        this.selectedChapter = selectedChapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // When no chapter list has been set, indexOf throws on the null list and the catch
        // swallows it.
        try {
            int position = this.chapters.indexOf(selectedChapter);
            listView.setSelection(position);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：清空章节数据
     * 
     */
    public final void clear() {
        // The adapter is detached along with nulling the list, so the list view stops calling
        // getCount on it.
        this.chapters = null;
        listView.setAdapter(null);
    }

    /**
     * 方法描述：设置文字颜色
     * 
     * @param textColor
     */
    public final void setTextColor(int textColor) {
        // Only stored and redrawn; rows apply it in getView.
        this.textColor = textColor;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 成员变量定义部分
     */
    List<ChapterInfo> chapters;

    private ChapterAdapter adapter;

    private ChapterInfo selectedChapter;

    private int textColor;

    private ListView listView;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Public flag read in getView; it takes effect on the next bind of each row.
     */
    public boolean showFirstPageHint;

    /**
     * 日志标签
     */
    protected final String logTag = "LocalBookChapterListBlock";

    /**
     * Item 的 点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);

    /**
     * Per-row holder kept in the row view's tag.
     */
    final class ChapterItemHolder {
        TextView titleView;
    }

}
