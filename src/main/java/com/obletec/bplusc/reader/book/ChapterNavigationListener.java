/*
 * Reacts to progress and touch callbacks from a chapter navigation widget on ChapterListActivity.
 * Each callback first checks that a target index exists and then follows one pattern. When
 * offline, it shows a toast with a string from AppConfig and cancels the page loader if it is
 * busy. When online, it asks the chapter controller for the last chapter.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.widget.ProgressCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.ui.chapterlist.ChapterListController;
import com.obletec.utils.ToastUtil;

final class ChapterNavigationListener implements ProgressCallback {
    final ChapterListActivity activity;

    ChapterNavigationListener(ChapterListActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onProgressUpdate(final int progress, final int max) {
        // Only a progress value that differs from the current index acts. The static chapter list
        // reload runs before the connectivity check, whether or not the device is online.
        if (activity.currentIndex != progress) {
            ChapterListActivity.reloadChapterList();
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtil.showToast(activity.context, AppConfig.getStringByName(""));
                if (activity.pageLoader != null && activity.pageLoader.isBusy()) {
                    activity.pageLoader.cancel();
                }
            } else {
                ChapterListController controller = activity.chapterController;
                boolean pendingFlag = activity.pendingFlag;
                controller.getLastChapter();
            }
        }
    }

    @Override
    public final void onTouchEnd() {
        // Acts only when currentIndex is at least 2: with currentIndex 1, 1 - 1 > 0 is false and
        // nothing happens.
        if (activity.currentIndex - 1 > 0) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtil.showToast(activity.context, AppConfig.getStringByName(""));
                if (activity.pageLoader != null && activity.pageLoader.isBusy()) {
                    activity.pageLoader.cancel();
                }
            } else {
                ChapterListController controller = activity.chapterController;
                boolean pending = activity.pendingFlag;
                int currentIdx = activity.currentIndex;
                controller.getLastChapter();
            }
        }
    }

    @Override
    public final void onTouchStart() {
        // Acts only while a later index exists: with lastIndex 10, currentIndex 9 passes and
        // currentIndex 10 does not.
        if (activity.currentIndex + 1 <= activity.lastIndex) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtil.showToast(activity.context, AppConfig.getStringByName(""));
                if (activity.pageLoader != null && activity.pageLoader.isBusy()) {
                    activity.pageLoader.cancel();
                }
            } else {
                ChapterListController controller = activity.chapterController;
                boolean pending = activity.pendingFlag;
                int currentIdx = activity.currentIndex;
                controller.getLastChapter();
            }
        }
    }
}
