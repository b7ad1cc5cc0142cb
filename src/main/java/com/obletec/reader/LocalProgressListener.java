package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.ui.ProgressSeekCallback;

import java.util.List;

/**
 * The progress panel of the local reader: a seek opens the chapter picked on the bar at the
 * progress picked in it, and the panel's buttons open the previous or next chapter. The action
 * is kept in lastProgressAction, which updateProgressView reads once the page is shown.
 */
final class LocalProgressListener implements ProgressSeekCallback {
    final LocalBookReader reader;

    LocalProgressListener(LocalBookReader reader) {
        this.reader = reader;
    }

    /** chapter counts from 0 in the book's chapter list; progressInChapter is a percentage. */
    @Override
    public final void onSeekTo(String title, int chapter, int progressInChapter) {
        if (reader.bookLoader == null) {
            return;
        }
        List<Chapter> chapters = reader.bookLoader.getChapters();
        if (chapters == null || chapter < 0 || chapter >= chapters.size()) {
            return;
        }
        reader.lastProgressAction = ReaderAction.SEEKBAR;
        Chapter target = chapters.get(chapter);
        if (reader.currentPosition == null || reader.currentPosition.info != target) {
            LocalBookReader.gotoChapter(reader, chapter);
        }
        LocalBookReader.gotoProgress(reader, progressInChapter);
    }

    @Override
    public final void onPageSelected(int index) {
    }

    @Override
    public final void onFormatButtonClick(ReaderAction action) {
        switch (action) {
            case PREBUTTON:
                reader.lastProgressAction = action;
                LocalBookReader.showPreviousChapter(reader);
                break;
            case NEXTBUTTON:
                reader.lastProgressAction = action;
                LocalBookReader.showNextChapter(reader);
                break;
            case DECREASEBUTTON:
            case INCREASEBUTTON:
                LocalBookReader.changeFontSize(reader, action);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFormatDismiss() {
    }
}
