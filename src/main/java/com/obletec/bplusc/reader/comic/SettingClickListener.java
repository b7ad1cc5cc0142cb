package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The setting button: opens the comic's display settings (the setting popup in landscape).
 */
final class SettingClickListener implements View.OnClickListener {
    final ComicReader reader;

    SettingClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        if (reader.toolsListener != null) {
            reader.toolsListener.onButtonPressed(ReaderAction.SETTING);
        }
    }
}
