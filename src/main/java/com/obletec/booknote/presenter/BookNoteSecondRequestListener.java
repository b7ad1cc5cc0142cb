/*
 * Turns replies to BookNoteSecondControl's requests into NoteDetailCallback calls. Each reply
 * first goes through the control's requstExceptionHanle, and an error reply becomes
 * onDataFailCallback. Otherwise status 90 is handled as a delete result and status 91 as a
 * note-list result; any other status is ignored. For 91, the list is stored in the control's
 * noteInfos and passed to onDataCallback, or an empty or missing result is reported instead. Every
 * callback call is guarded against a null callback, since the control's clear sets it to null.
 */
package com.obletec.booknote.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.common.model.reader.NoteInfo;
import com.obletec.reader.presenter.model.GetUserNotesRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

final class BookNoteSecondRequestListener extends RequestCallback {
    final BookNoteSecondControl bookNoteSecondControl;

    BookNoteSecondRequestListener(BookNoteSecondControl bookNoteSecondControl) {
        this.bookNoteSecondControl = bookNoteSecondControl;
    }

    @Override
    public final void onSuccess(int status, String msg, Object result, Bundle callbackParams) {
        if (bookNoteSecondControl
                .requstExceptionHanle(status, msg, result)) {
            if (bookNoteSecondControl.mCallback != null) {
            	bookNoteSecondControl.mCallback.onDataFailCallback();
            }
        } else {
            switch (status) {
                case 90:
                    // A message equal to book_note_string0, ignoring case, counts as a deleted
                    // note and gets the success toast and onDeleteCallback. A null or different
                    // message gets the delete-fail toast and onDataFailCallback.
                    if (null != msg && msg.equalsIgnoreCase(bookNoteSecondControl.mContext.getResources()
                            .getString(R.string.book_note_string0))) {
                        if (msg.equalsIgnoreCase(bookNoteSecondControl.mContext.getResources()
                                .getString(R.string.book_note_string0))) {
                            ToastUtil.showToast(bookNoteSecondControl.mContext,
                            		bookNoteSecondControl.mContext.getResources().getString(R.string.book_note_delete_success));
                            if (bookNoteSecondControl.mCallback != null) {
                            	bookNoteSecondControl.mCallback.onDeleteCallback();
                            }
                        }
                    } else {
                        ToastUtil.showToast(bookNoteSecondControl.mContext, bookNoteSecondControl.mContext.getResources().getString(R.string.book_note_delete_fail));
                        if (bookNoteSecondControl.mCallback != null) {
                        	bookNoteSecondControl.mCallback.onDataFailCallback();
                        }
                    }
                    break;

                case 91:
                    // Here the comparison is case-sensitive. A 91 with any other message is
                    // dropped without a callback.
                    if (msg != null && msg.equals(bookNoteSecondControl.mContext.getResources().getString((R.string.book_note_string0)))) {
                        // A null result counts as a network error. Send type "1" also lowers the
                        // page index, types "1" and "2" show the toast, and every send type gets
                        // onDataFailCallback.
                        if (result == null) {
                            if ("1".equals(bookNoteSecondControl.mSendType)) {
                            	bookNoteSecondControl.mCurrPageIndex--;
                                ToastUtil.showToastWithDuration(bookNoteSecondControl.mContext, bookNoteSecondControl.mContext.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
                            }
                            if ("2".equals(bookNoteSecondControl.mSendType)) {
                                ToastUtil.showToastWithDuration(bookNoteSecondControl.mContext, bookNoteSecondControl.mContext.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
                            }
                            if (bookNoteSecondControl.mCallback != null) {
                            	bookNoteSecondControl.mCallback.onDataFailCallback();
                            }
                        } else {
                            // The result is cast to GetUserNotesRsp and its list to ArrayList, so
                            // any other runtime type throws ClassCastException. The new list
                            // replaces the control's noteInfos.
                            GetUserNotesRsp getUserNotesRsp = (GetUserNotesRsp) result;
                            bookNoteSecondControl.noteInfos = (ArrayList<NoteInfo>) getUserNotesRsp.getNoteInfoList();
                            if (bookNoteSecondControl.noteInfos != null && bookNoteSecondControl.noteInfos.size() != 0) {
                                if (bookNoteSecondControl.mCallback != null) {
                                	bookNoteSecondControl.mCallback.onDataCallback(bookNoteSecondControl.noteInfos);
                                }
                            } else {
                                // An empty or null list gets no data callback. For send type "1"
                                // the page index drops by one, for example from 3 to 2, and
                                // onLoadingTipCallback fires. Other send types get no callback.
                                if ("1".equals(bookNoteSecondControl.mSendType)) {
                                	bookNoteSecondControl.mCurrPageIndex--;
                                    if (bookNoteSecondControl.mCallback != null) {
                                    	bookNoteSecondControl.mCallback.onLoadingTipCallback();
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
