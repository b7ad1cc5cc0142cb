/*
 * Declares the abstract bridge through which reader code asks an implementation for host-side
 * work, and keeps the most recently constructed implementation as a process-wide instance. Each
 * constructor call overwrites that shared instance, so getInstance returns whichever subclass
 * object was built last, or null before any is built or after it is released. setContext stores a
 * Context in a public field, and release clears the shared instance only if it still points at the
 * object being released, then drops its context. The abstract methods carry no behaviour here; a
 * concrete subclass supplies all of them.
 */
package com.obletec.reader.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.callback.ResultCallback;
import com.obletec.reader.chapter2.ChapterCallback;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.io.Serializable;

/**
 * 阅读
 */
public abstract class ReaderService {
    /**
     * Null until the first subclass object is constructed; written by every constructor and
     * cleared only by release on the same object.
     */
    static ReaderService instance;
    /**
     * Set by setContext and nulled by release, so code reading it after release gets null.
     */
    public Context context;
    /**
     * Nothing in this class assigns or reads it; it is reached only through the public field.
     */
    public ChapterCallback listener;

    public ReaderService(){
        // Runs before the subclass constructor body, so a half-built object is already visible
        // through getInstance while that body executes.
        instance = this;
    }

    public static ReaderService getInstance(){
        // Returns null before any construction and after the current instance releases itself.
        return instance;
    }
    /**
     * Empty hook; a subclass may override it with setup work.
     */
    public void init(){}

    public void setContext(Context context){
        this.context = context;
    }

    public void release(){
        // The identity check stops an older, already replaced object from wiping out a newer
        // instance when it is released later.
        if (instance == this) {
            instance = null;
        }
        context = null;
    }

    /**
     * Every method from here on is abstract; callers get behaviour only from the concrete
     * subclass, whether built directly or by ReaderServiceFactory.
     */
    public abstract String getText(int itemId, String chapterId);

    public abstract void startReading(Activity readerActivity, String bookId);
    public abstract void setMode(int systemMode);

    public abstract int queryStatus(Context context, String bookId);
    public abstract void registerCallback(Context context, ResultCallback callback);
    public abstract void registerListener(Context context, ReaderTask readerTask);
    public abstract void addToShelf(Context context, DownloadItem downloadItem, String s, String s1, String s2, String s3, String s4, String s5);
    /**
     * Takes the same leading arguments as addToShelf, followed by an int and two more strings;
     * argument order must match the subclass.
     */
    public abstract void addToShelfExtended(Context context, DownloadItem downloadItem, String s, String s1, String s2, String s3, String s4, String s5, int i, String s6, String s7);

    public abstract void addDownloadTask(Context context, DownloadItem downloadItem, String s, String s1, String s2, String s3, String s4, String s5, String s6, boolean b);
    public abstract void showMessage(Context context, String bookId, String contentId);
    public abstract void setData(Object data);

    public abstract void showToast(String s);
    public abstract void setPreference(String key, String value, boolean global);
    public abstract void setAutoBuy(Context context, String key, boolean isAll);
    public abstract void startTimer();
    public abstract void stopTimer();
    public abstract void resetState();
    public abstract boolean isDownloading();
    public abstract boolean isBuyEnabled();
    public abstract boolean isFullScreen();
    public abstract void updateTheme();
    public abstract boolean isNetworkAvailable();
    public abstract boolean isOffline();
    public abstract String getUserId();
    public abstract void sendClickEvent(String event, String key1, String value1, String key2, String value2);
    public abstract void sendStat(String category, String action, String label, String description, int type);
    public abstract void sendLog(String logType, String message, String extra, int level, String tag);
    public abstract void setLoadListener(ReaderTask readerTask);
    public abstract void setAccount(String token, String uid);
    public abstract boolean isChapterCached(ChapterInfo2Rsp chapterInfo, String contentId);
    public abstract void onPause();
    public abstract void onStop();
    public abstract void initialize(Context context);
    public abstract void clearCache();
    public abstract void onNetworkChanged(Context context);
    public abstract void showLoading();
    public abstract void hideLoading();
    public abstract boolean isNightMode();
    public abstract void refresh();
    public abstract boolean isProductOwned(ContentProductInfo productInfo);
    public abstract void deleteCache(String bookId);
    public abstract void flushLogs();
    public abstract void syncProgress();
    public abstract void attachDatabase(SyncRow syncRow);
    public abstract void openProduct(ContentProductInfo productInfo, String s, int s1, int s2);
    /**
     * Unlike openProduct, names its trailing values as a source page, a source item and a start
     * and end batch id.
     */
    public abstract void openProductPage(ContentProductInfo productInfo, String fromPage, String fromItem, int startBatchId, int endBatchId);

    public abstract void onChapterLoaded(ChapterInfo2Rsp chapterInfo, String chapterId);
    public abstract void onPageChanged(Context context, String bookId);
    public abstract void reportReadTime(String bookId, String unitId, String batchId, String source, String subBatch);
    public abstract boolean isLoggedIn();
    public abstract void onResume(Context context);
    public abstract void onLaunch(Context context);
    public abstract void checkVersion(Context context, String bookId);
    public abstract void reportEvent(String eventId, int type, Object stat, Serializable serializable);
    public abstract void reportPurchase(String bookId, int stat, String unitId, boolean flag, String productId, boolean flag2);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void handleIntent(Intent intent);
    public abstract void bindHandler(Handler handler, String bookId);

    public abstract void startPayment(Context context, String bookId, String unitId, String price, String chapterInfo, String styleParam);
    public abstract void startOrder(Context context, String bookId, String unitId, String batchId, String price, String chapterInfo, String styleParam, String oldPrice, String newPrice);
    public abstract void shareContent(Context context, String type, String data, String text);
    public abstract void saveBookNote(Context context, String bookId, String unitId, String paraId, BookNote bookNote);
}
