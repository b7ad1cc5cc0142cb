/*
 * Ignores every message passed to handleMessage, so messages handled here change no state.
 */
package com.obletec.reader.chapter;

import android.os.Message;

import com.neusoft.html.page.MainThreadHandler;

/** 不处理任何消息的处理器 */
final class ReaderMessageHandler extends MainThreadHandler {
    final ChapterLoader owner;

    ReaderMessageHandler(ChapterLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
    }
}
