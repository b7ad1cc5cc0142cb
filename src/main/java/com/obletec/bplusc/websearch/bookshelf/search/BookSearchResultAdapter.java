package com.obletec.bplusc.websearch.bookshelf.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bookshelf.model.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架搜索结果的列表: 每行书名和作者, 其中的关键字高亮.
 */
public final class BookSearchResultAdapter extends BaseAdapter {

    private final Context context;

    private List<BookItem> items = new ArrayList<BookItem>();

    private String keyword;

    public BookSearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<BookItem> items) {
        this.items = items != null ? items : new ArrayList<BookItem>();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BookItem item = items.get(position);
        String name = item.book != null ? item.book.bookName : null;
        String author = item.book != null ? item.book.author : null;
        ((TextView) view.findViewById(android.R.id.text1)).setText(highlight(name));
        ((TextView) view.findViewById(android.R.id.text2)).setText(highlight(author));
        return view;
    }

    private CharSequence highlight(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text == null ? "" : text;
        }
        SpannableString span = new SpannableString(text);
        String lower = text.toLowerCase();
        String key = keyword.trim().toLowerCase();
        if (key.length() == 0) {
            return span;
        }
        int start = lower.indexOf(key);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.RED), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(key, start + key.length());
        }
        return span;
    }
}
