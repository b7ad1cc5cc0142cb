/*
 * Runnable that forwards a chapter to the activity's chapterHandler as a message with what 1000,
 * carrying the BookInfo as the serializable "chapter" extra.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.os.Message;

import com.obletec.listenbook.BookInfo;

final class ListeningChapterMessageTask implements Runnable {
    
    final ListeningBookActivity activity;
    final BookInfo chapter;
    
    ListeningChapterMessageTask(final ListeningBookActivity activity, final BookInfo chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }
    
    @Override
    public final void run() {
        // While chapterHandler is unset, running this task does nothing instead of failing.
        if (activity.chapterHandler != null) {
            Message msg = new Message();
            Bundle extra = new Bundle();
            extra.putSerializable("chapter", chapter);
            msg.setData(extra);
            msg.what = 1000;
            activity.chapterHandler.sendMessage(msg);
        }
    }
    
}
