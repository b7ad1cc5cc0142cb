/*
 * Login callback whose execute asks the block to download its chapter, so the download starts only
 * when the login flow calls execute.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

/** 处理登录完成后的任务 */
final class ChapterLoginTask extends LoginCallback {
    final ListeningChapterListWithOneIconTextBlock block;

    ChapterLoginTask(ListeningChapterListWithOneIconTextBlock listeningchapterlistwithoneicontextblock) {
        block = listeningchapterlistwithoneicontextblock;
    }

    @Override
    public final void execute() {
        block.downloadChapter();
    }
}
