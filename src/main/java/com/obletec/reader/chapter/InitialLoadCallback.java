/*
 * Handles replies to the initial chapter-list request sent by sendGetChapterListRequest2. A code
 * of "0" appends the page to chapterList, then either requests the remaining chapters or starts
 * CompleteThread. "7071" registers InitialLoadListener with ReaderService so the request can be
 * resent after its result. Any other code clears the loader's list and posts the code as an arg1 4
 * message.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;
import android.os.Message;

import com.obletec.reader.bridge.ReaderService;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.net.RequestCallback;

final class InitialLoadCallback extends RequestCallback
{

    public void onSuccess(int tid, String code, Object data, Bundle bundle)
    {
        if (owner.released) {
            return;
        }
        try {
            if (code != null && code.equals("0")) {
                ResponseInfo info = (ResponseInfo)data;
                int count = ChapterListLoader.countChapters(info);
                // The first reply becomes chapterList; later replies are merged into it, and
                // loadedOffset grows by their chapter count.
                if (owner.chapterList == null) {
                    owner.chapterList = info;
                    owner.loadedOffset = count;
                } else {
                    ChapterListLoader chapterListLoader = owner;
                    chapterListLoader.loadedOffset = chapterListLoader.loadedOffset + count;
                    ChapterListLoader.mergeChapterLists(owner.chapterList, info);
                }
                owner.totalCount = owner.chapterList.getCode();
                // Example: with total 250, a first page of 100 gives loadedOffset 100, so 150
                // chapters starting at 101 are requested, and the next page of 150 reaches 250 and
                // completes. A page with no chapters also completes, which ends the loop when the
                // server returns nothing.
                if (owner.loadedOffset >= owner.totalCount || count <= 0) {
                    (new CompleteThread(owner)).start();
                } else {
                    owner.sendGetChapterListRequest2(owner.loadedOffset + 1,
                            owner.totalCount - owner.loadedOffset);
                }
            } else if (code != null && code.equals("7071")) {
                // Without a ReaderService instance, nothing further happens for this reply.
                if (ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(
                            owner.context, new InitialLoadListener(owner));
                }
            } else {
                owner.requesting = false;
                owner.loaded = false;
                owner.chapterList = null;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 4;
                msg.obj = code;
                owner.handler.sendMessage(msg);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    final ChapterListLoader owner;

    InitialLoadCallback(ChapterListLoader l)
    {
        owner = l;
    }
}
