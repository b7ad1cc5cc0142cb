/*
 * Handles the reply to the reading-number request made by ListeningBookActivity, branching on a
 * numeric code parsed from the description string rather than on pCode. Code 0 with a non-null
 * response opens BookReader with details read through a ReadingNumInfo. Code 5001 shows a
 * no-resource message. Code 7071 asks for login and, through ListeningBookOpenRetryTask, repeats
 * activity.queryReadingNum() afterwards.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.common.model.reader.QueryPubReadingNumBeanRsp;
import com.obletec.reader.BookReader;
import com.obletec.reader.readingnum.ReadingNumInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

final class ListeningBookOpenCallback extends RequestCallback {
    
    /**
     * Package-visible so ListeningBookOpenRetryTask can reach the activity through this callback.
     */
    final ListeningBookActivity activity;
    
    ListeningBookOpenCallback(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(int pCode, String pDescription, Object pResultObject, Bundle pExtra) {
        // Runs before the switch, so the dialog closes on every code, including codes that no case
        // handles.
        activity.hideLoadingDialog();
        QueryPubReadingNumBeanRsp beanRsp = (QueryPubReadingNumBeanRsp) pResultObject;
        // Any code other than 0, 5001 or 7071 falls through the switch and nothing further
        // happens.
        int code = StringUtils2.parseInt(pDescription);
        switch (code) {
            // 请求成功并打开阅读界面
            case 0:
                if (beanRsp != null) {
                    ReadingNumInfo mReadingNumInfo = new ReadingNumInfo(beanRsp);
                    // The content id, chapter id, book name, chapter number and big logo are
                    // copied into extras under the keys the reader reads.
                    Intent intent = new Intent(activity.context, BookReader.class);
                    intent.putExtra("CONTENT_ID_TAG", mReadingNumInfo.getContentId());
                    intent.putExtra("CHAPTER_ID_TAG", mReadingNumInfo.getChapterId());
                    intent.putExtra("BOOKNAME_TAG", mReadingNumInfo.getBookName());
                    intent.putExtra("CHAPTER_NUM_TAG", mReadingNumInfo.getChapterNum());
                    intent.putExtra("BIG_LOGO_TAG", mReadingNumInfo.getBigLogo());
                    activity.startActivity(intent);
                    // Runs only after the reader activity starts, and is skipped when the response
                    // is null.
                    ListeningBookActivity.onReaderOpened();
                }
                break;
            case 5001:
                activity.showMessage(activity.getString(R.string.no_read_book_resource));
                break;
            case 7071:
                // 重新登录后再次请求
                LoginManager.requireLoginOnAction(new ListeningBookOpenRetryTask(this));
                break;
        }
    }
    
}
