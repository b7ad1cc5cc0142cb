package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ProgressSeekCallback;

/** The reader's progress panel: a seek moves in the chapter, the chapter buttons open the one before or after, a page choice goes to that position. */
final class ReaderProgressListener implements ProgressSeekCallback {
    final BookReader reader;

    ReaderProgressListener(BookReader reader) {
        this.reader = reader;
    }

    /** title is the id of the chapter that the seek bar points at (ProgressSeekListener). */
    @Override
    public void onSeekTo(String title, int chapter, int progressInChapter) {
        // another chapter is opened, the open one is moved in (as ReaderClickListener does)
        if (title != null && reader.currentChapter != null && !title.equals(reader.currentChapter.getChapterID())) {
            BookReader.jumpToChapter(reader, title);
        } else {
            BookReader.seekToPercent(reader, progressInChapter);
        }
    }

    @Override
    public void onFormatButtonClick(ReaderAction action) {
        switch (action) {
            case PREBUTTON:
            case NEXTBUTTON:
                // the chapter before or after opens at its start, as the local reader's panel opens it
                String id = reader.currentChapter == null ? null : action == ReaderAction.PREBUTTON
                        ? reader.currentChapter.getPrevChapterID() : reader.currentChapter.getNextChapterID();
                if (id != null) {
                    BookReader.jumpToChapter(reader, id);
                }
                break;
            default:
                BookReader.showProgressView(reader, action);
                break;
        }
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
