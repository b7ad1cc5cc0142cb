package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.os.Message;

import com.obletec.listenbook.ListenBookInfo;

/**
 * Hands the chapter playing to the screen's chapter handler (message 1000), which updates the
 * chapter list page off the thread that asked.
 */
final class ChapterQueryRunnable implements Runnable
{
    final ListeningBookActivity activity;

    final ListenBookInfo chapter;

    ChapterQueryRunnable(ListeningBookActivity activity, ListenBookInfo chapter)
    {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public void run()
    {
        if (activity.chapterHandler != null)
        {
            Message message = activity.chapterHandler.obtainMessage(1000);
            Bundle data = new Bundle();
            data.putSerializable("chapter", chapter);
            message.setData(data);
            activity.chapterHandler.sendMessage(message);
        }
    }
}
