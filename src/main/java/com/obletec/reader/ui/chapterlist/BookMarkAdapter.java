/*
 * Supplies bookmark rows to an Android list. The constructor and setBookMarks copy the given
 * bookmarks into a private list sorted by BookMarkCache.BookMarkComparator. getView binds each
 * entry's chapter name, last-operation time and quote onto a recycled row, whose child views are
 * kept in a ViewHolder tag. Text colours are chosen on every bind from the reader theme and
 * night-mode preferences, and only the first row shows an extra spacer. release and clear drop the
 * list, after which getCount reports zero.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.R;
import com.obletec.reader.bookmark.BookMarkCache;
import com.obletec.reader.ui.ReaderThemeConfig;
import com.obletec.reader.util.DateFormatter;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书签列表适配器
 *
 */
public final class BookMarkAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context context;

    /**
     * 书签数据
     */
    private List<BookMark> bookMarks;

    /**
     * 显示布局
     */
    private LayoutInflater inflater;

    /**
     * 图书ID
     */
    private String bookId;

    private int selectedPosition;
    /**
     * Records the position and calls notifyDataSetChanged so the list rebinds its rows.
     */
    public final void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
    /**
     * 构造方法
     * @param context Context
     * @param bookMarks List<BookMark>
     * @param bookId String
     */
    public BookMarkAdapter(final Context context, final List<BookMark> bookMarks,
            final String bookId) {
        this.context = context;
        // The adapter sorts its own copy, so the caller's list keeps its order.
        this.bookMarks = new ArrayList<BookMark>();
        if (bookMarks != null && bookMarks.size() > 0) {
            this.bookMarks.addAll(bookMarks);
            // A comparator exception is only printed, so construction still completes.
            try {
                Collections.sort(this.bookMarks, new BookMarkCache.BookMarkComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.inflater = LayoutInflater.from(this.context);
        this.bookId = bookId;
    }

    /**
     * Replaces the data with a fresh sorted copy but does not call notifyDataSetChanged, so the
     * caller must trigger the redraw.
     */
    public final void setBookMarks(final List<BookMark> lists) {
        if (this.bookMarks != null) {
            this.bookMarks.clear();
        }
        // A new list is made even after release or clear set the field to null, so the adapter can
        // be refilled.
        this.bookMarks = new ArrayList<BookMark>();
        if (lists != null && lists.size() > 0) {
            this.bookMarks.addAll(lists);
            try {
                Collections.sort(this.bookMarks, new BookMarkCache.BookMarkComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return (this.bookMarks == null ? 0 : this.bookMarks.size());
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(final int position) {
        // A position past the end yields null instead of throwing.
        if (position < this.bookMarks.size()) {
            return this.bookMarks.get(position);
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        if (this.bookMarks != null) {

            // Row views are inflated and looked up only when no recycled view is offered; a
            // recycled row brings its ViewHolder back through getTag.
            if (convertView == null) {
                view = this.inflater.inflate(R.layout.bookmark_list_one_item, null);
                viewHolder = new ViewHolder();
                viewHolder.chapterNameView = (TextView) view.findViewById(R.id.tv_bookmark_chaptername);
                viewHolder.timeView = (TextView) view.findViewById(R.id.tv_bookmark_time);
                viewHolder.quoteView = (TextView) view.findViewById(R.id.tv_bookmark_quote);
                viewHolder.lineView = (TextView) view.findViewById(R.id.line_tv);
                viewHolder.spaceView = view.findViewById(R.id.tv_space);
                view.setTag(viewHolder);
            } else {
            	view=convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both branches set visibility because a recycled row keeps whatever the spacer had
            // for its previous position.
            if(position==0){
            	viewHolder.spaceView.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.spaceView.setVisibility(View.GONE);
            }

            // Night mode overrides the saved theme with index 5, which then picks the chapter-name
            // and divider colours below.
            int theme = AppPreferences.getBookReaderTheme();
            if (AppPreferences.isNightTheme()) {// 日夜间模式
                theme = 5;
                viewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.book_note_time_text_night_color));
                viewHolder.quoteView.setTextColor(this.context.getResources().getColor(R.color.book_note_time_text_night_color));
            } else {
                viewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.book_note_time_text_day_color));
                viewHolder.quoteView.setTextColor(this.context.getResources().getColor(R.color.book_note_time_text_day_color));
            }

            // An index outside nightColorsBase leaves the chapter-name and divider colours as the
            // recycled row last had them.
            if (theme < ReaderThemeConfig.nightColorsBase.length) {
                viewHolder.chapterNameView.setTextColor(ReaderThemeConfig.nightColorsBase[theme]);
                // 设置分割线颜色
                viewHolder.lineView.setBackgroundColor(ReaderThemeConfig.paperColors[theme]);
            }

            // The time shown follows a precedence: localUpdateTime if positive, else
            // serverUpdateTime if positive, else the add-time string; for example local 0 and
            // server 1700 gives "1700" to DateFormatter.
            if (position < this.bookMarks.size()) {
                BookMark bookMarkTemp = this.bookMarks.get(position);
                viewHolder.chapterNameView.setText(bookMarkTemp.getChapterName());

                // 书签的时间以最后一次操作时间为准
                String updateTime = "";
                if (bookMarkTemp.localUpdateTime > 0) {
                    updateTime = "" + bookMarkTemp.localUpdateTime;
                } else if (bookMarkTemp.serverUpdateTime > 0) {
                    updateTime = "" + bookMarkTemp.serverUpdateTime;
                } else {
                    updateTime = bookMarkTemp.getAddTime();
                }

                // Only the add-time fallback can be null here; the time view then turns INVISIBLE,
                // keeping its space in the row.
                if (null != updateTime) {
                    viewHolder.timeView.setVisibility(View.VISIBLE);

                    String amOrPmStr = DateFormatter.formatDate(updateTime);
                    viewHolder.timeView.setText(amOrPmStr);
                } else {
                    viewHolder.timeView.setText("");
                    viewHolder.timeView.setVisibility(View.INVISIBLE);
                }

                String quoteStr = bookMarkTemp.getQuote();

                // A null quote hides the view entirely (GONE); otherwise each CRLF pair is
                // removed, while a lone LF is kept.
                if (quoteStr != null) {
                    viewHolder.quoteView.setVisibility(View.VISIBLE);
                    viewHolder.quoteView.setText(quoteStr.replaceAll("\r\n", ""));
                } else {
                    viewHolder.quoteView.setText("");
                    viewHolder.quoteView.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }


    /**
     * Drops the list, context, inflater and book ID together.
     */
    public final void release() {
        if (this.bookMarks != null) {
            this.bookMarks = null;
        }
        this.context = null;
        this.inflater = null;
        this.bookId = null;
    }

    public final void clear() {
        if (this.bookMarks != null) {
            this.bookMarks = null;
        }
    }

    /**
     * Holds the row's child views so getView looks them up only once per inflated row.
     */
    final class ViewHolder {
        /**
         * 章节名称
         */
        TextView chapterNameView;

        /**
         * 书签时间
         */
        TextView timeView;

        /**
         * 书签引用
         */
        TextView quoteView;

        /**
         * 分割线
         */
        TextView lineView;
        
        View spaceView;
    }
}
