/*
 * Handles replies to the full refresh started by clearCache, building refreshList page by page
 * apart from chapterList. Once the refreshed list is complete, it replaces chapterList and its
 * counters, is posted as a what 1, arg1 7 message and is saved on SaveListThread. "7071" hands
 * over to RefreshListener through ReaderService, and other codes end the refresh with an arg1 7
 * message carrying the code.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.reader.bridge.ReaderService;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.net.RequestCallback;

final class RefreshCallback extends RequestCallback {

    public void onSuccess(int tid, String code, Object data, Bundle bundle) {
        if (owner.released)
            return;
        // A refresh cancelled by setLoading(true) leaves refreshing false, so late replies only
        // reset the refresh state.
        if (!owner.refreshing) {
            owner.refreshList = null;
            owner.refreshTotal = 0;
            owner.refreshOffset = 0;
        } else {
            try {
                if (code != null && code.equals("0")) {
                    ResponseInfo info = (ResponseInfo)data;
                    int count = ChapterListLoader.countChapters(info);
                    // The first page starts refreshList; later pages are merged into it.
                    if (owner.refreshList == null) {
                        owner.refreshList = info;
                        owner.refreshOffset = count;
                    } else {
                        ChapterListLoader chapterListLoader = owner;
                        chapterListLoader.refreshOffset = count + chapterListLoader.refreshOffset;
                        ChapterListLoader.mergeChapterLists(owner.refreshList, info);
                    }
                    owner.refreshTotal = owner.refreshList.getCode();
                    // Example: with a total of 1500, a first page of 1000 gives refreshOffset
                    // 1000, so 500 chapters starting at 1001 are requested; the next 500 reach
                    // 1500 and complete.
                    if (owner.refreshOffset >= owner.refreshTotal || count <= 0) {
                        // Setting refreshOffset to the total stores the server's count as the
                        // list's total, even when the pages held more or fewer chapters.
                        owner.refreshOffset = owner.refreshTotal;
                        owner.refreshList.setTotal(owner.refreshOffset);
                        owner.refreshing = false;
                        // chapterList is replaced only at this point, so the old list stays in
                        // place for the whole refresh.
                        owner.chapterList = owner.refreshList;
                        owner.requesting = false;
                        owner.loaded = true;
                        owner.totalCount = owner.refreshTotal;
                        owner.loadedOffset = owner.refreshOffset;
                        owner.postMessage(1, 7, owner.chapterList);
                        owner.refreshList = null;
                        owner.refreshOffset = 0;
                        owner.refreshOffset = 0;
                        (new SaveListThread(owner)).start();
                        return;
                    } else {
                        owner.sendRefreshChapterList2(owner.refreshOffset + 1,
                                owner.refreshTotal - owner.refreshOffset);
                    }
                } else if (code != null && code.equals("7071")) {
                    // Without a ReaderService instance, this reply ends with no message and
                    // refreshing stays true.
                    if (ReaderService.getInstance() != null)
                        ReaderService.getInstance().registerCallback(owner.context,
                                new RefreshListener(owner));
                } else {
                    owner.refreshing = false;
                    owner.refreshList = null;
                    owner.refreshTotal = 0;
                    owner.refreshOffset = 0;
                    owner.postMessage(2, 7, code);
                }
            } catch (Exception _ex) {
                // Exceptions are printed and swallowed, leaving the refresh state as it was at
                // that point.
                _ex.printStackTrace();
            }
        }
    }

    final ChapterListLoader owner;

    RefreshCallback(ChapterListLoader c) {
        owner = c;
    }
}
