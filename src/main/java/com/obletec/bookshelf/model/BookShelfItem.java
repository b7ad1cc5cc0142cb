/*
 * Base model for one bookshelf cell: type holds one of the six int codes 0 to 5 and defaults to
 * BOOK, and isCheckFlag starts false.
 */
package com.obletec.bookshelf.model;

/**
 * 功能描述：书架单元
 * 
 */
public class BookShelfItem {
    public static final int BOOK           = 0;

    public static final int FOLDER         = 1;

    public static final int MONTHLY        = 2;

    public static final int BOOKSTORE      = 3;

    public static final int MONTHLY_POPUP  = 4;

    public static final int USER_GUIDE     = 5;     // 读者助手

    public int              type           = BOOK;

    public boolean          isCheckFlag    = false;
}
