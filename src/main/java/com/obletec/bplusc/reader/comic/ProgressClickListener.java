package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The more menu's progress button: shows the reading progress bars, as the bottom bar's progress button.
 */
final class ProgressClickListener implements View.OnClickListener {
    final ComicReader reader;

    ProgressClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        if (reader.toolsListener != null) {
            reader.toolsListener.onButtonPressed(ReaderAction.PROGRESSBUTTON);
        }
    }
}
