package com.obletec.bplusc.presenter.notes;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Fetches a page of the user's notes (getUserNotes): the books from "start" on, "count" of them,
 * with at most "noteCount" notes each. The answer comes back under request id 91.
 */
public class GetUserNotesPresenter extends XmlPresenter {
    private int start;
    private int count;
    private int noteCount;

    public GetUserNotesPresenter(RequestCallback callback, Class<?> cls) {
        super(91, callback, cls);
    }

    @Override
    public String getReqName() {
        return "getUserNotes";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public void setRequestParams(Bundle params) {
        if (params != null) {
            start = params.getInt("start");
            count = params.getInt("count");
            noteCount = params.getInt("noteCount");
        }
    }

    @Override
    public String getRequestURL() {
        return "?start=" + start + "&count=" + count + "&noteCount=" + noteCount + "&clientVerType=-1";
    }
}
