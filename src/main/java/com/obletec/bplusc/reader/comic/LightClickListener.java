package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The more menu's light button: opens the brightness setting, as the bottom bar's lightning button.
 */
final class LightClickListener implements View.OnClickListener {
    final ComicReader reader;

    LightClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        if (reader.toolsListener != null) {
            reader.toolsListener.onButtonPressed(ReaderAction.LIGHTNING);
        }
    }
}
