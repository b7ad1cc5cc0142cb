/*
 * Keeps the bookmarks of one book content in memory and on disk, and merges them with the server's
 * list. Each bookmark is serialized to its own file in a per-content folder, named by its
 * hashCode. A small "metadata" file in the same folder records the state of the last operation.
 * load reads those files into two lists: allMarks, which also holds marks waiting to be deleted on
 * the server (action 2), and bookMarks, the visible, sorted list. A fetch merges the server list
 * into both lists and may send a batch delete and a batch add; the response handlers count down
 * pendingCount and report completion to the StorageListener. Single-mark uploads and deletes go
 * through a BookmarkSyncQueue, which reports back through onBookmarkSynced.
 */
package com.obletec.reader.bookmark;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.BatchDeleteBookmarkPresenter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;
import com.obletec.reader.presenter.AddBatchUserBookmarkPresenter;
import com.obletec.reader.presenter.GetContentBookmarkPresenter;
import com.obletec.reader.presenter.model.AddBatchUserBookmarkRsp;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One cache per book id and content id. Callers must call load before relying on the lists,
 * because bookMarks and allMarks stay null until load, addBookMark or removeMark creates them.
 */
@SuppressWarnings("unchecked")
public final class BookMarkCache implements BookmarkSyncQueue.BookmarkCallback {

    private String bookId;

    String contentId;

    /**
     * Folder that holds this content's mark files and its metadata file, in the form BOOKMARK_DIR
     * + bookId + "/" + contentId + "/"; it is set in the constructor.
     */
    private String dirPath = null;
    StorageListener storageListener;
    /**
     * Cap on the visible list, shared by every cache. addBookMark evicts the last-sorted mark once
     * the list reaches it, and trimOverflow cuts a merged list back down to it.
     */
    private static int maxCount = 100;

    /**
     * Visible marks in BookMarkComparator order. Marks with action 2 are kept out of this list.
     */
    List<BookMark> bookMarks;
    /**
     * Every mark known locally, including action-2 tombstones that still wait for a server delete.
     * The merge in onGetBookmarksResponse walks this list and not bookMarks.
     */
    List<BookMark> allMarks;

    /**
     * Set while a bookmark fetch is in flight, so that fetchFromServer and syncIfNeeded do not
     * start a second one.
     */
    boolean requesting = false;
    boolean fetched = false;
    /**
     * Set while the batch delete or batch add started by a merge is outstanding. It blocks new
     * fetches until pendingCount reaches zero.
     */
    boolean busy;
    private boolean loaded = false;

    ChangeListener listener = null;

    /**
     * Queue for single-mark uploads and deletes. It is created per cache and calls back
     * onBookmarkSynced.
     */
    private BookmarkSyncQueue syncer;
    /**
     * Number of batch requests still waiting for a response. sendBatchDelete and sendBatchAdd
     * raise it, and each response handler lowers it; reaching zero clears busy.
     */
    int pendingCount = 0;

    /**
     * The marks sent in the current batch add. The response handlers update them in place after
     * the reply.
     */
    List<BookMark> pendingAdds;
    List<BookMark> pendingDeletes;

    /**
     * When true, onBookmarkSynced, syncIfNeeded and fetchFromServer return without doing anything.
     */
    boolean disposed = false;
    /**
     * Set during a merge whenever the visible list changes. It decides whether the ChangeListener
     * is notified, and it is reset at the start and end of the merge.
     */
    boolean dirty = false;

    /**
     * This callback is passed to every presenter created here, so the responses to all requests
     * come back through one object bound to this cache.
     */
    RequestCallback handler = new SyncResponseHandler(this);

    protected BookMarkCache(String bookId, String contentId, StorageListener storageListener) {
        this.bookId = bookId;
        this.contentId = contentId;
        dirPath = BookmarkManager.BOOKMARK_DIR + this.bookId+"/"+this.contentId+"/";
        this.storageListener = storageListener;
        // The queue gets only the content id and this cache as its callback.
        syncer = new BookmarkSyncQueue(contentId, this);
    }

    /**
     * Called when the queue finishes one mark. A non-null response carries the server's version of
     * the mark. A null response means the request went through with nothing to copy, so the mark
     * is just flagged as uploaded and successful.
     */
    @Override
    public final void onBookmarkSynced(BookMark request, BookMark response) {
        if (disposed) return;

        if (response != null) {
            // The file name comes from hashCode, so the old file is removed before copy changes
            // the mark. This stops copy from leaving a stale file under the old name.
            deleteMarkFile(request);

            int requestAction = request.getAction();
            request.copy(response);

            // copy overwrites the local action with the server's. A mark the user had deleted must
            // stay a deletion, so action 2 is put back.
            if (requestAction == 2) {
                request.setAction(2);
            }
        }
        else {
            request.setHasUpdateToSever(true);
            request.setUpdateToSeverSuccess(true);
        }

        saveMark(request);

        if (listener != null) {
            listener.onChanged();
        }
    }

    public final void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * On the first call, this reads all mark files from disk and then fetches from the server if
     * it should. Later calls only notify the listener and either fetch again or report completion.
     * A fetch happens when the network is up, the user has permission, and either syncLocal is set
     * or the disk held marks with action 1, 2 or 3.
     */
    public final void load(boolean syncLocal) {
        if (this.loaded) {
            if (listener != null) {
                listener.onChanged();
            }

            if (NetworkMonitor.getInstance().isConnected()
                    && MainRouter.getUserPermission(AppConfig.getContext()) && syncLocal) {
                fetchFromServer();
                return;
            }

            if (this.storageListener != null) {
                this.storageListener.onSyncCompleted(this);
            }

            return;
        }

        // The flag is set before reading, so a reentrant call made during the listener callback
        // takes the early branch.
        this.loaded = true;

        boolean bookMarkFailed = false;

        if (allMarks == null) {
            allMarks = new ArrayList<BookMark>();
        }

        if (bookMarks == null) {
            bookMarks = new ArrayList<BookMark>();
        }

        File folder = new File(dirPath);
        if (folder.exists()) {
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Subfolders are skipped; only plain mark files are deserialized.
                        if (file.equals(folder) || file.isDirectory()) {
                            continue;
                        }

                        // 忽略metadata文件
                        if (isMetadataFile(file)) {
                            continue;
                        }

                        // A file that cannot be deserialized comes back as null and is deleted
                        // below. It is never kept as a mark.
                        BookMark bookMark = readMark(file);
                        if (bookMark != null) {
                            allMarks.add(bookMark);
                            // Actions 1, 2 and 3 all mark local changes not yet settled with the
                            // server, so each one sets bookMarkFailed. Action 2 is a pending
                            // deletion and is left out of the visible list.
                            switch (bookMark.getAction()) {
                            case 1: {
                                bookMarks.add(bookMark);
                                new StringBuilder("zxc bookMark = ").append(bookMark.getChapterName()).append(", offset = ").append(bookMark.getPosition());
                                bookMarkFailed = true;
                                break;
                            }

                            case 2: {
                                bookMarkFailed = true;
                                break;
                            }

                            case 3: {
                                bookMarks.add(bookMark);
                                new StringBuilder("zxc bookMark = ").append(bookMark.getChapterName()).append(", offset = ").append(bookMark.getPosition());
                                bookMarkFailed = true;
                                break;
                            }

                            default: {
                                bookMarks.add(bookMark);
                                new StringBuilder("zxc bookMark = ").append(bookMark.getChapterName()).append(", offset = ").append(bookMark.getPosition());
                                break;
                            }
                            }
                        } else {
                            file.delete();
                        }
                    }
                }
            } else {
                // dirPath路径应该是文件夹
                folder.delete();
            }
        }

        // The metadata records 3 when the disk held unsettled marks and 0 otherwise. hasSyncedData
        // later reads this value.
        if (!bookMarkFailed) {
            writeMetadata(0);
        }
        else {
            writeMetadata(3);
        }

        // Files are listed in directory order, so the visible list is sorted here to match the
        // comparator's order.
        if (bookMarks.size() > 0) {
            try {
                Collections.sort(bookMarks, new BookMarkComparator());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null) {
            listener.onChanged();

            for (BookMark bm : bookMarks) {
                new StringBuilder("zxc Login start bookMarkCount = ").append(bookMarks.size()).append(", ").append(bm.getChapterName()).append(", ").append(bm.getPosition());
            }
        }

        // Unlike the already-loaded branch, unsettled local marks force a fetch even when
        // syncLocal is false.
        if (NetworkMonitor.getInstance().isConnected()
                && MainRouter.getUserPermission(AppConfig.getContext())
                && (syncLocal || bookMarkFailed)) {
            fetchFromServer();
        } else {
            if (this.storageListener != null) {
                this.storageListener.onSyncCompleted(this);
            }
        }

    }

    /**
     * Starts a fetch only when nothing else is running: the cache is not disposed, the device is
     * online with user permission, and no fetch or batch is pending.
     */
    protected final void syncIfNeeded() {
        if (disposed) return;
        if (!NetworkMonitor.getInstance().isConnected() || !MainRouter.getUserPermission(AppConfig.getContext())) return;
        if (requesting || busy) return;

        fetchFromServer();
    }

    /**
     * Adds a new mark at the front of both lists. It returns false if the content id does not
     * match or the mark file cannot be written. A quote longer than 256 characters is cut to its
     * first 256 characters before it is stored.
     */
    public final boolean addBookMark(String contentId, String chapterId, String chapterName, int offset, String quote) {
        if (contentId == null || !contentId.equals(this.contentId)) {
            return false;
        }

        String addQuote = quote;
        if (addQuote != null && addQuote.length() > 256) {
            addQuote = addQuote.substring(0, 256);
        }

        final BookMark bookMark = new BookMark(this.contentId, chapterId, chapterName, offset);
        if (this.allMarks == null) {
            this.allMarks = new ArrayList<BookMark>();
        }

        if (this.bookMarks == null) {
            this.bookMarks = new ArrayList<BookMark>();
        }

        // When the list is already full, the last entry in sort order is removed through
        // removeMark first. It then becomes a tombstone or is deleted, depending on its sync
        // state.
        int size = this.bookMarks.size();

        if (size >= maxCount) {
            final BookMark lastMark = this.bookMarks.get(size - 1);
            removeMark(lastMark);
        }

        // The original action is kept so it can be restored if saving fails. A mark that was never
        // saved must not be left with action 1.
        int oldAction = bookMark.getAction();
        bookMark.setQuote(addQuote);
        bookMark.setAction(1);
        System.currentTimeMillis();
        // The current time formatted as yyyyMMddHHmmss is parsed into a 14-digit number. Later
        // times compare larger, which is what the comparator and the merge's time checks rely on.
        bookMark.setLocalUpdateTime(Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        bookMark.setAddTime(bookMark.getLocalUpdateTime() + "");

        // The file is written before the mark enters the lists, so the memory and the disk agree
        // if the write fails.
        if (saveMark(bookMark)) {
            bookMarks.add(0, bookMark);
            new StringBuilder("zxc Login addBookMark = ").append(bookMark.getChapterName()).append(", offset = ").append(bookMark.getPosition());
            allMarks.add(0, bookMark);
            writeMetadata(1);

            // The upload is queued only when online with permission. Offline additions stay at
            // action 1, and the next load or merge picks them up.
            if (NetworkMonitor.getInstance().isConnected()
                    && MainRouter.getUserPermission(AppConfig.getContext())) {
                if (syncer != null) {
                    bookMark.setHasUpdateToSever(true);
                    syncer.addBookmark(bookMark);
                }
            }
        } else {
            bookMark.setAction(oldAction);
            return false;
        }

        return true;
    }

    /**
     * Removes every visible mark in the given chapter whose position lies in the half-open range
     * [offsetBegin, offsetEnd). For example, with begin 100 and end 200, a mark at 100 is removed
     * and one at 200 is kept. Chapter ids are compared ignoring case. The method returns true
     * whenever the content id matches, even if nothing was removed.
     */
    public final boolean removeInRange(String contentId, String chapterId, int offsetBegin, int offsetEnd) {
        if (contentId == null || !contentId.equals(this.contentId)) {
            return false;
        }

        // Matches are collected first, because removeMark removes from bookMarks and doing that
        // while iterating it would break the loop.
        List<BookMark> remove = new ArrayList<BookMark>();
        List<BookMark> all = this.bookMarks;
        if (all != null) {
            for (BookMark mark : all) {
                if (mark != null && chapterId != null && mark.getChapterId() != null) {
                    if (mark.getChapterId().equalsIgnoreCase(chapterId)) {
                        int offset = mark.getPosition();
                        if (offset >= offsetBegin && offset < offsetEnd) {
                            remove.add(mark);
                        }
                    }
                }
            }
        }

        // The metadata is written as 2 only if at least one mark matched.
        if (remove != null && remove.size() > 0) {
            for (BookMark mark : remove) {
                removeMark(mark);
            }
            writeMetadata(2);
        }

        return true;
    }

    /**
     * Returns true whenever the arguments are valid, even if removeMark could not save or delete
     * the mark file.
     */
    public final boolean removeBookMark(String contentId, BookMark mark) {
        if (contentId == null || !contentId.equals(this.contentId) || mark == null) {
            return false;
        }

        removeMark(mark);

        writeMetadata(2);

        return true;
    }

    /**
     * Deletes a mark in one of three ways. If the mark has no server id and was never sent, its
     * file and list entries are dropped. If it has no id but an upload was tried, it becomes an
     * action-2 tombstone and any queued upload is cancelled. If it has a server id, it becomes a
     * tombstone and a server delete is queued. Whenever the file step fails, the old action is
     * restored and false is returned.
     */
    private boolean removeMark(BookMark mark) {
        boolean removed = false;

        if (mark == null) return false;

        if (this.allMarks == null) {
            this.allMarks = new ArrayList<BookMark>();
        }

        if (this.bookMarks == null) {
            this.bookMarks = new ArrayList<BookMark>();
        }

        // The action is set to 2 before saving, so the tombstone written to disk already records
        // the deletion.
        int oldAction = mark.getAction();
        mark.setAction(2);

        if (mark.isBookMarkIdEmpty()) {
            //本地未同步的书签
            if (mark.hasUpdateToSever()) {
                //曾經試圖上傳過一次, 但是失敗了
                if (saveMark(mark)) {
                    // The tombstone stays in allMarks so that a later merge can still match it
                    // against the server by chapter and position.
                    if (bookMarks != null) {
                        bookMarks.remove(mark);
                    }
                    if (NetworkMonitor.getInstance().isConnected()
                            && MainRouter.getUserPermission(AppConfig.getContext())) {
                        // A queued upload for this mark is cancelled only if it is still pending;
                        // otherwise the merge deals with the tombstone.
                        if (syncer != null && syncer.isPending(mark)) {
                            syncer.removeBookmark(mark);
                        }
                    }
                    removed = true;
                } else {
                    mark.setAction(oldAction);
                }
            }
            else {
                // The mark never reached the server, so nothing needs to be tracked. It is removed
                // from disk and from both lists.
                if (deleteMarkFile(mark)) {
                    if (bookMarks != null) {
                        bookMarks.remove(mark);
                    }
                    if (allMarks != null) {
                        allMarks.remove(mark);
                    }
                    removed = true;
                }
                else {
                    mark.setAction(oldAction);
                }
            }
        } else {
            // A mark with a server id is kept in allMarks as a tombstone until the server confirms
            // the delete.
            if (saveMark(mark)) {
                removed = true;
                if (NetworkMonitor.getInstance().isConnected()
                        && MainRouter.getUserPermission(AppConfig.getContext())) {
                    if (syncer != null) {
                        syncer.removeBookmark(mark);
                    }
                }
                if (bookMarks != null) {
                    bookMarks.remove(mark);
                }
            } else {
                mark.setAction(oldAction);
            }
        }

        return removed;
    }

    /**
     * Writes the mark to a temp_ file, then renames it over the file named by hashCode. If the
     * write fails partway, the existing file is left in place. It returns false only when the
     * object stream or a later step throws; errors while preparing the temp file are only logged.
     */
    private boolean saveMark(BookMark mark) {
        try {
            File destFile = new File(dirPath + mark.hashCode());
            File tempFile = new File(dirPath + "temp_" + mark.hashCode());
            try {
                File tempParent = tempFile.getParentFile();
                if (tempParent != null && !tempParent.exists()) {
                    tempParent.mkdirs();
                }
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // try-with-resources closes the stream before the rename, so the file is complete when
            // it is moved.
            try (ObjectOutputStream oo = new ObjectOutputStream(new FileOutputStream(tempFile))) {
                oo.writeObject(mark);
            }

            if (destFile.exists()) {
                destFile.delete();
            }

            tempFile.renameTo(destFile);

            // Reports the size of the saved file after the rename. If the rename did not happen,
            // the length of a missing file is 0.
            if (storageListener != null) {
                storageListener.onBytesAdded(destFile.length());
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the mark's file, named by its current hashCode, and reports the freed bytes. It
     * returns true even when the file did not exist; in that case 0 bytes are reported.
     */
    private boolean deleteMarkFile(BookMark mark) {
        try {
            File file = new File(dirPath + mark.hashCode());
            // The length is read before the delete, because a deleted file reports length 0.
            long fileSize = file.length();
            if (file.exists()) {
                file.delete();
            }

            if (storageListener != null) {
                storageListener.onBytesRemoved(fileSize);
            }

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null for any file that cannot be read or does not hold a BookMark. The caller
     * deletes such files.
     */
    private static BookMark readMark(File file) {
        BookMark mark = null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            mark = (BookMark) in.readObject();
        } catch (Exception e) {
        }
        return mark;
    }

    /**
     * Sends a background request for this content's server bookmarks and sets requesting. The flag
     * is cleared when the response is handled.
     */
    private void fetchFromServer() {
        if (disposed || requesting || busy) {
            return;
        }

        requesting = true;

        GetContentBookmarkPresenter presenter = new GetContentBookmarkPresenter(68, this.handler, null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackgoundRequest", true);
        bundle.putString("ContentId", contentId);
        presenter.sendRequest(bundle);
    }

    /**
     * Adds the marks the server has and the local lists lack. By this point the merge has taken
     * out every matched entry, so only these marks remain in the list. Each one is saved to disk
     * and marks the visible list as changed.
     */
    private void addAllMarks(List<BookMark> marks) {
        if (marks == null || marks.size() <= 0) {
            return;
        }

        dirty = true;

        allMarks.addAll(marks);
        bookMarks.addAll(marks);

        for (BookMark mark : marks) {
            saveMark(mark);
        }
    }

    /**
     * Cuts the sorted visible list back to maxCount by removing from the end. For example, with
     * 103 marks, indices 102, 101 and 100 are removed. A removed mark without a server id only
     * loses its file. A mark with an id is appended to serverList, which is the merge's delete
     * list, so the server drops it too. The over-limit preference is set once whenever trimming
     * happens.
     */
    private void trimOverflow(List<BookMark> serverList) {
        if (bookMarks != null && bookMarks.size() > maxCount) {
            AppPreferences.setBookmarkOverLimit(contentId);

            // Each pass removes one element, so counting i down from the size always reads the
            // current last element.
            for (int i = bookMarks.size(); i > maxCount; i--) {
                BookMark mark = bookMarks.get(i - 1);

                allMarks.remove(mark);
                bookMarks.remove(mark);

                if (mark.isBookMarkIdEmpty()) {
                    deleteMarkFile(mark);
                }
                else {
                    serverList.add(mark);
                }

                dirty = true;
            }
        }
    }

    /**
     * Sends one request deleting all given marks by server id. Each mark is first saved as action
     * 2, so a later merge still finds it as a tombstone if this request fails. The list is kept in
     * pendingDeletes for the response handler.
     */
    private void sendBatchDelete(List<BookMark> deleteList) {
        this.pendingDeletes = deleteList;
        if (this.pendingDeletes != null && this.pendingDeletes.size() > 0) {
            ArrayList<String> ids = new ArrayList<String>();
            for (BookMark mark : this.pendingDeletes) {
                ids.add(mark.getBookMarkId());
                mark.setAction(2);
                saveMark(mark);
            }

            // The counter is raised only when a request is actually sent; an empty list sends
            // nothing.
            pendingCount++;

            BatchDeleteBookmarkPresenter presenter = new BatchDeleteBookmarkPresenter(97, this.handler, null);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBackgoundRequest", true);
            bundle.putStringArrayList("bookmarkIds", ids);
            presenter.sendRequest(bundle);
        }
    }

    /**
     * Sends the merge's upload list as one batch. Every mark is first flagged as sent and saved.
     * Marks that already have a server id, or that the single-mark queue is already handling, are
     * removed from the list. Only id-less marks not pending in the queue are uploaded, and if
     * there is no queue nothing is filtered out.
     */
    final void sendBatchAdd(List<BookMark> adds) {
        this.pendingAdds = adds;
        if (this.pendingAdds != null && this.pendingAdds.size() > 0) {
            for (int i = 0; i < this.pendingAdds.size(); i++) {
                BookMark add = this.pendingAdds.get(i);
                add.setHasUpdateToSever(true);
                saveMark(add);
                if (this.syncer != null) {
                    if (add.isBookMarkIdEmpty() && !this.syncer.isPending(add)) {
                        continue;
                    }
                    // Removing shifts the next element into slot i, so i is stepped back to check
                    // it.
                    this.pendingAdds.remove(add);
                    i--;
                }
            }

            try {
                Collections.sort(pendingAdds, new BookMarkComparator());
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The counter is raised even if filtering emptied the list, because a request is still
            // sent.
            pendingCount++;

            String data = AddBatchUserBookmarkPresenter.createBookNoteListXml(pendingAdds);
            AddBatchUserBookmarkPresenter presenter = new AddBatchUserBookmarkPresenter(165, this.handler, null);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBackgoundRequest", true);
            bundle.putString("addBookmarks", data);
            presenter.sendRequest(bundle);
        }
    }

    /**
     * Sends the first mark of pendingAdds as a single add request and leaves it at the head of the
     * list. onAddBookmarkResponse removes it and calls this again for the next one. This method
     * does not change pendingCount.
     */
    final void sendNextAdd() {
        if (this.pendingAdds == null || this.pendingAdds.size() <= 0) return;

        BookMark next = this.pendingAdds.get(0);

        new StringBuilder("zxc Login sendNextAddUserBookMarkRequest() = ").append(next.getChapterName()).append(", offset = ").append(next.getPosition());

        next.setHasUpdateToSever(true);
        saveMark(next);

        AddUserBookmarkPresenter presenter = new AddUserBookmarkPresenter(4, this.handler, null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackgoundRequest", true);
        bundle.putString("contentID", next.getContentId());
        bundle.putString("chapterID", next.getChapterId());
        bundle.putInt("position", next.getPosition());
        bundle.putString("addTime", next.getAddTime());
        bundle.putString("quote", next.getQuote());
        presenter.sendRequest(bundle);
    }

    /**
     * Removes and returns the first mark in list with the given server id, or null. It returns
     * right after the remove, so the for-each never advances over the changed list. The merge uses
     * it to take matched entries out of the server list.
     */
    private static BookMark takeById(String id, List<BookMark> list) {
        if (list == null || id == null) {
            return null;
        }

        for (BookMark mark : list) {
            if (mark != null) {
                if (id.equals(mark.getBookMarkId())) {
                    list.remove(mark);

                    return mark;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first visible mark in sort order that lies in the chapter and in the half-open
     * range [offsetBegin, offsetEnd), using the same match rules as removeInRange. It returns null
     * if there is no match or the list has not been created.
     */
    public final BookMark findMark(String chapterId, int offsetBegin, int offsetEnd) {
        List<BookMark> all = this.bookMarks;
        if (all == null) {
            return null;
        }

        for (BookMark mark : all) {
            if (mark != null && chapterId != null && mark.getChapterId() != null) {
                if (mark.getChapterId().equalsIgnoreCase(chapterId)) {
                    int offset = mark.getPosition();
                    if (offset >= offsetBegin && offset < offsetEnd) {
                        return mark;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same as takeById, but matches on chapter id, ignoring case, and on the exact position. It is
     * used for local marks that have no server id yet.
     */
    private static BookMark takeByPosition(String chapterId, int offset, List<BookMark> list) {
        if (list == null) {
            return null;
        }

        for (BookMark mark : list) {
            if (mark != null && chapterId != null && mark.getChapterId() != null) {
                if (mark.getChapterId().equalsIgnoreCase(chapterId)) {
                    if (mark.getPosition() == offset) {
                        list.remove(mark);
                        return mark;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds one BookMark per Bookmark element of the response, reading only the first child of
     * each tag. A position that fails to parse is logged and left at its default. An addTime that
     * fails to parse sets only the string field and leaves both time fields unset.
     */
    private List<BookMark> parseBookMarks(XmlDocument rsp) {
        if (rsp == null) {
            return null;
        }

        List<BookMark> newBookMarks = new ArrayList<BookMark>();
        ArrayList<XmlElement> bookMarks = rsp.selectElements("GetContentBookmarkRsp.BookMarkList.Bookmark");
        if (bookMarks == null || "".equals(bookMarks)) {
            return null;
        }

        // These running numbers are overwritten by the reverse numbering below, so only that
        // numbering has effect.
        int order = 0;
        for (int i = 0; i < bookMarks.size(); i++) {
            XmlElement bookMark = bookMarks.get(i);
            BookMark xmlBookMark = new BookMark();
            xmlBookMark.setServerOrder(order++);
            xmlBookMark.setContentId(contentId);
            if (bookMark.getChildren("bookmarkID") != null) {
                xmlBookMark.setBookmarkId(bookMark.getChildren("bookmarkID").get(0).getText());
            }
            if (bookMark.getChildren("chapterID") != null) {
                xmlBookMark.setChapterId(bookMark.getChildren("chapterID").get(0).getText());
            }
            if (bookMark.getChildren("chapterName") != null) {
                xmlBookMark.setChapterName(bookMark.getChildren("chapterName").get(0).getText());
            }
            if (bookMark.getChildren("position") != null) {
                XmlElement offset = bookMark.getChildren("position").get(0);
                try {
                    xmlBookMark.setPosition(Integer.parseInt(offset.getText()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bookMark.getChildren("addTime") != null) {
                String addTime = bookMark.getChildren("addTime").get(0).getText();
                xmlBookMark.setAddTime(addTime);
                try {
                    long addTimeValue = Long.parseLong(addTime);
                    xmlBookMark.setLocalUpdateTime(addTimeValue);//用于本地排序
                    xmlBookMark.setServerUpdateTime(addTimeValue);
                }
                catch (Exception e) {
                }
                catch (Error e) {
                }
            }
            if (bookMark.getChildren("quote") != null) {
                xmlBookMark.setQuote(bookMark.getChildren("quote").get(0).getText());
            }
            newBookMarks.add(xmlBookMark);
        }

        // The elements are numbered in reverse: with 3 elements the orders are 2, 1 and 0. Because
        // the comparator puts a larger serverOrder first, the server's first element sorts first
        // among marks without a usable local time.
        if (newBookMarks.size() > 0) {
            int bookMarkOrder = newBookMarks.size() - 1;
            for (BookMark mark : newBookMarks) {
                mark.setServerOrder(bookMarkOrder--);
            }
        }

        return newBookMarks;
    }

    /**
     * Sets the modification time of the book's folder, which is one level above this content's
     * folder. It does nothing if the folder is missing.
     */
    protected final void setFileTime(long time) {
        String path = BookmarkManager.BOOKMARK_DIR + this.bookId;
        File bookIdFolder = new File(path);
        if (bookIdFolder.exists()) {
            bookIdFolder.setLastModified(time);
        }
    }

    /**
     * Only the exact name "metadata" matches; load uses this to skip that file.
     */
    public static final boolean isMetadataFile(File file) {
        if (file != null) {
            if ("metadata".equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the metadata file with a single character whose code is value. The values used here
     * are 0 (settled), 1 (after an add), 2 (after a remove) and 3 (unsettled marks found on load).
     * The folder is not created here, so if it does not exist the write throws and is only logged.
     */
    private void writeMetadata(int value) {
        String path = BookmarkManager.BOOKMARK_DIR + this.bookId+ "/" + this.contentId + "/metadata";
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            file = new File(path);
            FileWriter writer = new FileWriter(file);
            // FileWriter.write(int) writes one character, not the decimal digits. readMetadata
            // reads it back with a single read().
            writer.write(value);
            writer.flush();
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored character code. A missing or unreadable file gives 0, and an empty file
     * gives -1 from read().
     */
    private int readMetadata() {
        String path = BookmarkManager.BOOKMARK_DIR + this.bookId+ "/" + this.contentId + "/metadata";
        try {
            File file = new File(path);
            FileReader reader = new FileReader(file);
            int value = reader.read();
            reader.close();
            return value;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns true whenever the stored state is not 0. That covers 1, 2 and 3, and also -1 from an
     * empty file; a missing file reads as 0 and gives false.
     */
    public final boolean hasSyncedData() {
        int state = readMetadata();

        return state != 0;
    }

    /**
     * A null argument, or a cache built with a null book id, gives false.
     */
    public final boolean belongsTo(String bookId) {
        return this.bookId!= null && this.bookId.equals(bookId);
    }

    /**
     * Returns the live field, not a copy. Callers see later changes, and get null before the list
     * has been created.
     */
    public final List<BookMark> getBookMarks() {
        new StringBuilder("zxc Login start getBookMarks = ").append(bookMarks == null ? "0" : (Object) Integer.valueOf(bookMarks.size()));
        return bookMarks;
    }

    /**
     * Reads the marks the server failed to add from a batch-add reply. A failed entry whose
     * position does not parse is skipped entirely. The failed list is set only when at least one
     * entry exists. The document is always released in finally, so the caller must not use it
     * afterward.
     */
    private static final AddBatchUserBookmarkRsp parseAddBatchRsp(XmlDocument document) {
        if (document == null) {
            return null;
        }

        AddBatchUserBookmarkRsp rsp = new AddBatchUserBookmarkRsp();

        try {
            ArrayList<XmlElement> bookMarks = document.selectElements("AddBatchUserBookmarkRsp.AddFailedList.Bookmark");
            if (bookMarks != null) {
                int size = bookMarks.size();
                if (size > 0) {
                    List<BookMark> marks = new ArrayList<BookMark>();
                    rsp.setAddFailedList(marks);
                    for (int i = 0; i < size; i++) {
                        BookMark mark = new BookMark();
                        XmlElement iBookMark = bookMarks.get(i);
                        if (iBookMark.getChildren("contentID") != null) {
                            mark.setContentId(iBookMark.getChildren("contentID").get(0).getText());
                        }
                        if (iBookMark.getChildren("chapterID") != null) {
                            mark.setChapterId(iBookMark.getChildren("chapterID").get(0).getText());
                        }
                        if (iBookMark.getChildren("position") != null) {
                            XmlElement offset = iBookMark.getChildren("position").get(0);
                            try {
                                mark.setPosition(Integer.parseInt(offset.getText()));
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        if (iBookMark.getChildren("chapterName") != null) {
                            mark.setChapterName(iBookMark.getChildren("chapterName").get(0).getText());
                        }
                        if (iBookMark.getChildren("addTime") != null) {
                            String addTime = iBookMark.getChildren("addTime").get(0).getText();
                            mark.setAddTime(addTime);
                            try {
                                long addTimeValue = Long.parseLong(addTime);
                                mark.setLocalUpdateTime(addTimeValue);//用于本地排序
                                mark.setServerUpdateTime(addTimeValue);
                            } catch (Exception e) {
                            } catch (Error e) {
                            }
                        }
                        if (iBookMark.getChildren("quote") != null) {
                            mark.setQuote(iBookMark.getChildren("quote").get(0).getText());
                        }
                        marks.add(mark);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (document != null) {
                document.release();
            }
        }

        return rsp;
    }

    // 处理服务端书签列表, 与本地书签合并
    void onGetBookmarksResponse(int result, Object data) {
        // A failed fetch only clears requesting; fetched stays as it was and nothing is merged.
        if (result != 0) {
            requesting = false;
            return;
        }

        requesting = false;
        fetched = true;

        List<BookMark> serverList;
        // The document is released right after parsing. Everything later works only on the parsed
        // BookMark objects.
        if (data != null && data instanceof XmlDocument) {
            serverList = parseBookMarks((XmlDocument) data);
            ((XmlDocument) data).release();
        } else {
            serverList = null;
        }

        if (serverList == null) {
            return;
        }

        // 去掉bookmarkId重复的书签, 优先保留有quote的
        if (serverList != null && serverList.size() > 1) {
            // Walks the list while removing from it. For [A, B] with the same id, where B has a
            // quote: B replaces A in the map, A is removed, B shifts to index 0, and i-- followed
            // by i++ ends the pass. The same step-back keeps the index right when the current mark
            // itself is dropped.
            HashMap<String, BookMark> byId = new HashMap<String, BookMark>();
            for (int i = 0; i < serverList.size(); i++) {
                BookMark mark = serverList.get(i);
                if (byId.containsKey(mark.bookmarkId)) {
                    BookMark previous = byId.get(mark.bookmarkId);
                    if (mark.getQuote() == null) {
                        serverList.remove(mark);
                    } else {
                        byId.put(mark.bookmarkId, mark);
                        if (previous != null) {
                            serverList.remove(previous);
                        }
                    }
                    i--;
                } else {
                    byId.put(mark.bookmarkId, mark);
                }
            }
        }

        // 需要上传到服务端的书签
        List<BookMark> addList = new ArrayList<BookMark>();
        // 需要在服务端删除的书签
        List<BookMark> deleteList = new ArrayList<BookMark>();

        // dirty starts false so that only changes made in this merge trigger onChanged.
        dirty = false;

        // Every local mark is matched against the server list. takeById and takeByPosition remove
        // each matched server entry, so what remains afterwards is only on the server and is added
        // by addAllMarks.
        if (allMarks != null && allMarks.size() > 0) {
            for (int i = 0; i < allMarks.size(); i++) {
                BookMark mark = allMarks.get(i);
                if (mark.isBookMarkIdEmpty()) {
                    // A mark without a server id can only be matched by chapter and position.
                    BookMark serverMark = takeByPosition(mark.getChapterId(), mark.getPosition(), serverList);
                    boolean removed = false;
                    if (serverMark != null) {
                        // The local mark was deleted before it got an id, but the server has it.
                        if (mark.getAction() == 2) {
                            // An earlier upload succeeded, so the server copy is the same mark. It
                            // takes the server's id, stays a deletion, and is sent for batch
                            // delete.
                            if (mark.hasUpdateToSever() && mark.updateToSeverSuccess()) {
                                deleteMarkFile(mark);
                                mark.copy(serverMark);
                                mark.setAction(2);
                                saveMark(mark);
                                deleteList.add(mark);
                            } else {
                                // The upload never succeeded, so the server's copy wins. copy
                                // replaces the local state and the mark becomes visible again.
                                deleteMarkFile(mark);
                                mark.copy(serverMark);
                                saveMark(mark);
                                bookMarks.add(mark);
                                dirty = true;
                            }
                        } else {
                            // The server's addTime is compared with the local yyyyMMddHHmmss time;
                            // both are numbers of the same 14-digit form, so a plain comparison
                            // works.
                            long serverUpdateTime = serverMark.getServerUpdateTime();
                            long localUpdateTime = mark.getLocalUpdateTime();
                            String serverQuote = serverMark.getQuote();
                            String localQuote = mark.getQuote();
                            // If the server entry is newer and has a quote, it is taken over. If
                            // it is newer but has no quote, the server entry is deleted and the
                            // local mark, with its quote, is uploaded again.
                            if (serverUpdateTime > localUpdateTime) {
                                if (serverQuote != null && serverQuote.length() > 0) {
                                    deleteMarkFile(mark);
                                    mark.copy(serverMark);
                                    saveMark(mark);
                                    dirty = true;
                                } else {
                                    deleteList.add(serverMark);
                                    addList.add(mark);
                                }
                            } else if (TextUtils.isEmpty(localQuote) && TextUtils.isEmpty(serverQuote)
                                    || localQuote != null && localQuote.equals(serverQuote)) {
                                // The quotes agree, or both are empty, and the server is not
                                // newer. Taking the server copy gives the local mark its server
                                // id.
                                deleteMarkFile(mark);
                                mark.copy(serverMark);
                                saveMark(mark);
                                dirty = true;
                            } else {
                                // The quotes differ and the local mark is not older, so the local
                                // version replaces the server's.
                                deleteList.add(serverMark);
                                addList.add(mark);
                            }
                        }
                    } else if (mark.getAction() == 2) {
                        // Deleted locally and absent on the server, so nothing is left to sync and
                        // the mark is dropped.
                        deleteMarkFile(mark);
                        allMarks.remove(mark);
                        bookMarks.remove(mark);
                        removed = true;
                    } else if (mark.hasUpdateToSever() && mark.updateToSeverSuccess()) {
                        // It was uploaded successfully before but the server no longer lists it,
                        // so it is treated as deleted on the server and dropped locally.
                        deleteMarkFile(mark);
                        allMarks.remove(mark);
                        bookMarks.remove(mark);
                        removed = true;
                    } else {
                        // It was never uploaded successfully and the server lacks it, so it is
                        // queued for upload.
                        addList.add(mark);
                    }

                    // Dropping a mark shifts allMarks, so the index steps back. Matched marks stay
                    // in the list and keep their index.
                    if (removed) {
                        i--;
                    }
                } else {
                    // A mark with a server id is matched by that id.
                    BookMark serverMark = takeById(mark.getBookMarkId(), serverList);
                    if (serverMark != null) {
                        // Deleted locally but still on the server, so the tombstone joins the
                        // batch delete.
                        if (mark.getAction() == 2) {
                            deleteList.add(mark);
                        } else {
                            long serverUpdateTime = serverMark.getServerUpdateTime();
                            long localUpdateTime = mark.getLocalUpdateTime();
                            String serverQuote = serverMark.getQuote();
                            String localQuote = mark.getQuote();
                            // The server version wins if it is newer, or if only the server side
                            // has a quote.
                            if (serverUpdateTime > localUpdateTime) {
                                deleteMarkFile(mark);
                                mark.copy(serverMark);
                                saveMark(mark);
                                dirty = true;
                            } else if (TextUtils.isEmpty(localQuote) && !TextUtils.isEmpty(serverQuote)) {
                                deleteMarkFile(mark);
                                mark.copy(serverMark);
                                saveMark(mark);
                                dirty = true;
                            }
                        }
                    } else {
                        // 服务端已不存在该书签
                        deleteMarkFile(mark);
                        // The server no longer has this id, so the mark is removed locally. Only a
                        // visible mark, one not already a tombstone, counts as a visible change.
                        allMarks.remove(mark);
                        bookMarks.remove(mark);
                        if (mark.getAction() != 2) {
                            dirty = true;
                        }
                        i--;
                    }
                }
            }
        }

        // Whatever is left in serverList exists only on the server.
        addAllMarks(serverList);

        if (bookMarks != null && bookMarks.size() > 0) {
            try {
                Collections.sort(bookMarks, new BookMarkComparator());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // trimOverflow appends overflow marks that have ids to deleteList, so it must run before
        // the batch requests are sent.
        trimOverflow(deleteList);

        if (dirty && listener != null) {
            listener.onChanged();
        }

        // busy is set before both requests and stays set until every counted response has arrived.
        // With no work to do, the state is recorded as 0 and completion is reported at once.
        if (addList.size() > 0 || deleteList.size() > 0) {
            busy = true;
            sendBatchDelete(deleteList);
            sendBatchAdd(addList);
        } else {
            writeMetadata(0);
            if (storageListener != null) {
                storageListener.onSyncCompleted(this);
            }
        }

        dirty = false;
    }

    /**
     * Handles the reply to a single add. It records the result on the head of pendingAdds, saves
     * it, and sends the next mark if any remain. Whether or not the list was empty, pendingCount
     * is lowered once per reply.
     */
    void onAddBookmarkResponse(int result) {
        if (pendingAdds != null && pendingAdds.size() > 0) {
            BookMark mark = pendingAdds.remove(0);
            boolean success = result == 0;
            mark.setHasUpdateToSever(success);
            mark.setUpdateToSeverSuccess(success);
            saveMark(mark);
            if (pendingAdds.size() > 0) {
                sendNextAdd();
            }
        }

        pendingCount--;
        if (pendingCount <= 0) {
            busy = false;
            if (storageListener != null) {
                storageListener.onSyncCompleted(this);
            }
        }
    }

    /**
     * On success, every mark sent in the batch is removed from both lists and from disk. On
     * failure, the marks stay saved as action 2, so the next merge sends them again.
     */
    void onBatchDeleteResponse(int result) {
        if (result == 0 && pendingDeletes != null && pendingDeletes.size() > 0) {
            while (pendingDeletes.size() > 0) {
                BookMark mark = pendingDeletes.remove(0);
                bookMarks.remove(mark);
                allMarks.remove(mark);
                deleteMarkFile(mark);
            }
        }

        pendingCount--;
        if (pendingCount <= 0) {
            busy = false;
            if (storageListener != null) {
                storageListener.onSyncCompleted(this);
            }
        }
    }

    /**
     * Records the upload result on each mark in the batch. On success, a mark counts as added
     * unless the failed list contains it; this uses contains, so matching depends on
     * BookMark.equals. On failure, every mark is flagged as not uploaded, so the next merge puts
     * it back in its upload list.
     */
    void onBatchAddResponse(int result, Object data) {
        if (result == 0) {
            AddBatchUserBookmarkRsp rsp;
            if (data != null && data instanceof XmlDocument) {
                rsp = parseAddBatchRsp((XmlDocument) data);
            } else {
                rsp = null;
            }

            if (pendingAdds != null && pendingAdds.size() > 0) {
                List<BookMark> failedList = null;
                if (rsp != null) {
                    failedList = rsp.getAddFailedList();
                }
                for (BookMark mark : pendingAdds) {
                    boolean success = failedList == null || !failedList.contains(mark);
                    mark.setHasUpdateToSever(success);
                    mark.setUpdateToSeverSuccess(success);
                    saveMark(mark);
                }
            }
        } else if (pendingAdds != null && pendingAdds.size() > 0) {
            for (BookMark mark : pendingAdds) {
                mark.setHasUpdateToSever(false);
                mark.setUpdateToSeverSuccess(false);
                saveMark(mark);
            }
        }

        pendingCount--;
        if (pendingCount <= 0) {
            busy = false;
            if (storageListener != null) {
                storageListener.onSyncCompleted(this);
            }
        }
    }

    /**
     * Orders marks for the visible list. It casts both arguments to BookMark, so it works only on
     * BookMark elements.
     */
    public final static class BookMarkComparator implements Comparator<Object> {

        /**
         * false gives the newest-first order used in this file; nothing here sets it to true.
         */
        boolean ascending = false;

        /**
         * 比较规则(ascending为false时):
         * localUpdateTime > 0的排前面, localUpdateTime大的放前面;
         * 两者localUpdateTime都不大于0的情况下, serverOrder == -1的排前面;
         * 两者serverOrder都 == -1时, 比较localUpdateTime大小, 大的在前;
         * 两者serverOrder都不为-1时, 比较serverOrder大小, 大的在前;
         * ascending为true时顺序相反.
         */
        @Override
        public final int compare(Object o1, Object o2) {
            BookMark mark1 = (BookMark)o1;
            BookMark mark2 = (BookMark)o2;

            final long localUpdateTime1 = mark1.getLocalUpdateTime();
            final long localUpdateTime2 = mark2.getLocalUpdateTime();

            final int order1 = mark1.getServerOrder();
            final int order2 = mark2.getServerOrder();

            // The ascending branch mirrors the descending rules below with every result negated.
            if (ascending) {
                if (localUpdateTime1 > 0) {
                    if (localUpdateTime1 == localUpdateTime2) {
                        return 0;
                    }
                    return localUpdateTime1 > localUpdateTime2 ? 1 : -1;
                }
                else if (localUpdateTime2 > 0) {
                    return -1;
                }
                else {
                    if (order1 == -1) {
                        if (order2 == -1) {
                            if (localUpdateTime1 == localUpdateTime2) {
                                return 0;
                            }
                            //升序排列
                            return localUpdateTime1 > localUpdateTime2 ? 1 : -1;
                        }
                        return 1;
                    }
                    else if (order2 == -1) {
                        return -1;
                    }
                    else {
                        if (order1 == order2) {
                            return 0;
                        }
                        //升序排列
                        return order1 > order2 ? 1 : -1;
                    }
                }
            }

            // Newest first by local time. For example, with times 5 and 0 this returns -1, so the
            // first mark comes first; with 0 and 5 it returns 1.
            if (localUpdateTime1 > 0) {
                if (localUpdateTime1 == localUpdateTime2) {
                    return 0;
                }
                //本地再次修改过的更靠前
                return localUpdateTime1 > localUpdateTime2 ? -1 : 1;
            }
            else if (localUpdateTime2 > 0) {
                return 1;
            }
            else {
                // Neither mark has a positive local time. A serverOrder of -1 sorts ahead of any
                // real order; between two real orders, for example 2 and 0, the larger comes
                // first.
                if (order1 == -1) {
                    if (order2 == -1) {
                        if (localUpdateTime1 == localUpdateTime2) {
                            return 0;
                        }
                        return localUpdateTime1 > localUpdateTime2 ? -1 : 1;
                    }
                    return -1;
                }
                else if (order2 == -1) {
                    return 1;
                }
                else {
                    if (order1 == order2) {
                        return 0;
                    }
                    //serverOrder大的靠前
                    return order1 >= order2 ? -1 : 1;
                }
            }
        }
    }

    /**
     * Receives sync completion and changes in disk usage from the cache.
     */
    public interface StorageListener {
        /**
         * Called when a load finishes without fetching, when a merge needs no batch, and when the
         * last counted batch response arrives.
         */
        void onSyncCompleted(BookMarkCache marks);
        /**
         * Receives the length of each mark file after it is saved.
         */
        void onBytesAdded(long bytes);
        /**
         * Receives the length a mark file had before it was deleted.
         */
        void onBytesRemoved(long bytes);
    }

    /**
     * Notified when the visible list may have changed: after load, after a merge that changed it,
     * and after each queue callback.
     */
    public interface ChangeListener {
        void onChanged();
    }

}
