/*
 * Loads pages of Abet notes into one shared list and reports them, with empty-state strings, to
 * one registered LikeNoteCallback. getLikeNoteRequst starts a BookNoteModel request for page
 * mCurrPageIndex and stores the send type. loadingData parses the response into mlikeBooks,
 * appending for type "1" and replacing for other types, then delivers the list. Because the
 * instance is a process-wide singleton, the list, page index and total count persist until clear()
 * or the next response changes them.
 */
package com.obletec.booknote.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.booknote.bean.BookNoteModel;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.booknote.AbetNoteModel;
import com.obletec.bplusc.presenter.booknote.GetMyAbetNoteListRsp;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 * <p>
 * 获得点赞的题注列表
 * <p/>
 */
public class AbetNoteControl {
    private static AbetNoteControl instance = null;
    /**
     * Public, so callers can move it forward. This class only lowers it, when a type "1" page
     * fails or comes back empty.
     */
    public int mCurrPageIndex = 0;
    private LikeNoteCallback mCallback;
    /**
     * Keeps the last parsed total, starting at -1. A count that fails to parse does not overwrite
     * it.
     */
    private int mTotalCount = -1;
    private BookNoteModel mBookNoteModel = null;
    /**
     * One list instance for the singleton's whole life, handed by reference to onDataCallback.
     */
    private ArrayList<AbetNoteModel> mlikeBooks = new ArrayList<AbetNoteModel>();
    String mSendType;
    private ErrorDialogManager mErrorDialog;
    /**
     * Initialized before the constructor body runs, so BookNoteModel receives a non-null listener.
     */
    private RequestCallback mRequestListener = new AbetNoteRequestListener(this);
    Context mContext;

    private AbetNoteControl(Context context) {
        this.mContext = context;
        mBookNoteModel = new BookNoteModel(context, mRequestListener);
    }

    /**
     * Only the first caller's application Context is kept. Later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized AbetNoteControl getInstance(Context context) {
        if (null == instance) {
            instance = new AbetNoteControl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Holds a single callback, and a later registration replaces the earlier one.
     */
    public void registorGetDataCallback(LikeNoteCallback aRepleyBooksCallback) {
        mCallback = aRepleyBooksCallback;
    }

    /**
     * 获得点赞的题注列表,code=1时追加到已有列表
     */
    public void getLikeNoteRequst(String code) {
        mBookNoteModel.getLikeNoteFromServer(mCurrPageIndex);
        // Decides in loadingData whether this page is appended ("1") or replaces the list.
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

        // A null code, or an empty code when the send type is "1" or "2", falls through to the
        // network hint in the else branch.
        if (pErrorCode != null && (!TextUtils.isEmpty(pErrorCode) || !("1".equals(mSendType) || ("2".equals(mSendType))))) {
            // The literal "7071" shares the book_note_string_1 handling and toasts its mapped
            // message.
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
            // Parsing errors, such as pData not being a GetMyAbetNoteListRsp, are caught below
            // instead of reaching the caller.
            parseBlocksFromXml(pData);
        } catch (Exception e) {
            mErrorDialog = new ErrorDialogManager(mContext);
            mErrorDialog.showErrorToast();
            // Every failure first puts book_note_string1 in the second argument. For type "3" the
            // next call sends it again in the first argument, and the network hint follows.
            visibleCallback("", mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1));
            if ("3".equals(mSendType)) {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1), "");
                ToastUtils.show(mContext, (mContext.getString(R.string.network_error_hint)), 0);
            }
            if ("1".equals(mSendType)) {
                // A failed append undoes its page step and resends the refresh hint.
                mCurrPageIndex--;
                refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
            }
            e.printStackTrace();
        }
        // Delivered on both success and failure. After a failure the list may be the cleared or
        // the untouched earlier list.
        if (mCallback != null) {
            mCallback.onDataCallback(mlikeBooks);
        }
        if (mlikeBooks.isEmpty()) {
            mlikeBooks.clear();
        }
    }

    private void parseBlocksFromXml(Object pData) {
        // Types other than "1" start from an empty list, and type "1" keeps earlier pages and adds
        // to them.
        if (!"1".equals(mSendType) && mlikeBooks != null) {
            mlikeBooks.clear();
        }
        if ("1".equals(mSendType)) {
            // Fires for every append before the response is looked at.
            refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
        }
        GetMyAbetNoteListRsp myNoteListRsp = ((GetMyAbetNoteListRsp) (pData));
        // A null response leaves the list as it is apart from the clear above. Type "1" steps the
        // page back, "3" sends book_note_string1 first, and "2" sends it second.
        if (myNoteListRsp == null) {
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
            String totalCount = myNoteListRsp.getTotalCount();
            try {
                // A null or non-numeric count throws NumberFormatException and leaves mTotalCount
                // unchanged. Example: with a previous total of 12 and a new count "x", the total
                // stays 12 and the else branch below runs.
                mTotalCount = Integer.parseInt(totalCount);
            } catch (Exception e1) {
                e1.printStackTrace();
                refreshCallBack("", "", (mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0)));
            }
            // Only an exact total of 0 sends (string0, string1), and every other total swaps the
            // two.
            if (mTotalCount == 0) {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0), mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1));
            } else {
                visibleCallback(mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string1), mContext.getResources().getString(com.renvilia.reader.ui.R.string.book_note_string0));
            }

            // A null or empty page changes nothing for non-append types. For appends it steps the
            // page back and fires onLoadingTipCallback.
            if (myNoteListRsp.getMyAbetNotesList() == null || myNoteListRsp.getMyAbetNotesList().size() == 0) {
                if ("1".equals(mSendType)) {
                    mCurrPageIndex--;
                    if (mCallback != null) {
                        mCallback.onLoadingTipCallback();
                    }
                }
            } else {
                // Casting to ArrayList throws ClassCastException for other List types, and
                // loadingData handles it.
                ArrayList<AbetNoteModel> books = (ArrayList<AbetNoteModel>) myNoteListRsp.getMyAbetNotesList();
                for (int i = 0; i < books.size(); i++) {
                    mlikeBooks.add(books.get(i));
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
     * Drops the callback, so later results reach no one, but keeps the list and counters of the
     * singleton.
     */
    public void clear() {
        if (mCallback != null) {
            mCallback = null;
        }
        if (mErrorDialog != null) {
            mErrorDialog = null;
        }
    }

    public interface LikeNoteCallback {
        /**
         * Gets the controller's live list, not a copy.
         */
        public void onDataCallback(ArrayList<AbetNoteModel> book);

        public void onRefreshCallback(String emptyText, String emptyButtonText, String emptyHintText);

        public void onVisibleCallback(String visibleString, String emptyText);

        public void onLoadingTipCallback();
    }
}
