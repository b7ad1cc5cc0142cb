/*
 * Builds the deleteUserNotes request as an XML body holding the content ID, note type and note ID,
 * and passes the reply to the UI paired with the BookNote being deleted. setRequestParams fills
 * the request fields and setBookNote stores the note. callBackToUI then wraps the result and that
 * note in a BookNoteRequestRsp. equals and hashCode use the same three request fields, and destroy
 * drops the note reference.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class DeleteUserNotePresenter extends XmlPresenter {
    /** 内容ID **/
    public String contentId;
    /**
     * 笔记ID
     */
    public String noteId;
    /** 笔记类型 **/
    public int type;

    /**
     * Set only through setBookNote and cleared by destroy; if it is never set, the callback
     * carries a null note.
     */
    private BookNote mBookNote;

    public DeleteUserNotePresenter(int requestType, RequestCallback presenterCBInterface, Class<?> responseClazz) {
        super(requestType, presenterCBInterface, responseClazz);
    }

    @Override
    public String getReqName() {
        return "deleteUserNotes";
    }

    @Override
    public void setRequestParams(Bundle params) {
        this.contentId = params.getString("contentId");
        this.noteId = params.getString("noteId");
        // Bundle.getInt returns 0 when "type" is absent, so the body then sends type 0.
        this.type = params.getInt("type");
    }

    @Override
    public String getParamsBody() {
        StringBuilder param = new StringBuilder();
        // Unlike AddNoteReplyPresenter, this body starts with an XML declaration.
        param.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        param.append("<Request>");
        param.append("<DeleteUserNoteReq>");
        param.append("<contentId>").append(contentId).append("</contentId>");
        param.append("<type>").append(type).append("</type>");
        param.append("<noteId>").append(noteId).append("</noteId>");
        param.append("</DeleteUserNoteReq>");
        param.append("</Request>");

        return param.toString();
    }

    /**
     * Combines contentId, noteId and type with the usual 31-multiplier scheme, treating a null
     * string as 0, so presenters that are equal by equals share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((noteId == null) ? 0 : noteId.hashCode());
        result = prime * result + type;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DeleteUserNotePresenter other = (DeleteUserNotePresenter) obj;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        if (noteId == null) {
            if (other.noteId != null)
                return false;
        } else if (!noteId.equals(other.noteId))
            return false;
        if (type != other.type)
            return false;
        return true;
    }

    public void setBookNote(BookNote bookNote) {
        mBookNote = bookNote;
    }

    @Override
    protected Object parseSuccessResultByCustom(String reqKey, String xmlStr) {

        // Returns null as the custom parse result for every response.
        return null;
    }

    /**
     * 将结果与笔记一起封装后回调
     */
    @Override
    protected void callBackToUI(String action, Object obj, boolean isDATA) {
        // Pairs the stored note with the result object so the UI learns which note the reply
        // belongs to; action and isDATA pass through unchanged.
        super.callBackToUI(action, new BookNoteRequestRsp(mBookNote, obj), isDATA);
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the note reference is cleared.
        super.destroy();
        mBookNote = null;
    }

}
