/*
 * Handles replies to load-more requests, gathering pages in pendingList apart from chapterList, so
 * the shown list changes only when getCurrentChapter merges them. A "0" reply adds the page and
 * then either requests the next page of at most 1000 chapters or marks loading finished and
 * triggers the merge. "7071" with a ReaderService hands over to LoadListener.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;
import android.os.Message;

import com.obletec.reader.bridge.ReaderService;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.net.RequestCallback;

final class LoadMoreCallback extends RequestCallback
{

    public void onSuccess(int tid, String code, Object data, Bundle bundle)
    {
        if (owner.released) {
            return;
        }
        // While a refresh runs, load-more replies are discarded along with all pending pages,
        // because the refresh will replace chapterList.
        if (owner.refreshing) {
            owner.loadingMore = false;
            owner.loadFinished = false;
            owner.pendingList = null;
            owner.pendingCount = 0;
        } else {
            try {
                Message msg = null;
                if (code != null && code.equals("0")) {
                    ResponseInfo info = (ResponseInfo)data;
                    int count = ChapterListLoader.countChapters(info);
                    // The first page starts pendingList. A page with no chapters ends loading, and
                    // because pendingList is already null, getCurrentChapter starts no merge.
                    if (owner.pendingList == null) {
                        owner.pendingList = info;
                        owner.pendingCount = count;
                        if (owner.pendingCount <= 0) {
                            owner.loadingMore = false;
                            owner.loadFinished = true;
                            owner.pendingList = null;
                            owner.getCurrentChapter();
                            return;
                        }
                    } else {
                        // Later pages are merged into pendingList and counted in pendingCount.
                        ChapterListLoader chapterListLoader = owner;
                        chapterListLoader.pendingCount = count + chapterListLoader.pendingCount;
                        ChapterListLoader.mergeChapterLists(owner.pendingList, info);
                    }
                    int total = owner.pendingList.getCode();
                    // offset is the chapter count that chapterList will have after merging.
                    int offset = owner.pendingCount + owner.loadedOffset;
                    // Example: a total of 1800, loadedOffset 300 and pendingCount 1000 give offset
                    // 1300, so 500 chapters starting at 1301 come next; that reply reaches 1800
                    // and finishes.
                    if (offset >= total || count <= 0) {
                        // pendingCount is set so that loadedOffset + pendingCount equals the total
                        // once MergeThread adds it, even if the pages held more or fewer chapters.
                        owner.pendingCount = total - owner.loadedOffset;
                        owner.loadingMore = false;
                        owner.loadFinished = true;
                        msg = new Message();
                        // Because pendingList is set, getCurrentChapter starts MergeThread.
                        owner.getCurrentChapter();
                    } else {
                        count = total - offset;
                        owner.sendLoadMoreRequest(offset + 1, count < 1000 ? count : 1000);
                    }
                } else if (code != null && code.equals("7071") && ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(owner.context,
                            new LoadListener(owner));
                } else {
                    // Errors, and a 7071 without a reader service, drop all pending pages and
                    // report with arg1 5.
                    owner.loadingMore = false;
                    owner.loadFinished = false;
                    owner.pendingList = null;
                    Message errorMsg = new Message();
                    errorMsg.what = 2;
                    errorMsg.arg1 = 5;
                    errorMsg.obj = code;
                    owner.handler.sendMessage(errorMsg);
                }
            } catch (Exception _ex) {
                // Exceptions are printed and swallowed, leaving loadingMore and the pending state
                // as they were at that point.
                _ex.printStackTrace();
            }
        }
    }

    final ChapterListLoader owner;

    LoadMoreCallback(ChapterListLoader l)
    {
        owner = l;
    }
}
