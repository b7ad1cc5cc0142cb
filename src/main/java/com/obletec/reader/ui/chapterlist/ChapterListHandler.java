/*
 * Delivers the manager's posted messages to its listener on the handler's thread: what 1 carries a
 * ResponseInfo to onChapterFetched, what 2 a String to onChapterMessage, and arg1 travels as the
 * state in both.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Handler;
import android.os.Message;

import com.obletec.utils.model.ResponseInfo;

final class ChapterListHandler extends Handler
{
    /**
     * 章节列表的管理器
     */
    final ChapterListManager owner;
    
    ChapterListHandler(ChapterListManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Messages still queued when the manager is released are dropped.
        if (!owner.released)
        {
            int state = msg.arg1;
            switch (msg.what)
            {
                case 1:
                {
                    if (null != owner.listener)
                    {
                        // Any object that is not a ResponseInfo reaches the listener as null.
                        final ResponseInfo info =
                                (null != msg.obj && msg.obj instanceof ResponseInfo) ? (ResponseInfo) msg.obj : null;
                        owner.listener.onChapterFetched(owner.contentId, info, state);
                    }
                    break;
                }
                case 2:
                {
                    if (null != owner.listener)
                    {
                        final String message = null != msg.obj ? (String) msg.obj : null;
                        owner.listener.onChapterMessage(owner.contentId, message, state);
                    }
                    break;
                }
                // Other what values are ignored.
                default:
                    break;
            }
        }
    }
}
