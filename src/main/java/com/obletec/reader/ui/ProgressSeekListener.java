/*
 * Drives the reader's chapter progress seek bar, at 100 units per chapter. While the user drags,
 * it records the position, refreshes the chapter title and dismisses the format panel. On release,
 * it splits the position into a chapter and an offset and asks progressCallback to seek there.
 * Which arguments are passed depends on whether the context is a BookReader or a LocalBookReader.
 */
package com.obletec.reader.ui;

import android.widget.SeekBar;

import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderProgressView view;

    ProgressSeekListener(ReaderProgressView readerprogressview) {
        view = readerprogressview;
    }

    public final void onProgressChanged(SeekBar seekbar, int i,
            boolean flag) {
        try {
            if (flag) {
                view.progressBar.setTracking(true);
                view.lastProgress = i;
                view.progressBar.setTracking(true);
                view.getChapterTitle(view.lastProgress);
                if (view.progressCallback != null)
                    view.progressCallback.onFormatDismiss();
            }
        } catch (Exception exception) {

        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
        // Deselects the progress view as soon as a drag starts.
        view.setSelected(false);
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
        int progress = 0;
        try {
            view.progressBar.setTracking(false);
            view.lastProgress = seekbar.getProgress();
            progress = view.lastProgress;
            // Negative positions are clamped to 0.
            if (progress <= 0)
                progress = 0;
            view.lastProgress = progress;
            // 每章占 100 个进度单位
            int chapter = view.lastProgress / 100;
            // For example, progress 1234 gives chapter 12 and offset 34.
            int chapterOffset = view.lastProgress - chapter * 100;
            // Clamps the chapter to the last one and folds the excess into the offset. For
            // example, with 5 chapters, progress 530 gives chapter 4 and offset 130.
            if (chapter >= view.chapterCount) {
                chapter = view.chapterCount - 1;
                chapterOffset = view.lastProgress - chapter * 100;
            }
            // A BookReader seeks only when its catalog is non-empty and passes the chapter title.
            // A LocalBookReader passes a null title, and any other context seeks nothing.
            if (view.context instanceof BookReader) {
                if (view.catalogList != null
                        && view.catalogList.size() > 0) {
                    String chapterTitle = view
                            .getChapterTitle(view.lastProgress);
                    if (view.progressCallback != null)
                        view.progressCallback.onSeekTo(chapterTitle, chapter, chapterOffset);
                }
            } else if (view.context instanceof LocalBookReader) {
                view.getChapterTitle(view.lastProgress);
                if (view.progressCallback != null)
                    view.progressCallback.onSeekTo(null, chapter, chapterOffset);
            }
        } catch (Exception exception) {
            // Any failure during release is printed and the seek is abandoned.
            exception.printStackTrace();
        }
    }
}
