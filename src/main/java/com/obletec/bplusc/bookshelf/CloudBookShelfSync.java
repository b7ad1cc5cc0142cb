package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obletec.bookshelf.layout.LoadingDialog;
import com.obletec.bookshelf.presenter.BakCloudBookShelfPresenter;
import com.obletec.bookshelf.presenter.SyncCloudBookShelfPresenter;
import com.obletec.bookshelf.presenter.model.SyncCloudBookShelfRsp;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.model.bookshelf.Bookmark;
import com.obletec.common.model.bookshelf.ContentInfo;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.BookmarkRecord;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 云书架备份与同步: the shelf's cloud backup (CloudSyncDialog message 2, startSync, mode 1) and
 * cloud sync (message 3, stopSync, mode 2).
 * <p>
 * A run first reads the cloud shelf page by page with request 103 (syncCloudBookShelf: start,
 * count); each answer is put on the local shelf by a SyncTask. Once the cloud is read, the local
 * shelf is uploaded page by page with request 102 (bakCloudBookShelf: the bookmarks, isfinish on
 * the last page) - a backup asks first. SyncResponseHandler acts on each answer of the current
 * batch: 103 through SyncTask, 102 through the page counters (currentPage, lastPage), showBooks,
 * mergeBooks and showEmptyState.
 */
public final class CloudBookShelfSync {

    /** The state of the current run. */
    public enum SyncStatus {
        IDLE, RUNNING, FINISHED
    }

    /** Records asked for in one 103 request. */
    static final int SYNC_PAGE_SIZE = 50;

    /** Bookmarks sent in one 102 request. */
    static final int BAK_PAGE_SIZE = 100;

    private static final String PREFS = "cloud_bookshelf";

    final Context context;

    final Activity activity;

    BookShelfCallbacks callbacks;

    /** The batch of the current run; answers of other batches are dropped. */
    long batchId;

    SyncStatus status = SyncStatus.IDLE;

    /** The request in flight: 102 (upload) or 103 (cloud read). */
    int requestCode;

    /** 1: backup (asks before the upload), 2: sync. */
    int mode;

    /** The upload page last sent, and the index of the last page. */
    int currentPage;

    int lastPage;

    /** The cloud shelf as read by 103 in this run. */
    List<ContentInfo> cloudList = new ArrayList<ContentInfo>();

    /** The local shelf, as uploaded by 102. */
    List<BookmarkRecord> localList = new ArrayList<BookmarkRecord>();

    /** totalRecordCount of the last 103 answer. */
    int cloudTotal;

    /** Set when a cloud page of this run could not be put on the shelf. */
    volatile boolean applyFailed;

    SyncTask syncTask;

    LoadingDialog progressDialog;

    private final SyncResponseHandler responseHandler = new SyncResponseHandler(this);

    public CloudBookShelfSync(Context context) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public void setCallbacks(BookShelfCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Backup: reads the cloud shelf, then uploads the local shelf after the user confirms. */
    public void startSync() {
        beginRun(1);
    }

    /** Stops a running backup or sync (its late answers are dropped) and syncs with the cloud. */
    public void stopSync() {
        if (status == SyncStatus.RUNNING) {
            cancelRun();
        }
        beginRun(2);
    }

    private void beginRun(int runMode) {
        mode = runMode;
        status = SyncStatus.RUNNING;
        synchronized (cloudList) {
            batchId = System.currentTimeMillis();
            cloudList.clear();
            cloudTotal = 0;
            applyFailed = false;
        }
        showProgress(runMode == 1 ? 6 : 7);
        requestSyncPage(0);
    }

    void requestSyncPage(int start) {
        requestCode = 103;
        SyncCloudBookShelfPresenter presenter = new SyncCloudBookShelfPresenter(responseHandler,
                SyncCloudBookShelfRsp.class);
        presenter.setBundleParamLong("batch_id", batchId);
        Bundle params = new Bundle();
        params.putInt("start", start);
        params.putInt("count", SYNC_PAGE_SIZE);
        params.putLong("batch_id", batchId);
        presenter.sendRequest(params);
    }

    /** The request in flight while a run goes on, else 0. */
    int currentAction() {
        return status == SyncStatus.RUNNING ? requestCode : 0;
    }

    /** Puts one cloud page on the local shelf and keeps it for the upload's end. */
    void applySyncResponse(SyncCloudBookShelfRsp rsp) {
        if (rsp == null) {
            return;
        }
        cloudTotal = rsp.getTotalRecordCount();
        List<ContentInfo> page = rsp.getContentInfoList();
        if (page == null || page.isEmpty()) {
            return;
        }
        synchronized (cloudList) {
            cloudList.addAll(page);
        }
        try {
            putOnShelf(parseBookList(page), true);
        } catch (Exception e) {
            e.printStackTrace();
            applyFailed = true;
        }
    }

    /** Called when the cloud shelf is read: the upload of the local shelf follows. */
    void onCloudRead() {
        dismissProgress();
        localList = readLocalShelf();
        if (mode == 1) {
            if (CommonDialogs.showFullDialog(activity, null,
                    context.getString(R.string.local_bookshelf_bak_confirm), null, null,
                    new SyncDialogConfirmListener(this), new BackupCancelListener(this), null) == null) {
                onSyncAborted();
            }
        } else {
            resetSync();
            fetchFirstPage();
        }
    }

    /** Sets the upload back to its first page. */
    void resetSync() {
        status = SyncStatus.RUNNING;
        currentPage = 0;
        lastPage = localList.isEmpty() ? 0 : (localList.size() - 1) / BAK_PAGE_SIZE;
    }

    /** Uploads the first page of the local shelf. */
    void fetchFirstPage() {
        status = SyncStatus.RUNNING;
        currentPage = 0;
        showProgress(mode == 1 ? 6 : 7);
        sendBakPage();
    }

    private void sendBakPage() {
        requestCode = 102;
        int from = Math.min(currentPage * BAK_PAGE_SIZE, localList.size());
        int to = Math.min(from + BAK_PAGE_SIZE, localList.size());
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("bak_cloud_list", new ArrayList<BookmarkRecord>(localList.subList(from, to)));
        data.put("onlineOrdownload", "0");
        data.put("isfinish", currentPage >= lastPage ? "1" : "0");
        data.put("uploadTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date()));
        BakCloudBookShelfPresenter presenter = new BakCloudBookShelfPresenter(responseHandler);
        presenter.setBundleParamLong("batch_id", batchId);
        Bundle params = new Bundle();
        params.putSerializable("bakCloudBookShelfData", data);
        params.putLong("batch_id", batchId);
        presenter.sendRequest(params);
    }

    /** More upload pages follow the one acknowledged. */
    boolean hasMoreData() {
        return currentPage < lastPage;
    }

    boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }

    /** Drops what earlier answers left going: a cloud page still being put on the shelf. */
    void clearStaleData() {
        if (syncTask != null) {
            syncTask.cancel(false);
            syncTask = null;
        }
    }

    /** The acknowledged page is done; on the last page the backup time is kept. */
    void commitPage() {
        if (currentPage >= lastPage) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putLong("last_bak_time", System.currentTimeMillis()).apply();
        }
    }

    /** Shelf rows of the given cloud books (ContentInfo) or local bookmarks (BookmarkRecord). */
    List<SyncRow> parseBookList(List<?> books) throws Exception {
        List<SyncRow> rows = new ArrayList<SyncRow>();
        if (books == null) {
            return rows;
        }
        String user = "00001";
        if (MainRouter.getUserPermission(AppConfig.getContext())) {
            user = AppPreferences.getUserId();
        }
        for (Object item : new ArrayList<Object>(books)) {
            SyncRow row = null;
            if (item instanceof ContentInfo) {
                row = toRow((ContentInfo) item);
            } else if (item instanceof BookmarkRecord) {
                row = toRow((BookmarkRecord) item);
            }
            if (row != null) {
                row.setText1(user);
                rows.add(row);
            }
        }
        return rows;
    }

    private static SyncRow toRow(ContentInfo info) {
        SyncRow row = new SyncRow();
        row.setText2(info.getContentID());
        row.setExtra3(info.getDownMaxVersion());
        row.setText3(info.getContentName());
        row.setText5(info.getBigLogo());
        row.setText14(info.getAuthorName());
        row.setText4(info.getContentType());
        row.setText11(info.getIsUpdate());
        row.setText18(info.getBookLevel());
        row.setText21(info.getUpdateTime());
        row.setText22(info.getDownloadAttribute());
        row.setText23(info.getDownloadAttributeByChapters());
        row.setText24(info.getIsPrePackFinished());
        Bookmark mark = info.getBookmarkList() == null || info.getBookmarkList().isEmpty()
                ? null : info.getBookmarkList().get(0);
        if (mark != null) {
            row.setText7(mark.getBookmarkID());
            row.setVersion(Long.valueOf(mark.getPosition()));
            row.setText9(mark.getChapterName());
            row.setText8(mark.getChapterID());
            if (!StringUtils2.isEmpty(mark.getTime())) {
                row.setCreatedTime(DateTimeUtils.parseCompactTime(mark.getTime()));
            }
            row.setText13(mark.getFolderId());
            row.setExtra5(mark.getFolderName());
            row.setExtra6(mark.getFolderLastTime());
        } else {
            row.setText7(info.getBookmarkID());
            row.setVersion(StringUtils2.parseLongOr(info.getPosition(), 0L));
            row.setText9(info.getChapterName());
            row.setText8(info.getChapterID());
            if (!StringUtils2.isEmpty(info.getTime())) {
                row.setCreatedTime(DateTimeUtils.parseCompactTime(info.getTime()));
            }
        }
        return row;
    }

    private static SyncRow toRow(BookmarkRecord record) {
        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(record.contentId);
        if (row != null) {
            return row;
        }
        row = new SyncRow();
        row.setText2(record.contentId);
        row.setText8(record.chapterId);
        row.setVersion(record.position);
        row.setText13(record.folderId);
        row.setExtra5(record.folderName);
        row.setExtra6(record.folderLastTime);
        return row;
    }

    /** The shelf's books as the backup sends them. */
    List<BookmarkRecord> readLocalShelf() {
        List<BookmarkRecord> records = new ArrayList<BookmarkRecord>();
        List<SyncRow> rows = ShelfBookmarkStore.getInstance().findAllBookmarks();
        if (rows == null) {
            return records;
        }
        for (SyncRow row : rows) {
            if (row == null || StringUtils2.isEmpty(row.getText2())) {
                continue;
            }
            BookmarkRecord record = new BookmarkRecord();
            record.contentId = row.getText2();
            record.chapterId = row.getText8();
            record.position = row.getVersion() == null ? 0 : row.getVersion().longValue();
            if (row.getCreatedTime() != null && row.getCreatedTime().longValue() > 0) {
                record.timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                        .format(new java.util.Date(row.getCreatedTime().longValue()));
            }
            record.folderId = row.getText13();
            record.folderName = row.getExtra5();
            record.folderLastTime = row.getExtra6();
            records.add(record);
        }
        return records;
    }

    /** Writes rows to the shelf: replacing rows of the same book, or only adding new books. */
    private static void putOnShelf(List<SyncRow> rows, boolean replace) {
        ShelfBookmarkStore store = ShelfBookmarkStore.getInstance();
        for (SyncRow row : rows) {
            String contentId = row.getText2();
            if (StringUtils2.isEmpty(contentId)) {
                continue;
            }
            if (store.findBookmarkById(contentId) != null) {
                if (!replace) {
                    continue;
                }
                store.deleteBookmarksByKey(contentId);
            }
            store.insertBookmark(row);
        }
    }

    /** Puts the books on the shelf, then sends the next upload page or ends the run. */
    void showBooks(List books, boolean hasMore) {
        putOnShelf(castRows(books), true);
        next(hasMore);
    }

    /** Adds the books the shelf lacks, then sends the next upload page or ends the run. */
    void mergeBooks(List books, boolean hasMore) {
        putOnShelf(castRows(books), false);
        next(hasMore);
    }

    @SuppressWarnings("unchecked")
    private static List<SyncRow> castRows(List books) {
        return books == null ? new ArrayList<SyncRow>() : (List<SyncRow>) books;
    }

    private void next(boolean hasMore) {
        if (hasMore && status == SyncStatus.RUNNING) {
            currentPage++;
            sendBakPage();
            return;
        }
        finishRun();
        if (activity != null) {
            ToastUtil.showToast(activity, context.getString(mode == 1
                    ? R.string.local_bookshelf_bak_success : R.string.local_bookshelf_sync_success));
        }
        if (callbacks != null) callbacks.onSyncSuccess();
    }

    /** Nothing more to show: the run ends, telling whether the cloud brought any book. */
    void showEmptyState() {
        if (!cloudList.isEmpty()) {
            next(false);
            return;
        }
        finishRun();
        if (activity != null) {
            ToastUtil.showToast(activity, context.getString(R.string.local_bookshelf_bookmark_noupdate));
        }
        if (callbacks != null) callbacks.onSyncSuccess();
    }

    private void finishRun() {
        status = SyncStatus.FINISHED;
        dismissProgress();
    }

    /** The upload failed. */
    void onFetchFailed() {
        finishRun();
        if (callbacks != null) callbacks.onSyncFailure();
    }

    /** The cloud read failed. */
    void onSyncFailed() {
        finishRun();
        if (callbacks != null) callbacks.onSyncFailure();
    }

    /** The server (3233) or the user stopped the backup. */
    void onSyncAborted() {
        finishRun();
        if (callbacks != null) callbacks.onSyncCancel();
    }

    /** The server refused the backup (3234). */
    void onSyncRejected() {
        finishRun();
        if (callbacks != null) callbacks.onSyncFailure();
    }

    /** The user cancelled the upload: its late answers are dropped. */
    void cancelFetch() {
        batchId = System.currentTimeMillis();
        onSyncAborted();
    }

    /**
     * The user cancelled the cloud read. The batch stays, so a late page is still put on the
     * shelf (SyncResponseHandler, FINISHED).
     */
    void cancelSync() {
        clearStaleData();
        onSyncAborted();
    }

    private void cancelRun() {
        if (requestCode == 102) {
            cancelFetch();
        } else {
            cancelSync();
        }
    }

    private void showProgress(int type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setOnCancelListener(new SyncCancelListener(this));
        }
        try {
            progressDialog.showMessage(type);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void release() {
        batchId = System.currentTimeMillis();
        status = SyncStatus.FINISHED;
        clearStaleData();
        dismissProgress();
        progressDialog = null;
        callbacks = null;
        if (activity != null) {
            ErrorDialogManager.dismissDialogs(activity);
        }
    }

    /** Puts one cloud page on the shelf off the main thread, then reads the next or ends. */
    final class SyncTask extends AsyncTask<SyncCloudBookShelfRsp, Void, Boolean> {

        private final long taskBatch = batchId;

        @Override
        protected Boolean doInBackground(SyncCloudBookShelfRsp... params) {
            SyncCloudBookShelfRsp rsp = params == null || params.length == 0 ? null : params[0];
            synchronized (cloudList) {
                if (taskBatch != batchId) {
                    return Boolean.FALSE;
                }
                int before = cloudList.size();
                applySyncResponse(rsp);
                return cloudList.size() > before && cloudList.size() < cloudTotal;
            }
        }

        @Override
        protected void onPostExecute(Boolean more) {
            if (taskBatch != batchId || status != SyncStatus.RUNNING) {
                return;
            }
            if (applyFailed) {
                onSyncFailed();
                return;
            }
            if (more != null && more.booleanValue()) {
                requestSyncPage(cloudList.size());
            } else {
                onCloudRead();
            }
        }
    }
}
