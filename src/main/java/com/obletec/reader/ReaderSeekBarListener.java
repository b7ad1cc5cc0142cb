/*
 * Progress and format callbacks from the reader's tools. The seek bar moves within or between
 * chapters, and the previous and next buttons change chapter. The reset button returns to a saved
 * offset, and the font size and day mode buttons update the page view. The state they share lives
 * in the reader's fields: seekStartOffset is captured while seeking and read on reset, and
 * lastProgressAction records the latest action.
 */
package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.ui.ProgressSeekCallback;
import com.obletec.utils.preferences.AppPreferences;

final class ReaderSeekBarListener implements ProgressSeekCallback {
    final LocalBookReader reader;

    ReaderSeekBarListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onSeekTo(String title, int chapterIndex, int offset) {
        // The current start index is saved only when a position exists and the reader's
        // progressAction is not SEEKBAR; RESETBUTTON later hands this offset to
        // restoreSeekPosition.
        if (ReaderAction.SEEKBAR != this.reader.progressAction && this.reader.currentPosition != null) {
            this.reader.seekStartOffset = this.reader.currentPosition.startIndex;
        }
        this.reader.lastProgressAction = ReaderAction.SEEKBAR;
        // A null or empty chapter list makes the seek do nothing, not even show the progress.
        // chapterIndex must lie within the list, since List.get throws otherwise.
        if (this.reader.bookLoader.getChapters() != null && this.reader.bookLoader.getChapters().size() != 0) {
            Chapter chapterByIndex = (Chapter) this.reader.bookLoader.getChapters().get(chapterIndex);
            // Chapters are matched by identity. Within the current chapter only the offset moves;
            // another chapter is loaded whole, and offset is not used.
            boolean isSeek = this.reader.currentPosition != null && this.reader.currentPosition.info == chapterByIndex;
            if (isSeek) {
                LocalBookReader.gotoProgress(this.reader, offset);
            } else {
                LocalBookReader.gotoChapter(this.reader, chapterIndex);
            }
            if (this.reader.toolsBar != null) {
                this.reader.toolsBar.showProgressAbove();
            }
        }
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onFormatButtonClick(ReaderAction type) {
        this.reader.lastProgressAction = type;
        switch (type) {
            // Previous and next change chapter, then show the progress above if the tools bar
            // exists.
            case PREBUTTON:
                LocalBookReader.showPreviousChapter(this.reader);
                if (this.reader.toolsBar != null) {
                    this.reader.toolsBar.showProgressAbove();
                    return;
                }
                return;
            case NEXTBUTTON:
                LocalBookReader.showNextChapter(this.reader);
                if (this.reader.toolsBar != null) {
                    this.reader.toolsBar.showProgressAbove();
                    return;
                }
                return;
            case RESETBUTTON:
                // Reset acts only while progressAction is SEEKBAR, and restores the offset saved
                // in onSeekTo.
                if (ReaderAction.SEEKBAR == this.reader.progressAction) {
                    LocalBookReader.restoreSeekPosition(this.reader, this.reader.seekStartOffset);
                    return;
                }
                return;
            case DECREASEBUTTON:
            case INCREASEBUTTON:
                LocalBookReader.changeFontSize(this.reader, type);
                // falls through to update the day/night state of the page view
            case DAYMODEBUTTON:
                // Nothing changes while the page container is missing or turning. In the day theme
                // the container gets progress 1 and the back button the night image; in the night
                // theme it gets 2 and the day image.
                if (this.reader.pageContainer != null && !this.reader.pageContainer.isTurning()) {
                    if (!AppPreferences.isNightTheme()) {
                        this.reader.pageContainer.setProgress(1);
                        this.reader.bookStatusView.backButton.setBackgroundResource(R.drawable.back_to_reader_night);
                        return;
                    }
                    this.reader.pageContainer.setProgress(2);
                    this.reader.bookStatusView.backButton.setBackgroundResource(R.drawable.back_to_reader_day);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onFormatDismiss() {
        // Closing the format panel shows the progress again if the tools bar exists.
        if (this.reader.toolsBar != null) {
            this.reader.toolsBar.showProgressAbove();
        }
    }
}
