package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The books of a friend's shelf: one row per book with its title and author, and a "steal" mark
 * on the one book that can be taken (setStealableIndex). The books are the steal feature's
 * models; their title and author are read by their bean getters (getTitle or getContentName or
 * getBookName, getAuthor or getAuthorName). Taps go to the BookshelfCallback.
 */
public class BookshelfAdapter extends BaseAdapter {

    private Context context;
    private final List<Object> books = new ArrayList<Object>();
    private BookshelfCallback callback;
    private int stealableIndex = -1;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public BookshelfAdapter(Context context, List books, BookshelfCallback callback) {
        this.context = context;
        this.callback = callback;
        if (books != null) {
            this.books.addAll(books);
        }
    }

    /** Shows these books; needSort orders them by title. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setBooks(List books, boolean needSort) {
        this.books.clear();
        if (books != null) {
            this.books.addAll(books);
        }
        if (needSort) {
            Collections.sort(this.books, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    return String.valueOf(titleOf(a)).compareTo(String.valueOf(titleOf(b)));
                }
            });
        }
        notifyDataSetChanged();
    }

    /** The book that can be stolen; -1 none. */
    public void setStealableIndex(int index) {
        stealableIndex = index;
        notifyDataSetChanged();
    }

    public int getStealableIndex() {
        return stealableIndex;
    }

    public void clear() {
        books.clear();
        stealableIndex = -1;
        notifyDataSetChanged();
    }

    public void release() {
        callback = null;
        context = null;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        final Object book = books.get(position);
        TextView title = new TextView(ctx);
        String author = textOf(book, "getAuthor", "getAuthorName");
        title.setText(titleOf(book) + (author == null ? "" : "  " + author));
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (position == stealableIndex) {
            TextView steal = new TextView(ctx);
            steal.setText("Steal");
            steal.setTextColor(Color.RED);
            steal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onStealClick(position, book);
                    }
                }
            });
            row.addView(steal);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBookClick(position, book);
                }
            }
        });
        return row;
    }

    static String titleOf(Object book) {
        String title = textOf(book, "getTitle", "getContentName", "getBookName", "getName");
        return title == null ? String.valueOf(book) : title;
    }

    static String textOf(Object book, String... getters) {
        if (book == null) {
            return null;
        }
        for (String getter : getters) {
            try {
                Method method = book.getClass().getMethod(getter);
                Object value = method.invoke(book);
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (Exception e) {
                // the next getter
            }
        }
        return null;
    }
}
