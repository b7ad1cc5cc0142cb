package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The more menu's comment button: handled by the reader's tools listener as the comment button.
 */
final class CommentClickListener implements View.OnClickListener {
    final ComicReader reader;

    CommentClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        if (reader.toolsListener != null) {
            reader.toolsListener.onButtonClicked(ReaderAction.COMMENTBUTTON);
        }
    }
}
