/*
 * Handles the network reply to an AbetNoteControl request, reading and changing that control's
 * page index and send type. Each reply first resets the control's refresh state through
 * refreshCallBack. It is then screened by the control's requstExceptionHanle. On the error path a
 * 204 may step the page back for send type "1", and send type "3" updates visibility. Otherwise a
 * 204 whose message matches book_note_string0 is either reported as a network error, when there is
 * no result, or handed to loadingData.
 */
package com.obletec.booknote.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

import java.net.HttpURLConnection;

final class AbetNoteRequestListener extends RequestCallback {
    final AbetNoteControl abetNoteControl;

    AbetNoteRequestListener(AbetNoteControl abetNoteControl) {
        this.abetNoteControl = abetNoteControl;
    }

    @Override
    public final void onSuccess(int status, String msg, Object result, Bundle callbackParams) {
        // This runs before any status check, so every reply, failed or not, first passes
        // book_note_string0 as the first two refresh arguments and an empty third.
        abetNoteControl.refreshCallBack(abetNoteControl.mContext.getResources().getString(R.string.book_note_string0), 
        		abetNoteControl.mContext.getResources().getString(R.string.book_note_string0), "");
        if (abetNoteControl
                .requstExceptionHanle(status, msg, result)) {
            if (HttpURLConnection.HTTP_NO_CONTENT == status && "1".equals(abetNoteControl.mSendType)) {
                // On the error path a 204 with send type "1" lowers the shared page index by one,
                // for example from 2 to 1. The control then gets book_note_string0 only in its
                // third refresh argument.
                abetNoteControl.mCurrPageIndex--;
                abetNoteControl.refreshCallBack("", "", abetNoteControl.mContext.getResources().getString(R.string.book_note_string0));
            }
            if ("3".equals(abetNoteControl.mSendType)) {
            	abetNoteControl.visibleCallback(abetNoteControl.mContext.getResources().getString(R.string.book_note_string1), "");
            }
        } else {
            switch (status) {
                case HttpURLConnection.HTTP_NO_CONTENT:
                    // A 204 is acted on only when its message equals book_note_string0. Any other
                    // message, and any other status, falls through with nothing done.
                    if (msg != null && msg.equals(abetNoteControl.mContext.getResources().getString((R.string.book_note_string0)))) {
                        if (result == null) {
                            if ("1".equals(abetNoteControl.mSendType)) {
                                abetNoteControl.mCurrPageIndex --;
                                ToastUtil.showToastWithDuration(abetNoteControl.mContext, abetNoteControl.mContext.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
                                abetNoteControl.refreshCallBack("", "", abetNoteControl.mContext.getResources().getString(R.string.book_note_string0));
                            }
                            if ("3".equals(abetNoteControl.mSendType)) {
                            	abetNoteControl.visibleCallback(abetNoteControl.mContext.getResources().getString(R.string.book_note_string1), "");
                                ToastUtil.showToastWithDuration(abetNoteControl.mContext, abetNoteControl.mContext.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
                            }
                        } else {
                        	// A non-null result goes to the control's loadingData, with no page
                        	// change or toast on this branch.
                        	abetNoteControl.loadingData(result);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
