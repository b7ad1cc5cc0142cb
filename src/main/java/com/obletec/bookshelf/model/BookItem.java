/*
 * Shelf entry model that adds to BookShelfItem a book-type code, which defaults to TYPE_DOWNLOAD,
 * and the DownloadItem it wraps.
 */
package com.obletec.bookshelf.model;

import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * 功能描述： 书item
 *
 */
public class BookItem extends BookShelfItem {
    public static final int TYPE_RECENTREAD = 1;
    
    public static final int TYPE_BOOKMARK   = 2;
    
    public static final int TYPE_DOWNLOAD   = 3;
    
    public static final int TYPE_LOCAL      = 4;    // 本地缓存
    
    /**
     * The type codes skip 5.
     */
    public static final int TYPE_PRESET     = 6;    // 本地预置书
    
    public int              bookType        = TYPE_DOWNLOAD;

    public DownloadItem        book;
}
