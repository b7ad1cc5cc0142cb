/*
 * Completes the note-count request made in ChapterLoadCallback by writing the total into the
 * response it was created for. onCount adds the remote count to the locally held private-note
 * count for that chapter, e.g. 3 local plus 5 remote gives 8; onError records 0. Both set
 * hasRequestChapterNoteNum to mark the count as fetched.
 */
package com.obletec.reader;

import com.obletec.reader.booknotes.UserBookNotesManager;
import com.obletec.reader.chapter.NoteCountManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

final class ChapterNoteCountCallback implements NoteCountManager.NoteCountListener {
    ChapterNoteCountCallback(ChapterLoadCallback outer, ChapterInfo2Rsp chapterInfo) {
        this.outer = outer;
        this.chapterInfo = chapterInfo;
    }

    @Override
    public final void onCount(int count) {
        if (chapterInfo != null) {
            int localCount = 0;
            if (UserBookNotesManager.getInstance().getCurrentBookNotesProcessor() != null) {
                localCount = UserBookNotesManager.getInstance().getCurrentBookNotesProcessor().getPrivateNoteNumByChapter(chapterInfo.getChapterID());
            }
            chapterInfo.mChapterNoteNum = localCount + count;
            chapterInfo.hasRequestChapterNoteNum = true;
        }
    }

    @Override
    public final void onError() {
        chapterInfo.mChapterNoteNum = 0;
        chapterInfo.hasRequestChapterNoteNum = true;
    }

    final ChapterLoadCallback outer;
    final ChapterInfo2Rsp chapterInfo;
}
