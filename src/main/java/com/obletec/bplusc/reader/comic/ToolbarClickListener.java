package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * A tap on the reading area: shows the tools bar when hidden, hides it when shown.
 */
final class ToolbarClickListener implements View.OnClickListener {
    final ComicReader reader;

    ToolbarClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        reader.toggleToolsBarImmediate();
    }
}
