package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * What the listening screen's chapter page knows of the playing chapter: the book, the chapter
 * and its place, whether it plays, and whether the page is reloading after downloads.
 */
final class ListeningDiscView extends LinearLayout
{
    private String contentId;

    private String chapterId;

    private String chapterName;

    private int orderNum;

    private boolean playing;

    private boolean refreshing;

    ListeningDiscView(Context context)
    {
        super(context);
    }

    void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    /** Marks the given chapter as playing or not. */
    void setPlaying(String chapterId, boolean playing)
    {
        this.chapterId = chapterId;
        this.playing = playing;
    }

    void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    /** Takes the chapter from the extras the screen packs for the chapter page. */
    void updateChapter(Intent intent)
    {
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        orderNum = intent.getIntExtra("ORDER_NUM", orderNum);
    }

    void release()
    {
        contentId = null;
        chapterId = null;
        chapterName = null;
        playing = false;
        refreshing = false;
    }
}
