/*
 * Handles replies to PublishNoteControl's requests, reading and changing that control's page
 * index, send type, book list and pending delete position. Every reply first resets the refresh
 * state through refreshCallBack and is then screened by requstExceptionHanle. Status 90 is a
 * delete result: on success the note at mDeleteNote is removed from mBooks after its content id is
 * recorded, a DeleteNoteTask is started, and the shorter list goes to the callback. On failure a
 * looked-up message is toasted. Status 202 is a list result passed to loadingData, or reported as
 * a network error when it is null.
 */
package com.obletec.booknote.presenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.presenter.booknote.PublishNoteModel;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.net.HttpURLConnection;

@NBSInstrumented
final class PublishNoteRequestListener extends RequestCallback {
    final PublishNoteControl publishNoteControl;

    PublishNoteRequestListener(PublishNoteControl publishNoteControl) {
        this.publishNoteControl = publishNoteControl;
    }

    @Override
    public final void onSuccess(int status, String msg, Object result, Bundle callbackParams) {
        // This is called before any status check, so each reply passes book_note_string0 as the
        // first two arguments and an empty third.
        publishNoteControl.refreshCallBack(publishNoteControl.mContext.getResources().getString(R.string.book_note_string0),
        		publishNoteControl.mContext.getResources().getString(R.string.book_note_string0), "");
        if (publishNoteControl
                .requstExceptionHanle(status, msg, result)) {
            // On the error path a 202 with send type "1" steps the page index back by one. It then
            // sends book_note_string0 as the third refresh argument.
            if (HttpURLConnection.HTTP_ACCEPTED == status && "1".equals(publishNoteControl.mSendType)) {
            	publishNoteControl.mCurrPageIndex--;
            	publishNoteControl.refreshCallBack("", "", publishNoteControl.mContext.getResources().getString(R.string.book_note_string0));
            }
            if ("3".equals(publishNoteControl.mSendType)) {
            	publishNoteControl.visibleCallback(publishNoteControl.mContext.getResources().getString(R.string.book_note_string1), "");
            }
        } else {
            switch (status) {
                case 90:
                    if (null != msg && msg.equalsIgnoreCase(publishNoteControl.mContext.getResources()
                            .getString(R.string.book_note_string0))) {
                        ToastUtil.showToast(publishNoteControl.mContext,
                                publishNoteControl.mContext.getString(com.obletec.web.R.string.note_manager_delete_success2));
                        // The position must be set and inside the list, so get and remove stay in
                        // range. For example, mDeleteNote 2 with 3 books passes, while 3 with 3
                        // books is skipped.
                        if (publishNoteControl.mBooks != null && publishNoteControl.mDeleteNote != -1
                                && publishNoteControl.mDeleteNote < publishNoteControl.mBooks.size()) {
                        	// The content id is read before the entry is removed. After removal
                        	// the same index refers to the next note or is out of range.
                        	publishNoteControl.mDeleteContentId = ((PublishNoteModel) publishNoteControl.mBooks.get(publishNoteControl.mDeleteNote)).getContentId();
                            // Starts DeleteNoteTask with no arguments through the NBS
                            // instrumentation wrapper.
                            NBSAsyncTaskInstrumentation.execute((AsyncTask) new DeleteNoteTask(this), new Object[0]);
                            publishNoteControl.mBooks.remove(publishNoteControl.mDeleteNote);
                            if (publishNoteControl.mCallback != null) {
                            	publishNoteControl.mCallback.onDataCallback(publishNoteControl.mBooks);
                            }
                        }
                        // Once the list is empty, book_note_string0 and book_note_string1 go to
                        // visibleCallback. This also happens on a successful delete when no entry
                        // was removed.
                        if (publishNoteControl.mBooks != null && publishNoteControl.mBooks.size() == 0) {
                        	publishNoteControl.visibleCallback(publishNoteControl.mContext.getResources()
                                    .getString(R.string.book_note_string0), publishNoteControl.mContext.getResources()
                                    .getString(R.string.book_note_string1));
                        }
                    } else {
                        // A failed delete shows a toast only when getStringByName(msg) gives a
                        // non-empty string; otherwise nothing is shown.
                        if (com.obletec.bplusc.appcore.AppConfig.getStringByName(msg) != null
                                && !"".equals(com.obletec.bplusc.appcore.AppConfig.getStringByName(msg))) {
                            String errorMsg = com.obletec.bplusc.appcore.AppConfig.getStringByName(msg);
                            ToastUtil.showToastWithDuration(publishNoteControl.mContext, errorMsg, Toast.LENGTH_SHORT);
                        }
                    }
                    break;

                case 202:
                    if (msg != null && msg.equals(publishNoteControl.mContext.getResources().getString((R.string.book_note_string0)))) {
                        // For a null 202 result, send type "1" lowers the page index, shows a
                        // toast and refreshes. Send type "3" updates visibility and shows a toast.
                        // Other send types see no feedback.
                        if (result == null) {
                            
                        	if ("1".equals(publishNoteControl.mSendType)) {
                        		publishNoteControl.mCurrPageIndex--;
                                ToastUtil.showToastWithDuration(publishNoteControl.mContext, publishNoteControl.mContext.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
                                publishNoteControl.refreshCallBack("", "", publishNoteControl.mContext.getResources().getString(R.string.book_note_string0));
                            }
                            if ("3".equals(publishNoteControl.mSendType)) {
                            	publishNoteControl.visibleCallback(publishNoteControl.mContext.getResources().getString(R.string.book_note_string1), "");
                                ToastUtil.showToastWithDuration(publishNoteControl.mContext, publishNoteControl.mContext.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
                            }
                        } else {
                        	// A non-null 202 result is handed to the control's loadingData.
                        	publishNoteControl.loadingData(result);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
