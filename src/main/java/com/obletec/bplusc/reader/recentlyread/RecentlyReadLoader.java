package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.recentlyread.RecentlyReadSyncManager;
import com.obletec.utils.database.framework.entity.CacheRow;

import java.util.List;

/**
 * Loads the books read most recently (bookmarks and shelf books, newest first) off the main
 * thread and hands them to the callback on the main thread.
 */
public final class RecentlyReadLoader {
    public interface RecentlyReadCallback {
        void onRecentlyReadLoaded(List<CacheRow> books);
    }

    private RecentlyReadCallback callback;

    public RecentlyReadLoader(Context context) {
    }

    public void setCallback(RecentlyReadCallback callback) {
        this.callback = callback;
    }

    public void load() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CacheRow> books = new RecentlyReadSyncManager().getRecentlyRead();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRecentlyReadLoaded(books);
                        }
                    }
                });
            }
        }, "RecentlyReadLoader").start();
    }
}
