/*
 * Resumes a load-more after ReaderService calls back for a 7071 reply. On success with no pending
 * pages, it restarts setLoading with the current fromCache flag; with pending pages, it asks for
 * the rest, capped at 1000 chapters. On failure it drops the pending pages and posts an arg1 5
 * message.
 */
package com.obletec.reader.chapter;

import android.os.Message;

import com.obletec.reader.callback.ResultCallback;

final class LoadListener implements ResultCallback
{
    public void onResult(boolean ok)
    {
        if (ok) {
            if (owner.pendingList == null) {
                owner.setLoading(owner.fromCache);
                return;
            }
            int total = owner.pendingList.getCode();
            // Example: a total of 2600, loadedOffset 300 and 1000 pending give offset 1300, so
            // 1000 chapters starting at 1301 are requested.
            int offset = owner.pendingCount + owner.loadedOffset;
            int count = total - offset;
            owner.sendLoadMoreRequest(offset + 1, count < 1000 ? count : 1000);
        } else {
            owner.loadingMore = false;
            owner.loadFinished = false;
            owner.pendingList = null;
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 5;
            msg.obj = null;
            owner.handler.sendMessage(msg);
        }
    }

    final ChapterListLoader owner;

    LoadListener(ChapterListLoader c)
    {
        owner = c;
    }
}
