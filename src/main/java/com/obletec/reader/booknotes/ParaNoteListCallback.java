/*
 * Turns paragraph-note (id 207) and chapter-note (id 219) list responses into calls on the
 * control's mCallback. control.requstExceptionHanle screens each response first. After that the
 * status string must match, and a null result becomes a toast plus onDataFailCallback. Otherwise
 * the list is stored on the control before the data or loading-tip callback runs. Every callback
 * call is skipped when mCallback is null.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;

import com.obletec.reader.R;
import com.obletec.reader.presenter.model.GetChapterNoteListRsp;
import com.obletec.reader.presenter.model.GetParaNoteListRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

/**
 * <p>
 * Class: ParaNoteListCallback
 * <p>
 * Description:请求段评列表，章评列表的回调
 * <p>
 */

final class ParaNoteListCallback extends RequestCallback {
    final ParaNoteListControl control;

    ParaNoteListCallback(ParaNoteListControl c) {
        control = c;
    }

    @Override
    public final void onSuccess(final int presenterId, final String msisdn, final Object result, final Bundle extras) {
        // A true result here ends processing with onDataFailCallback, whatever the presenter id.
        if (control.requstExceptionHanle(presenterId, msisdn, result)) {
            if (control.mCallback != null) {
                control.mCallback.onDataFailCallback();
            }
            return;
        }
        switch (presenterId) {
            case 207: {
                // 取回段评请求的结果
                if (msisdn == null || !msisdn.equals(control.mContext.getResources().getString(R.string.book_note_string0))) {
                    // No callback fires on this path, unlike the null-result path below, so the
                    // caller hears nothing for that response.
                    return;
                }

                if (result == null) {
                    ToastUtil.showToastWithDuration(control.mContext,
                            control.mContext.getString(R.string.network_error_hint), 0);
                    if (control.mCallback != null) {
                        control.mCallback.onDataFailCallback();
                    }
                    return;
                }

                GetParaNoteListRsp paraNoteList = (GetParaNoteListRsp) result;
                // The raw cast needs getParaNoteInfoList to return an ArrayList or null; the
                // stored list stays on the control after the callback.
                control.paraNoteInfos = (ArrayList) paraNoteList.getParaNoteInfoList();
                // 段落书评对初始化的时候做特殊处理
                if ((control.paraNoteInfos == null || control.paraNoteInfos.size() == 0) && "1".equals(control.mSendType)) {
                    // An empty or null list shows the loading tip only for send type "1". With any
                    // other send type, for example "2", the same empty or null list goes to
                    // onParaDataCallback.
                    if (control.mCallback != null) {
                        control.mCallback.onLoadingTipCallback();
                    }
                } else {
                    if (control.mCallback != null) {
                        control.mCallback.onParaDataCallback(control.paraNoteInfos);
                    }
                }
                break;
            }
            case 219: {
                // 取回章评请求的结果
                if (msisdn == null || !msisdn.equals(control.mContext.getResources().getString(R.string.book_note_string0))) {
                    return;
                }
                if (result == null) {
                    ToastUtil.showToastWithDuration(control.mContext,
                            control.mContext.getString(R.string.network_error_hint), 0);
                    if (control.mCallback != null) {
                        control.mCallback.onDataFailCallback();
                    }
                    return;
                }
                GetChapterNoteListRsp chapterNoteList = (GetChapterNoteListRsp) result;
                control.chapterNoteInfos = (ArrayList) chapterNoteList.getChapterNoteList();
                // 章节书评对初始化的时候做特殊处理
                if ((control.chapterNoteInfos != null && control.chapterNoteInfos.size() != 0)
                        || !"1".equals(control.mSendType)) {
                    // This is the paragraph rule with the test inverted: a non-empty list, or a
                    // send type other than "1", delivers the list, and otherwise the loading tip
                    // shows.
                    if (control.mCallback != null) {
                        control.mCallback.onChapterDataCallback(control.chapterNoteInfos);
                    }
                } else {
                    if (control.mCallback != null) {
                        control.mCallback.onLoadingTipCallback();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

}
