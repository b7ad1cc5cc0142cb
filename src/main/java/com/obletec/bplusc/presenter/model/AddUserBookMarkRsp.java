package com.obletec.bplusc.presenter.model;

/**
 * 类名称：AddUserBookMarkRsp
 *
 */
public class AddUserBookMarkRsp {


    private String bookMarkId;

    /**
     * @return the bookMarkId
     */
    public String getBookMarkId() {
        return bookMarkId;
    }

    /**
     * @param bookMarkId the bookMarkId to set
     */
    public void setBookMarkId(String bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    /**
     * After clear, getBookMarkId returns null until a new id is set.
     */
    public void clear() {
        this.bookMarkId = null;
    }

}
