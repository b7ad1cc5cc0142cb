/*
 * Handler that runs the loader's two message codes on the thread whose looper it was built with.
 * Code 1 reports the cached list, then asks the server for a one-chapter count check. Code 2
 * starts a network page request.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.utils.sms.NetworkManager;

final class ChapterListHandler extends Handler
{
    final ChapterListLoader owner;
    
    ChapterListHandler(ChapterListLoader owner)
    {
        this.owner = owner;
    }
    
    /**
     * handle message
     */
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == 1)
        {
            if (owner.listener != null)
            {
                owner.listener.onChapterListLoaded(owner.chapterList, false, owner.pageIndex, owner.pageCount);
            }

            if (NetworkManager.getInstance().isConnected())
            {
                // Passing true requests a count of 1, so the callback compares the server's total
                // with the cached list instead of loading chapters.
                owner.sendRequest(true);
            }
        }
        else if (msg.what == 2)
        {
            owner.requestPage();
        }
    }
}
