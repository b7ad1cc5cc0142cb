package com.obletec.reader.booknotes;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.reader.R;
import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

/**
 * Process-wide singleton shared by every note dialog. It holds one callback and one send type, so
 * the last caller to register or send owns the results.
 */
public class ParaNoteListControl {
    private static ParaNoteListControl instance = null;
    private ParaBookNoteModel mParaBookNoteModel = null;
    ParaNoteCallback mCallback;
    Context mContext;
    private static final String PULL_UP_LOAD = "1";
    String mSendType;
    ArrayList<ParaNoteInfo> paraNoteInfos = new ArrayList<>();
    ArrayList<ChapterNote> chapterNoteInfos = new ArrayList<>();
    /********************************************************************************
     * This Interface is for ParaNoteListControl class to callback
     ********************************************************************************/
    public interface ParaNoteCallback {
        // Callback for reading note data and refresh UI
        void onParaDataCallback(ArrayList<ParaNoteInfo> paraNoteInfo);
        
        void onChapterDataCallback(ArrayList<ChapterNote> chapterNoteInfo);

        void onLoadingTipCallback();

        void onDataFailCallback();
    }

    private ParaNoteListControl(Context context) {
        mContext = context;
        mParaBookNoteModel = new ParaBookNoteModel(mContext, mRequestListener);
    }
    
    /********************************************************************************
     * This method is for ParaNoteListControl instance
     * @param context
     * @return ParaNoteListControl instance
     ********************************************************************************/
    public synchronized static ParaNoteListControl getInstance(Context context) {
        if (null == instance) {
            // Only the context from the first call is kept. Later calls reuse it and ignore their
            // own argument.
            instance = new ParaNoteListControl(context.getApplicationContext());
        }
        return instance;
    }
    
    /********************************************************************************
     * This method is for call back to control
     * @param callback
     ********************************************************************************/
    public void registorGetDataCallback(ParaNoteCallback callback) {
        // There is one callback slot, so registering replaces any earlier callback.
        mCallback = callback;
    }
    
    /********************************************************************************
     * This method is for send msg to get para note from server
     ********************************************************************************/
    public void getParaNoteRequst(String contentId, String chapterId, String endParaPos,
            String lastNoteId, String sendType) {
        // The send type is kept for requstExceptionHanle to read when the reply arrives. A newer
        // request overwrites it.
        mSendType = sendType;
        mParaBookNoteModel.getParaNoteListFromServer(contentId, chapterId, endParaPos, lastNoteId);
    }
    
    /********************************************************************************
     * This method is for send msg to get para note from server
     ********************************************************************************/
    public void getParaNoteRequst(String contentId, String chapterId, String endParaPos,
            String lastNoteId, String count,  String sendType) {
        mSendType = sendType;
        mParaBookNoteModel.getParaNoteListFromServer(contentId, chapterId, endParaPos, lastNoteId, count);
    }
    
    /********************************************************************************
     * This method is for send msg to get chapter note from server
     ********************************************************************************/
    public void getChapterEndParaNoteRequst(String contentId, String chapterId,
            int start, int count, String sendType) {
        mSendType = sendType;
        mParaBookNoteModel.getChapterEndParaNoteListFromServer(contentId, chapterId,
                start, count, 1);
    }
    
    /********************************************************************************
     * Receives the results of the requests sent to the server
     ********************************************************************************/
    private RequestCallback mRequestListener = new ParaNoteListCallback(this);
    
    /**
     * Returns false in one case only: errorCode equals book_note_string0 and MainRouter has a
     * message for it. Every other path, including a null listener, returns true. Outside the
     * empty-code pull-up case, a null errorCode shows no message.
     */
    final boolean requstExceptionHanle(int msgId, String errorCode, Object obj) {
        if (null != mRequestListener) {
            // On a pull-up load, an empty error code is reported as a network error.
            if (TextUtils.isEmpty(errorCode) && PULL_UP_LOAD.equals(mSendType)) {
                ToastUtil.showToastWithDuration(mContext,
                        mContext.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
            } 
            else if (errorCode != null) {
                // These two codes always toast the router message, without the null check the
                // other branches make.
                if (errorCode.equalsIgnoreCase(mContext.getResources().getString(R.string.book_note_string_1)) || errorCode.equalsIgnoreCase("7071")) {
                    ToastUtil.showToast(mContext,
                            MainRouter.getErrorMessageById(mContext, errorCode));
                } 
                else if (errorCode.equals(mContext.getResources().getString(R.string.book_note_string_2))
                        && null != MainRouter.getErrorMessageById(mContext, errorCode)) {
                    ToastUtil.showToast(mContext,
                            MainRouter.getErrorMessageById(mContext, errorCode));
                } 
                else if (!errorCode.equals(mContext.getResources().getString(R.string.book_note_string0))
                        && null != MainRouter.getErrorMessageById(mContext, errorCode)) {
                    ToastUtil.showToast(mContext,
                            MainRouter.getErrorMessageById(mContext, errorCode));
                } 
                else if (null != MainRouter.getErrorMessageById(mContext,
                        errorCode)) {
                    return false;
                }
            }
        }
        
        return true;
    }
}
