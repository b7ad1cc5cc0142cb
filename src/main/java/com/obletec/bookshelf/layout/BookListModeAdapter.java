/*
 * Shows one shelf item per row, each bound to a single BookItemListModeLayout. setItems applies
 * the same edit-mode filter as BookGridAdapter. Books of bookType 3 are tracked by bookId, so
 * refreshBookItem can rebind the row showing them without rebuilding the list.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架适配器，主要用于封装书架样式数据和具体view展现
 * 
 */
public final class BookListModeAdapter extends BaseAdapter {

    private boolean editMode;

    private Context context; // 上下文

    private BookShelfCallback listener;

    private List<BookShelfItem> items;

    private Map<String, BookItemListModeLayout> layoutsByBookId;

    public BookListModeAdapter(Context context, List<BookShelfItem> items, BookShelfCallback listener) {
        this.context = context;
        // Private copy of the caller's list; later setItems calls clear only this copy.
        this.items = new ArrayList<BookShelfItem>();
        this.items.addAll(items);
        AppPreferences.init(this.context);
        this.listener = listener;
        layoutsByBookId = new HashMap<String, BookItemListModeLayout>();
    }

    @Override
    public int getCount() {
        // One row per item, so getItem and getView use position directly as a list index.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the first BookItem whose book.bookId equals fullBookId, or null; fullBookId must be
     * non-null. findBookByKey matches book.bookKey the same way.
     */
    public BookItem findBookById(String fullBookId) {
        for (BookShelfItem bookShelfItem : items) {
            if (bookShelfItem instanceof BookItem) {
                BookItem bookItem = (BookItem) bookShelfItem;
                if (fullBookId.equals(bookItem.book.bookId)) {
                    return bookItem;
                }
            }
        }
        return null;
    }

    public BookItem findBookByKey(String bookKey) {
        for (BookShelfItem bookShelfItem : items) {
            if (bookShelfItem instanceof BookItem) {
                BookItem bookItem = (BookItem) bookShelfItem;
                if (bookKey.equals(bookItem.book.bookKey)) {
                    return bookItem;
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ListViewHolder();
            BookItemListModeLayout bookListItemLayout = new BookItemListModeLayout(context, listener);
            convertView = bookListItemLayout;
            viewHolder.rowLayout = bookListItemLayout;
            convertView.setTag(viewHolder);
        } else {
            // The recycled row still shows its previous book; its id is removed so refreshBookItem
            // cannot rebind a row about to show another item.
            viewHolder = (ListViewHolder) convertView.getTag();
            String key = viewHolder.rowLayout.getBookId();
            if (key != null) {
                layoutsByBookId.remove(key);
            }
        }

        BookShelfItem item = items.get(position);
        BookItemListModeLayout itemLayout = viewHolder.rowLayout;
        itemLayout.bind(item, editMode);

        if (item instanceof BookItem) {
            BookItem bookItem = (BookItem) item;
            // Only bookType 3 books are registered for later refreshBookItem calls.
            if (bookItem.bookType == 3) {
                layoutsByBookId.put(bookItem.book.bookId, itemLayout);
            }
        }

        return convertView;
    }

    /**
     * Observers are not notified here; the list changes on screen after notifyDataSetChanged. In
     * edit mode, type 2 items are skipped and type 0 books are kept unless bookType is 6. Type 1
     * items are kept, and any other type is dropped.
     */
    public void setItems(List<BookShelfItem> items, boolean editMode) {
        this.editMode = editMode;
        this.items.clear();
        if (this.editMode) {
            for (BookShelfItem item : items) {
                if (item.type == 2) { // 编辑模式下跳过type为2的项
                    continue;
                } else if (item.type == 0) { // 书籍，排除bookType为6的
                    BookItem bookItem = (BookItem) item;
                    if (bookItem.bookType != 6) {
                        this.items.add(bookItem);
                    }
                } else if (item.type == 1) {
                    this.items.add(item);
                }
            }
        } else {
            this.items.addAll(items);
        }
    }

    /**
     * 刷新指定书籍对应的布局
     */
    public void refreshBookItem(BookItem bookItem) {
        // Rebinds the row registered for this bookId; if none is registered, nothing happens.
        BookItemListModeLayout bookLayout = layoutsByBookId.get(bookItem.book.bookId);
        if (bookLayout != null) {
            bookLayout.bindBook(bookItem);
        }
    }

    final class ListViewHolder {
        BookItemListModeLayout rowLayout;
    }
}
