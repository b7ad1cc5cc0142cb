package com.obletec.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A change of the signed-in user: the open chapter is loaded again for the new user. */
final class AuthReceiver extends BroadcastReceiver {
    final BookReader reader;

    AuthReceiver(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String chapterId = reader.getCurrentChapterId();
        if (!reader.destroyed && chapterId != null) {
            BookReader.dispatchOpenChapter(reader, chapterId);
        }
    }
}
