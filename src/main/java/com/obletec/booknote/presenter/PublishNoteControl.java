/*
 * Loads pages of notes into one shared list and can delete a note by ID, reporting to one
 * PublishNoteCallback. getBookNoteRequst starts a BookNoteModel request for page mCurrPageIndex
 * and records the send type. loadingData parses the response into mBooks, appending for type "1"
 * and replacing for other types, then passes the list on. deleteBookNoteRequest remembers the list
 * position in mDeleteNote and sends the delete through the same BookNoteModel. As a singleton
 * built on the application Context, the list, page index and total count persist until replaced or
 * cleared.
 */
package com.obletec.booknote.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.booknote.bean.BookNoteModel;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.booknote.GetMyNoteListRsp;
import com.obletec.bplusc.presenter.booknote.PublishNoteModel;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

import java.util.ArrayList;

public class PublishNoteControl {
    /**
     * Starts at 0 by default. This class only lowers it, after a failed or empty type "1" page.
     */
    public int mCurrPageIndex;
    PublishNoteCallback mCallback;
    private static PublishNoteControl instance = null;
    private BookNoteModel mBookNoteModel = null;
    /**
     * Package-visible and shared by reference with onDataCallback, so outside holders see every
     * later clear and append.
     */
    ArrayList<PublishNoteModel> mBooks = new ArrayList<PublishNoteModel>();
    /**
     * Last successfully parsed total, -1 before the first one.
     */
    private int mTotalCount = -1;
    /**
     * Position passed to deleteBookNoteRequest, -1 until the first delete; it stays set after the
     * request is sent.
     */
    int mDeleteNote = -1;
    String mDeleteContentId;
    private ErrorDialogManager mErrorDialog;
    /**
     * Fixed value passed as the second argument of every deleteBookNote call.
     */
    private static final int ORDER_TYPE = 2;
    /**
     * Field initializers run before the constructor body, so this listener is ready when
     * BookNoteModel receives it.
     */
    private RequestCallback mRequestListener = new PublishNoteRequestListener(this);
    String mSendType;
    Context mContext;

    public static synchronized PublishNoteControl getInstance(Context context) {
        if (null == instance) {
            // Keeps the application Context, so the singleton holds no caller Context. The
            // argument of every later call is ignored.
            instance = new PublishNoteControl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * instantiation PublishNoteControl
     */
    private PublishNoteControl(Context context) {
        this.mContext = context;
        mBookNoteModel = new BookNoteModel(context, mRequestListener);
    }

    /**
     * Get MyNoteList
     */
    public void getBookNoteRequst(String code) {
        mBookNoteModel.getBookNoteFromServer(mCurrPageIndex);
        // Read by loadingData: "1" appends the page, and any other value replaces the list.
        mSendType = code;
    }

    /**
     * delete MyNote by noteID
     */
    public void deleteBookNoteRequest(String noteID, int pos) {
        // The position is stored before the request goes out, and the third deleteBookNote
        // argument is always an empty string.
        mDeleteNote = pos;
        mBookNoteModel.deleteBookNote(noteID, ORDER_TYPE, "");
    }

    /**
     * publish Note CallBack
     */
    public interface PublishNoteCallback {
        public void onDataCallback(ArrayList<PublishNoteModel> book);

        public void onRefreshCallback(String emptyText, String emptyButtonText, String emptyHintText);

        public void onVisibleCallback(String visibleString, String emptyText);

        public void onLoadingTipCallback();
    }

    /**
     * Config Callback
     */
    public void registorGetDataCallback(PublishNoteCallback mCallback) {
        // A second registration replaces the first, and only one callback is ever notified.
        this.mCallback = mCallback;
    }

    /**
     * handle Request Exception 处理请求异常
     */
    final boolean requstExceptionHanle(int msgId, String errorCode, Object errorMessage) {
        // Returns false only when the code equals book_note_string0 and AppConfig has a
        // message for it. Every other path returns true. An empty code with send type "1" or "2"
        // shows the network hint instead of a mapped message.
        if (mRequestListener == null) {
            return true;
        }
        // TextUtils.isEmpty treats null as empty, and the second operand tests for null, so a null
        // code always reaches the network hint.
        if (!TextUtils.isEmpty(errorCode) || (errorCode != null && !("1".equals(mSendType) || ("2".equals(mSendType))))) {
            // The literal "7071" is handled like book_note_string_1, and its mapped message is
            // shown.
            if (errorCode.equalsIgnoreCase(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string_1)) || errorCode.equalsIgnoreCase("7071")) {
                ToastUtils.show(mContext, AppConfig.getErrorMessage(errorCode));
            } else if (errorCode.equals(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string_2)) && AppConfig.getErrorMessage(errorCode) != null) {

                ToastUtils.show(mContext, AppConfig.getErrorMessage(errorCode));
            } else if (errorCode.equals(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)) || AppConfig.getErrorMessage(errorCode) == null) {
                if ((AppConfig.getErrorMessage(errorCode) != null)) {
                    return false;
                }
            } else {
                ToastUtils.show(mContext, AppConfig.getErrorMessage(errorCode));
            }
        } else {
            ToastUtils.show(mContext, (mContext.getString(R.string.network_error_hint)), 0);
        }
        return true;
    }

    /**
     * call back util refresh UI
     */
    final void loadingData(Object pData) {
        try {
            // Any exception from parsing, for example a ClassCastException on an unexpected pData
            // type, stops here so delivery below still happens.
            parseBlocksFromXml(pData);
        } catch (Exception e) {
            mErrorDialog = new ErrorDialogManager(mContext);
            mErrorDialog.showErrorToast();
            if ("3".equals(mSendType)) {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1), "");
                ToastUtils.show(mContext, (mContext.getString(R.string.network_error_hint)), 0);
            }
            if ("1".equals(mSendType)) {
                // A failed append undoes its page step and sends the refresh hint again.
                mCurrPageIndex--;
                refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
            }
            e.printStackTrace();
        }
        // Runs after success or failure. After a failure the list may be the cleared or the
        // untouched earlier list.
        if (mCallback != null) {
            mCallback.onDataCallback(mBooks);
        }
        if (mBooks.isEmpty()) {
            mBooks.clear();
        }
    }

    /**
     * analyze response 解析返回数据
     */
    private void parseBlocksFromXml(Object pData) {
        // Non-append types start from an empty list, and type "1" keeps what is already there.
        if (!"1".equals(mSendType) && mBooks != null) {
            mBooks.clear();
        }
        if ("1".equals(mSendType)) {
            // Fires for every append, before the response is inspected.
            refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
        }
        GetMyNoteListRsp myNoteListRsp = ((GetMyNoteListRsp) (pData));
        // A null response adds nothing. Type "1" steps the page back, while "3" and "2" pass the
        // literal "1" in the first or second argument instead of a resource string.
        if (myNoteListRsp == null) {
            if ("1".equals(mSendType)) {
                mCurrPageIndex--;
            }
            if ("3".equals(mSendType)) {
                visibleCallback("1", "");
            }
            if ("2".equals(mSendType)) {
                visibleCallback("", "1");
            }
        } else {
            String totalCount = myNoteListRsp.getTotalCount();
            try {
                // parseInt throws NumberFormatException for null or non-numeric text, and the
                // previous mTotalCount survives. Example: the first response with count null
                // leaves -1, so the else branch below runs.
                mTotalCount = Integer.parseInt(totalCount);
            } catch (Exception e1) {
                e1.printStackTrace();
                refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
            }
            // Exactly 0 gives (string0, string1), and any other total, -1 included, gives the
            // reverse.
            if (mTotalCount == 0) {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0), mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1));
            } else {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1), mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0));
            }
            // An empty or missing page affects only appends: the page steps back and
            // onLoadingTipCallback fires.
            if (myNoteListRsp.getMyNotesDetailsList() == null || myNoteListRsp.getMyNotesDetailsList().size() == 0) {
                if ("1".equals(mSendType)) {
                    mCurrPageIndex--;
                    if (mCallback != null) {
                        mCallback.onLoadingTipCallback();
                    }
                }
            } else {
                // The cast needs an ArrayList, and another List type throws ClassCastException,
                // which loadingData catches.
                ArrayList<PublishNoteModel> books = (ArrayList<PublishNoteModel>) myNoteListRsp.getMyNotesDetailsList();
                for (int i = 0; i < books.size(); i++) {
                    mBooks.add(books.get(i));
                }
            }
        }
    }

    final void refreshCallBack(String emptyText, String emptyButtonText, String emptyHintText) {
        if (mCallback != null) {
            mCallback.onRefreshCallback(emptyText, emptyButtonText, emptyHintText);
        }
    }

    final void visibleCallback(String visibleString, String emptyText) {
        if (mCallback != null) {
            mCallback.onVisibleCallback(visibleString, emptyText);
        }
    }

    /**
     * Config parseFinish clear this mCallback
     */
    public void clear() {
        // Only the callback and dialog references go. The list, page index, total count and
        // mDeleteNote stay with the singleton.
        if (mCallback != null) {
            mCallback = null;
        }
        if (mErrorDialog != null) {
            mErrorDialog = null;
        }
    }
}
