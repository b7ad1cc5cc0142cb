/*
 * Converts two kinds of bookmark responses into lists of AddUserBookMarkNewRsp that carry bookmark
 * id, chapter id and position. The conversions are static and hold no state. getInstance lazily
 * creates one shared object on its first call.
 */
package com.obletec.bplusc.presenter.download;

import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.model.bookshelf.Bookmark;
import com.obletec.common.model.reader.GetContentBookmarkRsp;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkNewRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签转换
 * 
 */
public final class BookmarkConverter {

    /**
     * 单例
     */
    private static BookmarkConverter instance = null;

    /**
     * 获取单例
     * 
     */
    public static BookmarkConverter getInstance() {
        if (null == instance) {
            instance = new BookmarkConverter();
        }
        return instance;
    }

    /**
     * 转换
     * 
     * @param result
     *            AddUserBookmarkRsp
     * @return ArrayList<AddUserBookMarkNewRsp>
     */
    public static ArrayList<AddUserBookMarkNewRsp> convertBookmarkRsp(
            AddUserBookmarkRsp result) {
        // The list is created up front, so a null result, a null bookmark list or an exception
        // part way through all return a list, possibly empty or partial, but never null.
        ArrayList<AddUserBookMarkNewRsp> arrayList = new ArrayList<AddUserBookMarkNewRsp>();
        try {
            if (null != result) {
                List<Bookmark> bookmarkList = result.getBookmarkList();
                if (null != bookmarkList) {
                    for (int i = 0; i < bookmarkList.size(); i++) {
                        AddUserBookMarkNewRsp bookmark = new AddUserBookMarkNewRsp();
                        Bookmark oldBookmark = bookmarkList.get(i);
                        // A null entry still adds an empty AddUserBookMarkNewRsp, which keeps the
                        // output the same length and order as the input.
                        if (null != oldBookmark) {
                            bookmark
                                    .setBookMarkId(oldBookmark.getBookmarkID());
                            bookmark.setChapterId(oldBookmark.getChapterID());
                            bookmark.setPosition(oldBookmark.getPosition());
                        }
                        arrayList.add(bookmark);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static ArrayList<AddUserBookMarkNewRsp> convertContentBookmarkRsp(
            Object result) {
        // Unlike convertBookmarkRsp, a null input here returns null, while a response with an
        // empty bookmark list returns an empty list.
        if (result == null) {
            return null;
        }
        ArrayList<AddUserBookMarkNewRsp> response = new ArrayList<AddUserBookMarkNewRsp>();
        GetContentBookmarkRsp rsp = (GetContentBookmarkRsp) result;
        if (null != rsp && null != rsp.getBookmarkList()
                && rsp.getBookmarkList().size() != 0) {
            for (com.obletec.common.model.reader.Bookmark bookmark : rsp.getBookmarkList()) {
                AddUserBookMarkNewRsp bookMarkRsp = new AddUserBookMarkNewRsp();
                // If the position text is not an integer, for example "12a", Integer.valueOf
                // throws after the id and chapter id are set. The entry is still added, but
                // without position or isSteal.
                try {
                    bookMarkRsp.setBookMarkId(bookmark.getBookmarkID());
                    bookMarkRsp.setChapterId(bookmark.getChapterID());
                    bookMarkRsp.setPosition(Integer.valueOf(bookmark.getPosition()));
                    bookMarkRsp.setIsSteal(bookmark.getIsSteal());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response.add(bookMarkRsp);
            }
        }
        return response;
    }
}
