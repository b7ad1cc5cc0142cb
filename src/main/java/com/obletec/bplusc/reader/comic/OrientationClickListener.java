package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The orientation button: switches between portrait and landscape reading.
 */
final class OrientationClickListener implements View.OnClickListener {
    final ComicReader reader;

    OrientationClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        if (reader.toolsListener != null) {
            reader.toolsListener.onButtonPressed(ReaderAction.ORIENTATIONBUTTON);
        }
    }
}
