/*
 * Login callback that copies two values from the reader's chapterInfo into chapterId and
 * chapterTitle and opens that chapter.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

final class LoginSuccessTask extends LoginCallback {

    final MagazineReader reader;

    LoginSuccessTask(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.chapterId = reader.chapterInfo.getBookName();
        reader.chapterTitle = reader.chapterInfo.getCoverImage();
        reader.openChapter();
    }
}
