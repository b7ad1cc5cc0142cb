/*
 * Looks up how many notes a chapter has. loadNoteCount sends service 219 with the book and chapter
 * ids, asking for one note starting at the first in order type 1, and NoteCountCallback passes the
 * reply's count to the listener. The shared instance keeps the latest presenter and listener,
 * while each reply goes to a fresh manager's callback.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.reader.presenter.GetChapterNoteListPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.GetChapterNoteListRsp;
import com.obletec.utils.net.RequestCallback;

public class NoteCountManager
{

    public static NoteCountManager getInstance()
    {
        // Locking on the class makes concurrent first calls create a single instance.
        synchronized (NoteCountManager.class)
        {
            if (instance == null)
                instance = new NoteCountManager();
            return instance;
        }
    }

    public void loadNoteCount(String contentId, ChapterInfo2Rsp chapterInfo,
            NoteCountListener l)
    {
        // A null chapterInfo sends nothing, and the listener is never called.
        if (chapterInfo != null) {
            // Each call binds its listener to a callback of its own, so a later request does not
            // receive an earlier request's reply.
            listener = l;
            NoteCountManager request = new NoteCountManager();
            request.listener = l;
            // presenter holds only the latest request.
            presenter = new GetChapterNoteListPresenter(219,request.callback,GetChapterNoteListRsp.class);
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putString("chapterId", chapterInfo.getChapterID());
            bundle.putString("orderType", "1");
            // Start 1 with count 1 keeps the reply small; only its count field is read.
            bundle.putString("start", "1");  
            bundle.putString("count", "1");  
            presenter.sendRequest(bundle); 
        }
    }
    
    public static interface NoteCountListener
    {
        public abstract void onCount(int i);
        public abstract void onError();
    }

    private RequestCallback callback;
    private GetChapterNoteListPresenter presenter;
    private static NoteCountManager instance;
    
    NoteCountListener listener;

    public NoteCountManager()
    {
        callback = new NoteCountCallback(this);
    }
}
