package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录后打开上一期 (阅读结束对话框的上一章).
 */
final class PrevChapterLoginTask extends LoginCallback {
    final MagazineReader reader;

    PrevChapterLoginTask(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        reader.chapterId = reader.chapterInfo.getBookId();
        reader.chapterTitle = reader.chapterInfo.getChapterName();
        reader.openChapter();
    }
}
