package com.obletec.bplusc.fasciclemanagement;

import android.text.TextUtils;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 * 加载章节监听
 */
final class ChapterLoadCallback implements BookChapterList2.ChapterListListener {
    final ComicDownloadManager manager;

    ChapterLoadCallback(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onChaptersLoaded(ArrayList<ChapterItem> chapterList,
            String anchorCursor) {
        // The loading dialog is dismissed first on both the success and failure paths.
        manager.dismissDialog();
        manager.allChapters = chapterList;

        manager.lastUpdateTime = anchorCursor;
        // An empty or null update time leaves hasLastUpdateTime unchanged rather than resetting it
        // to false.
        if (!TextUtils.isEmpty(anchorCursor)) {
            manager.hasLastUpdateTime = true;
        }

        ComicDownloadManager.initChapterViews(manager);
        ComicDownloadManager.initDownloadAdapters(manager);

        manager.updateCountTexts();

        ComicDownloadManager.updateOrderViews(manager);

        manager.refreshDownloadView();
        ComicDownloadManager.markNeedsRefresh(manager);
        // the screen in front follows the download service from here on, as it does from each later resume
        if (manager.getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED))
            manager.registerDownloadReceiver();
    }

    @Override
    public final void onLoadFailed() {
        // On failure the network error toast is shown and the screen closes, and the chapter
        // fields are left untouched.
        manager.dismissDialog();
        ToastUtil.showToastResource(manager, R.string.network_error_hint, 0);
        manager.finish();
    }
}
