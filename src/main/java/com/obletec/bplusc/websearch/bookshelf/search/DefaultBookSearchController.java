package com.obletec.bplusc.websearch.bookshelf.search;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bplusc.bookshelf.BookshelfBookOpener;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 在书架 (BookShelfManager) 的书里按书名和作者搜索, 不分大小写; 选中的书由书架的
 * BookshelfBookOpener 打开.
 */
public final class DefaultBookSearchController implements BookSearchController {

    private Context context;

    public DefaultBookSearchController(Context context) {
        this.context = context;
    }

    @Override
    public List<BookItem> search(String keyword) {
        List<BookItem> results = new ArrayList<BookItem>();
        if (context == null || TextUtils.isEmpty(keyword)) {
            return results;
        }
        String key = keyword.trim().toLowerCase();
        if (key.length() == 0) {
            return results;
        }
        for (BookItem item : BookShelfManager.getInstance().getBookMap().values()) {
            DownloadItem book = item.book;
            if (book != null && (matches(book.bookName, key) || matches(book.author, key))) {
                results.add(item);
            }
        }
        return results;
    }

    private static boolean matches(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }

    @Override
    public void openBook(BookItem item) {
        if (context != null && item != null && item.book != null) {
            new BookshelfBookOpener(context).openBook(item.book);
        }
    }

    @Override
    public void release() {
        context = null;
    }
}
