/*
 * Holds the single bookmark ID from an add-bookmark response, read and written through accessors
 * and reset to null by clear().
 */
package com.obletec.common.model.reader;

/**
 * 
 * 增加书签后返回值类
 * 
 */
public class AddUserBookMarkRsp 
{
    private String bookMarkId;

    public String getBookMarkId()
    {
        return bookMarkId;
    }

    public void setBookMarkId(String bookMarkId)
    {
        this.bookMarkId = bookMarkId;
    }
    
    public void clear()
    {
        bookMarkId = null;
    }
}
