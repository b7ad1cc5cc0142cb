/*
 * Runs the first step of ChapterListLoader.loadChapterList on a new thread. If the loader already
 * holds a chapter list, it marks that list loaded and copies its counters. When fewer chapters are
 * loaded than the total, it also starts a load-more through setLoading(false). Otherwise it
 * requests the list from the network, or posts an arg1 4 message when there is no connection.
 */
package com.obletec.reader.chapter;

import com.obletec.network.monitor.NetworkMonitor;

final class CacheLoadThread extends Thread
{
    public void run()
    {
        int total = 0;
        int count = 0;
        if (owner.chapterList != null) {
            // The list's code value holds the total chapter count and its total value holds the
            // number already loaded, as CompleteThread and MergeThread store them.
            total = owner.chapterList.getCode();
            count = owner.chapterList.getTotal();
            ChapterListLoader.countChapters(owner.chapterList);
        }

        if (owner.chapterList != null) {
            owner.loaded = true;
            owner.requesting = false;
            owner.totalCount = total;
            owner.loadedOffset = count;
            if (owner.loadedOffset < owner.totalCount)
                owner.setLoading(false);
        } else {
            if (NetworkMonitor.getInstance().isConnected()) {
                // Start -1 with count 100 asks for the first page; InitialLoadCallback then
                // requests the remaining chapters.
                owner.sendGetChapterListRequest2(-1, 100);
            } else { // 无网络
                owner.postMessage(2, 4, null);
            }
        }
    }

    final ChapterListLoader owner;

    CacheLoadThread(ChapterListLoader c)
    {
        super();
        owner = c;
    }
}
