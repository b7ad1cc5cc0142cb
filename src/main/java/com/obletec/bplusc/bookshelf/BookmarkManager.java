package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.model.bookshelf.Bookmark;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.BatchDeleteBookmarkPresenter;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.SystemBookmarkRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's shelf bookmarks on the server in step with the reader: adds the bookmark of a
 * book put on the shelf or read on (request type 4), deletes one (38) or several (97), and keeps
 * the reading position of local files (epub, umd, txt) in the local bookmark table. The answers
 * come back to BookmarkDeleteCallback, which tells the listener and shows the result.
 */
public class BookmarkManager {

    /** Request types of the bookmark requests. */
    public static final int REQUEST_ADD = 4;
    public static final int REQUEST_DELETE = 38;
    public static final int REQUEST_BATCH_DELETE = 97;

    /** Mark types of AddUserBookmark: a book on the shelf, a reading position. */
    public static final int MARK_SHELF = 0;
    public static final int MARK_POSITION = 1;

    /** Told when an add request has been answered. */
    public interface BookmarkCallback {
        void onComplete(boolean success);
    }

    /** Told to close the progress dialog shown while a request runs. */
    public interface DialogDismissListener {
        void dismissDialog();
    }

    private static BookmarkManager instance;

    final Context context;
    DialogDismissListener listener;
    /** Hears the answers of this manager's requests (the retry dialogs send through it too). */
    final RequestCallback callback;
    /** Told how an add request ended. */
    BookmarkCallback resultListener;
    /** The fields of the last add request, for its retry. */
    String contentId;
    String chapterId;
    String channelId;
    boolean ignoreResult;
    /** Whether the last add request succeeded. */
    boolean lastSuccess;

    public BookmarkManager(Context context) {
        this.context = context != null ? context : AppConfig.getContext();
        this.callback = new BookmarkDeleteCallback(this);
    }

    /** A manager on the application context, for callers without a screen. */
    public static synchronized BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager(AppConfig.getContext());
        }
        return instance;
    }

    public final void setListener(BookmarkCallback listener) {
        this.resultListener = listener;
    }

    public final void setDialogDismissListener(DialogDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Puts a book on the user's shelf on the server (or moves its bookmark to the chapter).
     *
     * @param ignoreResult false: only the listener hears the answer; true: a toast and, on a
     *                     network failure, a retry dialog
     * @param channelId    the content type or channel the book came from
     * @param showProgress unused by the request itself; the caller shows its own dialog
     */
    public final void addBookmark(String contentId, int markType, String chapterId, boolean ignoreResult,
            String channelId, boolean showProgress) {
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.ignoreResult = ignoreResult;
        this.channelId = channelId;
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", 0);
        bundle.putInt("markType", markType);
        bundle.putString("addTime", String.valueOf(System.currentTimeMillis()));
        send(new AddUserBookmarkPresenter(REQUEST_ADD, callback, AddUserBookmarkRsp.class), bundle);
    }

    /**
     * addBookmark with the callers' longer argument list: the book, its content type, the
     * chapter, whether the result is ignored, the level or order of the book, its type or
     * channel, whether it came from an advertisement, and the session that added it.
     */
    public final void addBookmarkWithType(String contentId, int contentType, String chapterId, boolean ignoreResult,
            String level, String channelId, boolean fromAd, String sessionId) {
        addBookmark(contentId, MARK_SHELF, chapterId, ignoreResult, channelId, fromAd);
    }

    /**
     * Adds a reading position: bookmark type (1 a position in a book), the book, the chapter, the
     * text shown for it, the offset in the chapter and a quote.
     */
    public final void addBookmark(int markType, String contentId, String chapterId, String title, long offset,
            String quote) {
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.ignoreResult = false;
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", (int) offset);
        bundle.putInt("markType", markType);
        bundle.putString("addTime", String.valueOf(System.currentTimeMillis()));
        bundle.putString("quote", quote == null ? title : quote);
        send(new AddUserBookmarkPresenter(REQUEST_ADD, callback, AddUserBookmarkRsp.class), bundle);
    }

    /** Sends the listening or reading position of an online book to the server. */
    public final void syncBookmark(String contentId, long offset, String chapterId, boolean ignoreResult,
            String contentType, boolean showProgress) {
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.ignoreResult = ignoreResult;
        this.channelId = contentType;
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", (int) offset);
        bundle.putInt("markType", MARK_POSITION);
        bundle.putString("addTime", String.valueOf(System.currentTimeMillis()));
        send(new AddUserBookmarkPresenter(REQUEST_ADD, callback, AddUserBookmarkRsp.class), bundle);
    }

    /**
     * Keeps the reading position of a local file (epub, umd, txt) in the local bookmark table,
     * keyed by its path: the chapter, its name, the offset and the name shown for the record.
     */
    public static void addLocalBookmark(String filePath, String chapterId, String chapterName, String offset,
            String recordName) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        CacheRow row = new CacheRow();
        row.setText2(filePath);
        row.setText3(TextUtils.isEmpty(recordName) ? chapterName : recordName);
        row.setText4("4");
        row.setText7(String.valueOf(System.currentTimeMillis()));
        row.setText8(chapterId);
        row.setText9(chapterName);
        row.setText12(offset);
        try {
            SystemBookmarkRepository.getInstance().save(row);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a book from the shelf: its local shelf bookmark at once, and on the server its
     * bookmark; the answer goes to the given callback, else to this manager's.
     */
    public final void deleteBookmark(RequestCallback requestCallback, String contentId) {
        this.contentId = contentId;
        String id = contentId;
        SyncRow row = null;
        try {
            row = TextUtils.isEmpty(contentId) ? null : ShelfBookmarkStore.getInstance().findBookmarkById(contentId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (row != null && !TextUtils.isEmpty(row.getText1())) {
            // the server's id of the bookmark, when the shelf row keeps it
            id = row.getText1();
        }
        if (!TextUtils.isEmpty(contentId)) {
            try {
                ShelfBookmarkStore.getInstance().deleteBookmarksByKey(contentId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookmarkId", id);
        send(new DeleteBookmarkPresenter(REQUEST_DELETE, requestCallback != null ? requestCallback : callback, null), bundle);
    }

    /** Removes the bookmark of a downloaded book, by the book's id. */
    public final void deleteBookmarkById(String contentId) {
        deleteBookmark(null, contentId);
    }

    /** Removes the bookmarks of several books in one request. */
    public final void deleteBookmarks(List<String> contentIds) {
        if (contentIds == null || contentIds.isEmpty()) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (String id : contentIds) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        ArrayList<String> bookmarkIds = new ArrayList<String>();
        for (String id : ids) {
            String bookmarkId = id;
            try {
                SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(id);
                if (row != null && !TextUtils.isEmpty(row.getText1())) {
                    // the server's id of the bookmark, when the shelf row keeps it
                    bookmarkId = row.getText1();
                }
                ShelfBookmarkStore.getInstance().deleteBookmarksByKey(id);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            bookmarkIds.add(bookmarkId);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("bookmarkIds", bookmarkIds);
        send(new BatchDeleteBookmarkPresenter(REQUEST_BATCH_DELETE, callback, null), bundle);
    }

    private static void send(com.obletec.network.presenter.XmlPresenter presenter, Bundle bundle) {
        try {
            presenter.sendRequest(bundle);
        } catch (RuntimeException e) {
            // without the network stack the local part of the change stays
            e.printStackTrace();
        }
    }

    /** An add request was answered (code "0" is success); the server's bookmarks are kept. */
    static void handleAddResult(BookmarkManager manager, String code, AddUserBookmarkRsp rsp) {
        manager.lastSuccess = "0".equals(code);
        if (rsp == null || rsp.getBookmarkList() == null) {
            return;
        }
        for (Bookmark bookmark : rsp.getBookmarkList()) {
            if (bookmark != null && !TextUtils.isEmpty(bookmark.getBookmarkID())) {
                manager.chapterId = bookmark.getChapterID() != null ? bookmark.getChapterID() : manager.chapterId;
            }
        }
    }

    /** Tells the listener how the last add request ended. */
    static void notifyResult(BookmarkManager manager) {
        if (manager.resultListener != null) {
            manager.resultListener.onComplete(manager.lastSuccess);
        }
    }
}
