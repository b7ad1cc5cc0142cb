/*
 * Handles responses to reply-note requests made through ReplyNoteControl. It stops the refresh
 * spinners first, then branches on requstExceptionHanle, the response code and the control's
 * mSendType. Load-more failures undo the page increment and stop the loading footer, and usable
 * data goes to loadingData.
 */
package com.obletec.booknote.fragment;

import android.os.Bundle;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

final class ReplyNoteRequestCallback extends RequestCallback {
    final ReplyNoteControl control;

    ReplyNoteRequestCallback(ReplyNoteControl replyNoteControl) {
        this.control = replyNoteControl;
    }

    @Override
    public final void onSuccess(int code, String message, Object data, Bundle bundle) {
        this.control.refreshCallBack(this.control.mContext.getResources().getString(R.string.book_note_string0), this.control.mContext.getResources().getString(R.string.book_note_string0), "");
        if(this.control.requstExceptionHanle(code, message, data)) {
            // Example: a load-more for page 3 answered with 203 drops mCurrPageIndex to 2, so the
            // next onLoad asks for page 3 again.
            if(203 == code && "1".equals(this.control.mSendType)) {
                ReplyNoteControl pageControl = this.control;
                --pageControl.mCurrPageIndex;
                this.control.refreshCallBack("", "", this.control.mContext.getResources().getString(R.string.book_note_string0));
            }

            if("3".equals(this.control.mSendType)) {
                this.control.visibleCallback(this.control.mContext.getResources().getString(R.string.book_note_string1), "");
            }

        } else {
            // Only code 203 with a message matching book_note_string0 is handled here. With null
            // data the network error toast is shown for send types "1" and "3", while type "2"
            // gets no further action.
            switch (code) {
                case 203:
                    if (message != null && message.equals(this.control.mContext.getResources().getString(R.string.book_note_string0))) {
                        if (data == null) {
                            if ("1".equals(this.control.mSendType)) {
                                ReplyNoteControl pageControl = this.control;
                                --pageControl.mCurrPageIndex;
                                ToastUtil.showToastWithDuration(this.control.mContext, this.control.mContext.getString(com.obletec.web.R.string.network_error_hint), 0);
                                this.control.refreshCallBack("", "", this.control.mContext.getResources().getString(R.string.book_note_string0));
                            }

                            if ("3".equals(this.control.mSendType)) {
                                this.control.visibleCallback(this.control.mContext.getResources().getString(R.string.book_note_string1), "");
                                ToastUtil.showToastWithDuration(this.control.mContext, this.control.mContext.getString(com.obletec.web.R.string.network_error_hint), 0);
                            }

                        } else {
                            // A non-null payload is handed to the control whatever the send type.
                            this.control.loadingData(data);
                        }
                    }

                default:
            }
        }
    }
}
