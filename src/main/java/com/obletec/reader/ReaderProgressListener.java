package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ProgressSeekCallback;

/** The reader's progress panel: a seek jumps within the chapter, a page choice to that position. */
final class ReaderProgressListener implements ProgressSeekCallback {
    final BookReader reader;

    ReaderProgressListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSeekTo(String title, int chapter, int progressInChapter) {
        BookReader.seekToPercent(reader, progressInChapter);
    }

    @Override
    public void onFormatButtonClick(ReaderAction action) {
        BookReader.showProgressView(reader, action);
    }

    @Override
    public void onPageSelected(int index) {
        BookReader.jumpToPosition(reader, index);
    }

    @Override
    public void onFormatDismiss() {
        BookReader.clearLastProgressButtonMode(reader);
    }
}
