/*
 * Send button listener for the recommendation page. It hides the soft keyboard of the focused
 * field, checks the phone number and text, and only then starts sending.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 发送推荐监听类
 */
@NBSInstrumented
final class RecommendSendClickListener implements View.OnClickListener {
    final RecommendBook book;

    RecommendSendClickListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onClick(View view) {
        // Each branch below ends with onClickEventExit, closing this enter call.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.book.phoneNumber = this.book.phoneNumberEdit.getText().toString();
        // The two focus listeners set phoneFocused and contentFocused; after either field gains
        // focus, exactly one of them is true.
        if (this.book.phoneFocused) {
            ((InputMethodManager) RecommendBook.sContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.book.phoneNumberEdit.getWindowToken(), 0);
        }

        if (this.book.contentFocused) {
            ((InputMethodManager) RecommendBook.sContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.book.contentEdit.getWindowToken(), 0);
        }

        // Checks run in order: first an empty number, then a comma in the number (so "123,456" is
        // refused), then trimmed text longer than 255 characters. Each failure shows its own
        // toast.
        if ((this.book.phoneNumber != null) && (this.book.phoneNumber.length() != 0)) {
            if (this.book.phoneNumber.indexOf(",") != -1) {
                ToastUtil.showToast(this.book, this.book.getString(R.string.rcm_book_send_many_phonenums));
                NBSEventTraceEngine.onClickEventExit();
            } else {
                this.book.recommendContent = this.book.contentEdit.getText().toString().trim();
                if (this.book.recommendContent.length() > 0xFF) {
                    ToastUtil.showToast(this.book, this.book.getString(R.string.rcm_book_send_info_error));
                    NBSEventTraceEngine.onClickEventExit();
                } else {
                    // A valid request runs access$7300 and then access$6100, the same sequence the
                    // retry listener repeats.
                    RecommendBook.access$7300(this.book);
                    RecommendBook.access$6100();
                    NBSEventTraceEngine.onClickEventExit();
                }
            }
        } else {
            ToastUtil.showToast(this.book, this.book.getString(R.string.rcm_book_send_need_phonenum));
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
