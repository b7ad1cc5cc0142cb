/*
 * Builds the getNotesInfo request for one note, sending a note id and msisdn in the query string.
 * One constructor takes a callback and one does not; both pass the request type and bean class to
 * the base class.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class GetNotesInfoPresenter extends XmlPresenter {
    /*Request*/
    private String noteId;

    private String msisdn;

    public GetNotesInfoPresenter(int type, Class<?> clazz) {
        super(type, clazz);
    }

    public GetNotesInfoPresenter(int type, RequestCallback callback, Class<?> clazz) {
        super(type, callback, clazz);
    }

    @Override
    public String getReqName() {
        return "getNotesInfo";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // A null bundle leaves noteId and msisdn as they were, so the URL is built from earlier
        // values or comes out empty.
        if(null != bundle){
            noteId = bundle.getString("noteId");
            msisdn = bundle.getString("msisdn");
        }
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    /**
     * The first parameter opens the query with "?" and noteId follows msisdn with "&". Example: "?msisdn=m&noteId=n".
     */
    @Override
    public String getRequestURL() {
        StringBuffer sb = new StringBuffer();
        if (msisdn != null) {
            sb.append("?msisdn=" + msisdn);
        }
        if (noteId != null) {
            sb.append((sb.length() == 0 ? "?" : "&") + "noteId=" + noteId);
        }

        return sb.toString();
    }
}
