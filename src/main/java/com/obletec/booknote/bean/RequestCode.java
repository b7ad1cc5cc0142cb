/*
 * Groups three distinct integer constants, 10, 20 and 30, named for chapter product info, note
 * edit and note detail.
 */
package com.obletec.booknote.bean;

public class RequestCode {
    public static final int REQUEST_CODE_OF_CHAPTER_PRODUCT_INFO = 10;
    public static final int REQUEST_CODE_OF_NOTE_DETAIL = 30;
    public static final int REQUEST_CODE_OF_NOTE_EDIT = 20;
}
