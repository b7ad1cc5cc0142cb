/*
 * Resumes a refresh after ReaderService calls back for a 7071 reply, unless a load-more has
 * cancelled it. On success it resends the first refresh page when none has arrived, or asks for
 * the chapters after refreshOffset. On failure it ends the refresh and posts an arg1 7 message
 * with no text.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.callback.ResultCallback;

final class RefreshListener
    implements ResultCallback
{

    public void onResult(boolean ok)
    {
        if (!owner.refreshing) {
            owner.refreshList = null;
            owner.refreshTotal = 0;
            owner.refreshOffset = 0;
        } else if (ok) {
            if (owner.refreshList == null) {
                owner.sendRefreshChapterList2(-1, 1000);
            } else {
                // Example: a total of 1500 with 1000 received asks for 500 chapters starting at
                // 1001.
                owner.sendRefreshChapterList2(owner.refreshOffset + 1, owner.refreshTotal
                        - owner.refreshOffset);
            }
        } else {
            owner.refreshing = false;
            owner.refreshList = null;
            owner.refreshTotal = 0;
            owner.refreshOffset = 0;
            owner.postMessage(2, 7, null);
        }
    }

    final ChapterListLoader owner;

    RefreshListener(ChapterListLoader l)
    {
        owner = l;
    }
}
