/*
 * Turns the user's answer to a retry prompt into an action chosen by type. On acceptance, type 2
 * retries chapter content with a progress dialog, types 4 and 15 ask for login with the reader's
 * login callback, and type 8 loads chapterId again. On refusal, the reader exits only for types 2
 * and 8, and only while autoDownload is off.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.ResendListener;

final class TypedResendCallback implements ResendListener {
    private final int type;
    final ComicReaderWebp reader;
    public TypedResendCallback(ComicReaderWebp comicReaderWebp, int t) {
        this.type = t;
        reader = comicReaderWebp;
    }
    @Override
    public final void resendRequest(boolean accepted) {
        // 接受重试
        if (accepted) {
            if (type == 2) {
                reader.requestChapterContent();
                reader.showProgressDialog();
            }
            else if (type == 4) {
                LoginManager.requireLogin(reader.context, reader.loginCallback);
            }
            else if (type == 8) {
                reader.loadChapter(reader.chapterId);
            }
            else if (type == 15) {
                LoginManager.requireLogin(reader.context, reader.loginCallback);
            }
        }
        else {
            // Other types, or autoDownload being on, leave the reader open after a refusal.
            if ((type == 2
                            || type == 8) &&
                    !ComicReaderWebp.autoDownload) {
                reader.exitReader();
            }
        }
    }

}
