package com.obletec.bplusc.reader.comic;

import android.content.Context;

/**
 * The comic reader's session object, made in ComicReader.initViews with the reader's context and
 * kept for the reader's life.
 */
public final class ChatSession {

    final Context context;

    public ChatSession(Context context) {
        this.context = context;
    }
}
