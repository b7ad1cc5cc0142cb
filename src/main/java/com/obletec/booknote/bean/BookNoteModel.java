/*
 * Builds request parameters for the book-note server calls and sends each one through a newly
 * created presenter. Every result goes to the single RequestCallback given at construction. Each
 * call overwrites the presenter field for its kind, so clear() can destroy only the latest
 * presenter of each kind. The paged calls turn a 1-based page number into a 1-based start record,
 * with ten records per page.
 */
package com.obletec.booknote.bean;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.presenter.booknote.DeleteUserNotePresenter;
import com.obletec.bplusc.presenter.booknote.GetContentNotesPresenter;
import com.obletec.bplusc.presenter.booknote.GetMyAbetNoteListPresenter;
import com.obletec.bplusc.presenter.booknote.GetMyAbetNoteListRsp;
import com.obletec.bplusc.presenter.booknote.GetMyNoteListPresenter;
import com.obletec.bplusc.presenter.booknote.GetMyNoteListRsp;
import com.obletec.bplusc.presenter.booknote.GetMyReplyNoteListPresenter;
import com.obletec.bplusc.presenter.booknote.GetMyReplyNoteListRsp;
import com.obletec.bplusc.presenter.booknote.GetParaNoteListPresenter;
import com.obletec.bplusc.presenter.booknote.GetParaNoteListRsp;
import com.obletec.reader.presenter.model.GetUserNotesRsp;
import com.obletec.utils.net.RequestCallback;

public class BookNoteModel {
    /**
     * Records per page for every paged request. It is also the multiplier used to derive each
     * start offset.
     */
    private static final int DEFAULT_RECORD_NUM = 10;
    private static final int NOTE_NUM_PER_BOOK = 100;
    /**
     * Sent as orderType, and only by the reply-note and liked-note requests.
     */
    private static final String ORDER_TYPE = "1";
    private GetContentNotesPresenter getContentNotesPresenter;
    private GetMyAbetNoteListPresenter getMyAbetNoteListPresenter;
    private GetMyNoteListPresenter getMyNoteListPresenter;
    private GetMyReplyNoteListPresenter getMyReplyNoteListPresenter;
    private GetParaNoteListPresenter getParaNoteListPresenter;
    private DeleteUserNotePresenter mDeleteNotesPresenter;
    private RequestCallback mRequestResultListener;

    /**
     * The context parameter is not stored; only the callback is kept.
     */
    public BookNoteModel(Context context, RequestCallback requestCallback) {
        this.mRequestResultListener = requestCallback;
    }

    /**
     * Requests one page of the user's own notes. Start and count both go into the bundle as
     * strings.
     */
    public void getBookNoteFromServer(int page) {
        this.getMyNoteListPresenter = new GetMyNoteListPresenter(202, this.mRequestResultListener, GetMyNoteListRsp.class);
        Bundle bundle = new Bundle();
        // Page 1 gives start 1, and page 3 gives (3 - 1) * 10 + 1 = 21. Page 0 is not rejected and
        // gives start -9.
        bundle.putString("start", String.valueOf(((page - 1) * DEFAULT_RECORD_NUM) + 1));
        bundle.putString("count", String.valueOf(DEFAULT_RECORD_NUM));
        this.getMyNoteListPresenter.sendRequest(bundle);
    }

    /**
     * Sends a delete for a content id, with the flag stored as an int under "type". Unlike the
     * list requests, no response class is passed to the presenter.
     */
    public void deleteBookNote(String contentId, int flag, String noteId) {
        this.mDeleteNotesPresenter = new DeleteUserNotePresenter(90, this.mRequestResultListener, null);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("type", flag);
        // noteId is added only when flag is 3. For any other flag the bundle carries no note id,
        // even if one was passed in.
        if (flag == 3) {
            bundle.putString("noteId", noteId);
        }
        this.mDeleteNotesPresenter.sendRequest(bundle);
    }

    /**
     * Uses the same paging as getBookNoteFromServer and adds the fixed orderType.
     */
    public void getReplyNoteFromServer(int page) {
        this.getMyReplyNoteListPresenter = new GetMyReplyNoteListPresenter(203, this.mRequestResultListener, GetMyReplyNoteListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("start", String.valueOf(((page - 1) * DEFAULT_RECORD_NUM) + 1));
        bundle.putString("count", String.valueOf(DEFAULT_RECORD_NUM));
        bundle.putString("orderType", ORDER_TYPE);
        this.getMyReplyNoteListPresenter.sendRequest(bundle);
    }

    /**
     * Builds the same bundle as the reply-note request but sends it through the liked-note
     * presenter and response class.
     */
    public void getLikeNoteFromServer(int page) {
        this.getMyAbetNoteListPresenter = new GetMyAbetNoteListPresenter(204, this.mRequestResultListener, GetMyAbetNoteListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("start", String.valueOf(((page - 1) * DEFAULT_RECORD_NUM) + 1));
        bundle.putString("count", String.valueOf(DEFAULT_RECORD_NUM));
        bundle.putString("orderType", ORDER_TYPE);
        this.getMyAbetNoteListPresenter.sendRequest(bundle);
    }

    /**
     * Fetches one page of notes for a single book.
     */
    public void getBookNoteListFromServer(String bookId, int page) {
        this.getContentNotesPresenter = new GetContentNotesPresenter(91, this.mRequestResultListener, GetUserNotesRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", bookId);
        // Unlike the other paged calls, start, count and clientType are stored as ints rather than
        // strings. Code reading this bundle must use the int getters, because getString returns
        // null for an int entry.
        bundle.putInt("start", ((page - 1) * DEFAULT_RECORD_NUM) + 1);
        bundle.putInt("count", DEFAULT_RECORD_NUM);
        bundle.putInt("clientType", 1);
        this.getContentNotesPresenter.sendRequest(bundle);
    }

    /**
     * Fetches notes around a paragraph position in a chapter. All four values pass through
     * unchanged as strings, with no paging arithmetic.
     */
    public void getParaNoteListFromServer(String contentId, String chapterID, String endParaPos, String count) {
        this.getParaNoteListPresenter = new GetParaNoteListPresenter(207, this.mRequestResultListener, GetParaNoteListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterID);
        bundle.putString("endParaPos", endParaPos);
        bundle.putString("count", count);
        this.getParaNoteListPresenter.sendRequest(bundle);
    }

    /**
     * Same as the four-argument overload but also sends noteId. Both overloads store into the one
     * getParaNoteListPresenter field, so clear() sees only the most recent of them.
     */
    public void getParaNoteListFromServer(String contentId, String chapterID, String endParaPos, String noteId, String count) {
        this.getParaNoteListPresenter = new GetParaNoteListPresenter(207, this.mRequestResultListener, GetParaNoteListRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterID);
        bundle.putString("endParaPos", endParaPos);
        bundle.putString("noteId", noteId);
        bundle.putString("count", count);
        this.getParaNoteListPresenter.sendRequest(bundle);
    }

    /**
     * Destroys each presenter that exists and nulls its field. A second call therefore does
     * nothing, and a later request builds a fresh presenter.
     */
    public void clear() {
        if (this.getMyNoteListPresenter != null) {
            this.getMyNoteListPresenter.destroy();
            this.getMyNoteListPresenter = null;
        }
        if (this.mDeleteNotesPresenter != null) {
            this.mDeleteNotesPresenter.destroy();
            this.mDeleteNotesPresenter = null;
        }
        if (this.getContentNotesPresenter != null) {
            this.getContentNotesPresenter.destroy();
            this.getContentNotesPresenter = null;
        }
        if (this.getParaNoteListPresenter != null) {
            this.getParaNoteListPresenter.destroy();
            this.getParaNoteListPresenter = null;
        }
        if (this.getMyReplyNoteListPresenter != null) {
            this.getMyReplyNoteListPresenter.destroy();
            this.getMyReplyNoteListPresenter = null;
        }
        if (this.getMyAbetNoteListPresenter != null) {
            this.getMyAbetNoteListPresenter.destroy();
            this.getMyAbetNoteListPresenter = null;
        }
        // After this, presenters created by later calls on this model are given a null callback.
        if (this.mRequestResultListener != null) {
            this.mRequestResultListener = null;
        }
    }
}
