/*
 * Refreshes the reader's notes when a chapter-change notification names the chapter now shown;
 * notifications for other chapters, or before any chapter is shown, are ignored.
 */
package com.obletec.reader;

import com.obletec.reader.chapter.ChapterDataManager;

final class ChapterIdListener implements ChapterDataManager.ChapterChangeListener {
    ChapterIdListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onChapterChanged(String chapterID) {
        if ((reader.currentChapter != null) && chapterID.equals(reader.currentChapter.getChapterID())) {
            reader.refreshNotes();
        }
    }

    final BookReader reader;
}
