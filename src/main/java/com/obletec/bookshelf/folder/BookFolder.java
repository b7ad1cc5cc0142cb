/*
 * Groups shelf items into a folder backed by a FolderEntity, which must be set before addBook is
 * called.
 */
package com.obletec.bookshelf.folder;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.database.framework.entity.FolderEntity;

import java.util.ArrayList;
import java.util.List;

public final class BookFolder extends BookShelfItem {
    // 文件夹内的书籍
    public List<BookShelfItem> books = new ArrayList<>();
    public FolderEntity bookDao;

    public final void addBook(BookItem book) {
        // 更新最新一本书操作
        if (book.book.updateTime > bookDao.getUpdateTime()) {
            this.bookDao.setUpdateTime(Long.valueOf(book.book.updateTime));
        }

        // Books of type 4 mark the folder entity through markFlag.
        if (book.bookType == 4) {
            Boolean.valueOf(true);
            this.bookDao.markFlag();
        }

        this.books.add(book);
    }

    /**
     * Returns a new list of the items whose isCheckFlag is set; the list is empty when none are
     * checked.
     */
    public final List<BookShelfItem> getCheckedBooks() {
        List<BookShelfItem> checkedBooks = new ArrayList<>();
        for (BookShelfItem book : this.books) {
            if (book.isCheckFlag) {
                checkedBooks.add(book);
            }
        }
        return checkedBooks;
    }
}
