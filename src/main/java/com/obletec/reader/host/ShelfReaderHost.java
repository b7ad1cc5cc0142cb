package com.obletec.reader.host;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ReadingProgressStore;
import com.obletec.bplusc.plugin.PluginDownloader;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;

/**
 * The reader host of the app: bookmarks go to the shelf's BookmarkManager, the closing book goes
 * back to the main screen (the shelf), and the Wi-Fi downloads are the plug-in downloads.
 * Registered with ReaderHostProvider.set when the app starts.
 */
public final class ShelfReaderHost implements ReaderHost {

    private Activity reader;

    @Override
    public void attach(Activity reader) {
        this.reader = reader;
    }

    @Override
    public void onReaderCreate() {
    }

    @Override
    public void release() {
        reader = null;
    }

    @Override
    public void startWifiDownload() {
        PluginDownloader.getInstance().startDownload();
    }

    @Override
    public void promptWifiDownload() {
        PluginDownloader.getInstance().pauseDownload();
    }

    @Override
    public void saveOnlineBookmark(String contentId, String chapterId, String title, int offset, String quote) {
        BookmarkManager.getInstance().addBookmark(1, contentId, chapterId, title, offset, quote);
    }

    /** Bumping recentCount while it equals its snapshot marks the recently read list as stale. */
    @Override
    public void onBookmarkSaved() {
        if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
            RecentlyReadMoreActivity.recentCount++;
        }
    }

    @Override
    public void saveLocalBookmark(String filePath, String chapterId, String chapterName, String offset,
            String recordName) {
        BookmarkManager.addLocalBookmark(filePath, chapterId, chapterName, offset, recordName);
        // the shelf's row of the file, which the reader reads back when the book opens again
        ReadingProgressStore.saveProgress(filePath, chapterId, chapterName, offset, null);
    }

    @Override
    public boolean isShelfAnimationEnabled() {
        return LocalMainActivity.getInstance() != null;
    }

    @Override
    public void returnToShelf(Intent intent) {
        LocalMainActivity main = LocalMainActivity.getInstance();
        if (main != null) {
            main.startActivity(intent);
        }
    }
}
