/*
 * Reacts to three broadcasts for the reader, and ignores them all when the reader has no context.
 * The reader's own action dismisses open error dialogs, or shows a new error dialog if none was
 * open. A connectivity change refreshes the network-type label. Once connected, it also loads
 * status info that is still missing and reloads the content and chapter list when no chapter has
 * loaded and auto-download is on. A download-finished broadcast for the chapter now being read
 * marks the more-view's download as finished.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.network.monitor.NetworkMonitor;

final class ComicReaderReceiver extends BroadcastReceiver {
    final ComicReaderWebp reader;

    ComicReaderReceiver(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (reader.context != null) {
            NetworkInfo activeNetInfo;
            if (intent.getAction().equals("com.renvilia.reader.ui.COMICREADER")) {
                // A new error dialog is raised only when `dismissDialogs` returns false. Its retry
                // callback reports a failure only when the user does not retry.
                if (!ErrorDialogManager.dismissDialogs(reader)) {
                    ErrorDialogManager myErrorDialogManager = new ErrorDialogManager(reader.context);
                    myErrorDialogManager.handleErrorStatus("-1", new RetryRequestCallback(this));
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (reader.context != null) {
                    activeNetInfo = ((ConnectivityManager) reader.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    // The label is updated only when there is an active network and every view on
                    // the path exists. It is updated whether or not that network is connected.
                    if (!(activeNetInfo == null || reader.toolsBar == null || reader.toolsBar.statusBar == null || reader.toolsBar.statusBar.networkType == null)) {
                        reader.toolsBar.statusBar.networkType.setText(NetworkMonitor.getNetworkGeneration());
                    }
                    if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                        if (!reader.statusInfoLoaded) {
                            reader.updateStatusInfo();
                        }
                        // Both conditions must hold: `chapterLoaded` is false and the static
                        // `autoDownload` is true. Content is reloaded before the chapter list is
                        // requested.
                        if (!(reader.chapterLoaded || !ComicReaderWebp.autoDownload)) {
                            reader.reloadContent();
                            ComicReaderWebp.requestChapterList(reader);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            } else if (!"android.intent.action.USER_PRESENT".equals(intent.getAction()) && intent.getAction().equals("action_download_finishcom.ophone.reader.ui")) {
                String contentID = intent.getStringExtra("contentID");
                String chapterID = intent.getStringExtra("chapterID");
                // The content ID and the chapter ID must both match the open chapter, so downloads
                // for other chapters leave the view unchanged.
                if (reader.contentId.equals(contentID) && reader.chapterId.equals(chapterID)) {
                    reader.moreView.setDownloadFinished(true);
                }
            }
        }
    }
}
