/*
 * Keeps one process-wide list of reply notes and feeds it to a single registered callback.
 * getReplyNoteRequst asks BookNoteModel for page mCurrPageIndex and records the send type.
 * loadingData then parses a response into mRepleyBooks and hands that same list to the callback.
 * Send type "1" appends a page to the list, and any other type replaces it. Types "2" and "3" also
 * decide where book_note_string1 goes when the response is null. requstExceptionHanle maps a
 * request error code to a toast.
 */
package com.obletec.booknote.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.booknote.bean.BookNoteModel;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.booknote.GetMyReplyNoteListRsp;
import com.obletec.bplusc.presenter.booknote.ReplyNoteModel;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

import java.util.ArrayList;

public class ReplyNoteControl {
    private static ReplyNoteControl instance = null;
    /**
     * Page number sent with the next request. This class only ever decreases it, stepping back
     * after a failed or empty type "1" load; any increase happens outside it.
     */
    public int mCurrPageIndex = 0;
    private ReplyNoteCallback mCallback;
    private BookNoteModel mBookNoteModel = null;
    String mSendType;
    /**
     * The same list object is passed to onDataCallback every time, so whoever holds it sees the
     * later clears and appends made here.
     */
    private ArrayList<ReplyNoteModel> mRepleyBooks = new ArrayList<ReplyNoteModel>();
    /**
     * Stays -1 until a total count parses, and a later parse failure leaves the previous value in
     * place.
     */
    private int mTotalCount = -1;
    private ErrorDialogManager mErrorDialog;
    /**
     * Field initializers run before the constructor body, so this listener already exists when it
     * is handed to BookNoteModel there.
     */
    private RequestCallback mRequestListener = new ReplyNoteRequestCallback(this);
    Context mContext;

    private ReplyNoteControl(Context context) {
        this.mContext = context;
        mBookNoteModel = new BookNoteModel(context, mRequestListener);
    }

    /**
     * Stores the application Context, so the long-lived singleton never holds the caller's
     * Context; later calls ignore their argument.
     */
    public static synchronized ReplyNoteControl getInstance(Context context) {
        if (null == instance) {
            instance = new ReplyNoteControl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only one callback is kept: registering again replaces the old one, and clear() drops it.
     */
    public void registorGetDataCallback(ReplyNoteCallback aRepleyBooksCallback) {
        mCallback = aRepleyBooksCallback;
    }

    /**
     * 获得回复的题注列表,code=1时追加到已有列表
     */
    public void getReplyNoteRequst(String code) {
        mBookNoteModel.getReplyNoteFromServer(mCurrPageIndex);
        // loadingData reads this to choose between appending ("1") and replacing the list.
        mSendType = code;
    }

    /**
     * Returns false only when the code equals book_note_string0 and AppConfig has a message
     * for it. Every other path returns true. An empty code with send type "1" or "2" shows the
     * network hint instead of a mapped message.
     */
    final boolean requstExceptionHanle(int msgID, String pErrorCode, Object pErrorMessage) {
        if (mRequestListener == null) {
            return true;
        }

        // A null code, or an empty code while the send type is "1" or "2", gets the generic
        // network hint. An empty code with any other type goes on to the mapped checks.
        if (pErrorCode != null && (!TextUtils.isEmpty(pErrorCode) || !("1".equals(mSendType) || ("2".equals(mSendType))))) {
            // The literal "7071" is treated like book_note_string_1, and its AppConfig message is
            // shown directly.
            if (pErrorCode.equalsIgnoreCase(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string_1)) || pErrorCode.equalsIgnoreCase("7071")) {
                ToastUtils.show(mContext, AppConfig.getErrorMessage(pErrorCode));
            } else if (pErrorCode.equals(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string_2)) && AppConfig.getErrorMessage(pErrorCode) != null) {

                ToastUtils.show(mContext, AppConfig.getErrorMessage(pErrorCode));
            } else if (pErrorCode.equals(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)) || AppConfig.getErrorMessage(pErrorCode) == null) {
                if ((AppConfig.getErrorMessage(pErrorCode) != null)) {
                    return false;
                }
            } else {
                ToastUtils.show(mContext, AppConfig.getErrorMessage(pErrorCode));
            }
        } else {
            ToastUtils.show(mContext, (mContext.getString(R.string.network_error_hint)), 0);
        }
        return true;
    }

    final void loadingData(Object pData) {
        try {
            // Any exception from parsing is caught here, such as a ClassCastException when pData
            // is not the expected response type, so the callback below still runs.
            parseBlocksFromXml(pData);
        } catch (Exception e) {
            mErrorDialog = new ErrorDialogManager(mContext);
            mErrorDialog.showErrorToast();
            if ("3".equals(mSendType)) {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1), "");
                ToastUtils.show(mContext, (mContext.getString(R.string.network_error_hint)), 0);
            }
            if ("1".equals(mSendType)) {
                // A failed append gives back the page step and sends the refresh hint again.
                mCurrPageIndex--;
                refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
            }
            e.printStackTrace();
        }
        // Runs after success and failure alike. After a failure the list holds whatever the parse
        // left, which may be the cleared or the unchanged earlier list.
        if (mCallback != null) {
            mCallback.onDataCallback(mRepleyBooks);
        }
        if (mRepleyBooks.isEmpty()) {
            mRepleyBooks.clear();
        }
    }

    private void parseBlocksFromXml(Object pData) {
        // Every type but "1" clears the list before the new page is read, while type "1" keeps the
        // earlier pages.
        if (!"1".equals(mSendType) && mRepleyBooks != null) {
            mRepleyBooks.clear();
        }
        if ("1".equals(mSendType)) {
            // This fires before the response is checked, so onRefreshCallback runs on every append
            // whether or not the page has data.
            refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
        }
        GetMyReplyNoteListRsp myReplyNoteListRsp = ((GetMyReplyNoteListRsp) (pData));
        // A null response adds nothing. Type "1" steps the page back, and "3" or "2" puts
        // book_note_string1 in the first or second argument.
        if (myReplyNoteListRsp == null) {
            if ("1".equals(mSendType)) {
                mCurrPageIndex--;
            }
            if ("3".equals(mSendType)) {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1), "");
            }
            if ("2".equals(mSendType)) {
                visibleCallback("", mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1));
            }
        } else {
            String totalCount = myReplyNoteListRsp.getTotalCount();
            try {
                // parseInt throws NumberFormatException on null or non-numeric text, and the catch
                // keeps the old value. Example: a first response with totalCount "abc" leaves -1,
                // so the else branch below runs.
                mTotalCount = Integer.parseInt(totalCount);
            } catch (Exception e1) {
                e1.printStackTrace();
                refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
            }
            // A total of 0 sends (string0, string1). Any other value, including -1, sends them
            // swapped.
            if (mTotalCount == 0) {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0), mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1));
            } else {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1), mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0));
            }

            // An empty or missing page on an append steps the page back and fires
            // onLoadingTipCallback. For other types the list simply stays cleared.
            if (myReplyNoteListRsp.getMyReplyNotesList() == null || myReplyNoteListRsp.getMyReplyNotesList().size() == 0) {
                if ("1".equals(mSendType)) {
                    mCurrPageIndex--;
                    if (mCallback != null) {
                        mCallback.onLoadingTipCallback();
                    }
                }
            } else {
                // The cast needs an ArrayList, and any other List type throws ClassCastException,
                // which loadingData catches.
                ArrayList<ReplyNoteModel> books = (ArrayList<ReplyNoteModel>) myReplyNoteListRsp.getMyReplyNotesList();
                for (int i = 0; i < books.size(); i++) {
                    mRepleyBooks.add(books.get(i));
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
     * Only the callback and error-dialog references are dropped. The singleton with its list, page
     * index and total count carries on.
     */
    public void clear() {
        if (mCallback != null) {
            mCallback = null;
        }
        if (mErrorDialog != null) {
            mErrorDialog = null;
        }
    }

    public interface ReplyNoteCallback {
        /**
         * Receives the controller's own list, not a copy.
         */
        public void onDataCallback(ArrayList<ReplyNoteModel> book);

        public void onRefreshCallback(String emptyText, String emptyButtonText, String emptyHintText);

        public void onVisibleCallback(String visibleString, String emptyText);

        /**
         * Called only when an append returns an empty or missing page.
         */
        public void onLoadingTipCallback();
    }
}
