package com.obletec.bplusc.websearch.bookshelf.search;

import com.obletec.bookshelf.model.BookItem;

import java.util.List;

/**
 * 书架搜索的数据层: 按关键字查找书架上的书, 打开选中的书.
 */
public interface BookSearchController {

    /** 书名或作者含关键字的书架上的书; 没有时是空表 (不为 null) */
    List<BookItem> search(String keyword);

    /** 打开搜索结果中被点击的书 */
    void openBook(BookItem item);

    /** 终止搜索 */
    void release();
}
