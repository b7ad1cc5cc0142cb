/*
 * Shows the help guide on click. It reuses the reader's existing `guideDialog` when there is one,
 * so that dialog keeps the mode it was built with, and otherwise creates and stores a new one.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.bplusc.reader.comic.dialog.ComicHelpDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OpenMenuClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    OpenMenuClickListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (reader.guideDialog != null) {
            reader.guideDialog.show();
        } else {
            // A newly created dialog always uses mode 4, whatever `reader.readMode` is, and it is
            // saved on the reader so later clicks reuse it.
            reader.guideDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, 4);
            reader.guideDialog.show();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
