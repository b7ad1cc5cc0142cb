/*
 * Forwards a successful book-note response to ChapterListManager.handleBookNoteData, passing the
 * isUpdateForCheck flag from the request extras, and drops it once the manager is released.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class BookNoteSuccessHandler extends RequestCallback
{
    /**
     * 章节列表的管理器
     */
    final ChapterListManager owner;
    
    BookNoteSuccessHandler(ChapterListManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int requestId, String url, Object result, Bundle extras)
    {
        if (!owner.released)
        {
            owner.handleBookNoteData(url, result, extras.getBoolean("isUpdateForCheck"));
        }
    }
}
