package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.network.monitor.NetworkMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends how far a book was read or listened to (its chapter and the position in it) to the user's
 * shelf on the server, through a shelf bookmark, when the device is online and the user logged
 * in. Positions sent while paging are sent at most once a minute per book; a position sent on
 * leaving the book (not paging, or immediately) always goes out.
 */
public class BookshelfSyncTask {

    /** The least time between two paging syncs of one book. */
    static final long PAGING_INTERVAL_MS = 60 * 1000L;

    private static final Map<String, Long> lastSync = new HashMap<String, Long>();

    private final Context context;

    public BookshelfSyncTask(Context context) {
        this.context = context;
    }

    /** Syncs a reading position; isPaging true while the user is still turning pages. */
    public final boolean sync(String contentId, long position, String chapterId, boolean isPaging) {
        return sync(contentId, position, chapterId, isPaging, null);
    }

    /** The same, with the source (content type) the book came from. */
    public final boolean sync(String contentId, long position, String chapterId, boolean isPaging, String source) {
        if (TextUtils.isEmpty(contentId) || !canSync()) {
            return false;
        }
        long now = System.currentTimeMillis();
        synchronized (lastSync) {
            Long last = lastSync.get(contentId);
            if (isPaging && last != null && now - last.longValue() < PAGING_INTERVAL_MS) {
                return false;
            }
            lastSync.put(contentId, Long.valueOf(now));
        }
        new BookmarkManager(context).syncBookmark(contentId, position, chapterId, false, source, false);
        return true;
    }

    /** Syncs a listening or reading position; immediately false lets paging limits apply. */
    public final boolean syncProgress(String contentId, long position, String chapterId, boolean immediately) {
        return sync(contentId, position, chapterId, !immediately, null);
    }

    /** Online and logged in. */
    static boolean canSync() {
        try {
            return NetworkMonitor.getInstance().isConnected() && LoginManager2.isLogin();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Forgets the times of the last syncs (a new login). */
    static void reset() {
        synchronized (lastSync) {
            lastSync.clear();
        }
    }
}
