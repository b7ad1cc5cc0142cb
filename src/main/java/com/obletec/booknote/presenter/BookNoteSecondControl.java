/*
 * Lazily created singleton that sends note-list and note-delete requests through a BookNoteModel.
 * It keeps the state its BookNoteSecondRequestListener reads when replies arrive: the registered
 * NoteDetailCallback, the send type of the last list request, the page index and the last loaded
 * note list. Callers register a callback and then call getNoteDetailRequst or
 * deleteNoteDetailRequst. The listener calls back into requstExceptionHanle to decide whether a
 * reply is an error. clear drops the callback, the list and the singleton.
 */
package com.obletec.booknote.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.booknote.bean.BookNoteModel;
import com.obletec.common.model.reader.NoteInfo;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class BookNoteSecondControl {

    private static BookNoteSecondControl instance = null;
    private BookNoteModel mBookNoteModel = null;
    private RequestCallback mRequestListener;
    Context mContext;
    NoteDetailCallback mCallback;
    public int mCurrPageIndex = 0;
    String mSendType;
    ArrayList<NoteInfo> noteInfos = new ArrayList<NoteInfo>();

    public interface NoteDetailCallback {
        public void onLoadingTipCallback();
        public void onDataCallback(ArrayList<NoteInfo> noteInfo);
        public void onDeleteCallback();
        public void onDataFailCallback();
    }

    private BookNoteSecondControl() {
        // The listener is made before the model because the model is constructed with it. The
        // listener holds this control so that replies can update its fields.
        mRequestListener = new BookNoteSecondRequestListener(this);
        mContext = AppConfig.getContext();
        mBookNoteModel = new BookNoteModel(mContext, mRequestListener);
    }

    public static synchronized BookNoteSecondControl getInstance() {
        if (instance == null) {
            instance = new BookNoteSecondControl();
        }
        return instance;
    }

    public void registorGetDataCallback(NoteDetailCallback callback) {
        mCallback = callback;
    }

    public void getNoteDetailRequst(String chapterId, String sendType) {
        // The listener reads this field when a reply arrives, so the reply is judged by the send
        // type of the latest list request.
        mSendType = sendType;
        // This sends the current mCurrPageIndex unchanged; this class never raises it. The
        // listener lowers it on some failed or empty replies for send type "1".
        mBookNoteModel.getBookNoteListFromServer(chapterId, mCurrPageIndex);
    }

    public void deleteNoteDetailRequst(String cotentId, String chapterId, int offset) {
        mBookNoteModel.deleteBookNote(cotentId, offset, chapterId);
    }

    /**
     * Returns true when the reply is to be handled as an error. It returns false only when msg
     * equals book_note_string0, is not caught by the earlier message checks, and
     * getStringByName(msg) is non-null. For example, an empty msg with send type "1" shows the
     * network toast and returns true.
     */
    final boolean requstExceptionHanle(int status, String msg, Object result) {
        boolean isNetWorkError = true;
        if (mRequestListener != null) {
            if (TextUtils.isEmpty(msg) && "1".equals(mSendType)) {
                ToastUtil.showToastWithDuration(mContext, mContext.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(msg)) {
                // No message to show; the response is handled as an error.
            } else if (msg.equalsIgnoreCase(mContext.getResources()
                    .getString(R.string.book_note_string_1)) || msg.equalsIgnoreCase("7071")) {
                ToastUtil.showToast(mContext, com.obletec.bplusc.appcore.AppConfig.getStringByName(msg));
            } else if (msg.equals(mContext.getResources().getString(R.string.book_note_string_2)) && com.obletec.bplusc.appcore.AppConfig.getStringByName(msg) != null) {
                ToastUtil.showToast(mContext, com.obletec.bplusc.appcore.AppConfig.getStringByName(msg));
            } else if (!msg.equals(mContext.getResources().getString(R.string.book_note_string0)) && com.obletec.bplusc.appcore.AppConfig.getStringByName(msg) != null) {
                ToastUtil.showToast(mContext, com.obletec.bplusc.appcore.AppConfig.getStringByName(msg));
            } else if (com.obletec.bplusc.appcore.AppConfig.getStringByName(msg) != null) {
                isNetWorkError = false;
            }
        }
        return isNetWorkError;
    }

    //清理缓存
    public void clear() {
        if (mCallback != null) {
            mCallback = null;
        }
        if (noteInfos != null) {
            noteInfos.clear();
            noteInfos = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
