package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The more menu's font button: a comic has no fonts, so it opens the display settings, as the bottom bar's setting button.
 */
final class FontClickListener implements View.OnClickListener {
    final ComicReader reader;

    FontClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        if (reader.toolsListener != null) {
            reader.toolsListener.onButtonPressed(ReaderAction.SETTING);
        }
    }
}
