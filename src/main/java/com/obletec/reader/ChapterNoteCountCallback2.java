/*
 * Receives the result of the chapter note count request started by
 * ReaderNoteActionListener.onChapterInfo. It adds the user's private notes for that chapter,
 * stores the total on the chapter object and shows it in the chapter end view. On error the end
 * view shows zero and the chapter object is left unchanged.
 */
package com.obletec.reader;

import com.obletec.reader.booknotes.UserBookNotesManager;
import com.obletec.reader.chapter.ChapterDataManager;
import com.obletec.reader.chapter.NoteCountManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

final class ChapterNoteCountCallback2 implements NoteCountManager.NoteCountListener
{
    final ReaderNoteActionListener owner;
    
    final ChapterInfo2Rsp           chapter;
    
    ChapterNoteCountCallback2( final ReaderNoteActionListener listener, final ChapterInfo2Rsp chapterInfo )
    {
        owner = listener;
        chapter = chapterInfo;
    }
    
    @Override
    public final void onCount( final int count )
    {
        // A null chapter means the count has nowhere to be stored, so even the end view is left as
        // it was.
        if( chapter != null )
        {
            int localNoteCount = 0;
            if( UserBookNotesManager.getInstance().getCurrentBookNotesProcessor() != null )
            {
                localNoteCount =
                        UserBookNotesManager.getInstance().getCurrentBookNotesProcessor().getPrivateNoteNumByChapter( chapter.getChapterID() );
            }
            
            chapter.mChapterNoteNum = count + localNoteCount;
            chapter.hasRequestChapterNoteNum = true;
            
            if( owner.reader.chapterEndView != null )
            {
                int markNoteNum = ChapterDataManager.getInstance( owner.reader.contentId ).getNoteCount( owner.reader.pageLoader.getCurrentChapterIndex() );
                // The larger count wins. For example, a server count of 3 plus 2 local notes gives
                // 5, and a ChapterDataManager count of 7 for the page loader's current chapter
                // index lifts the total to 7. This comparison only happens while an end view
                // exists.
                if( markNoteNum > chapter.mChapterNoteNum )
                {
                    chapter.mChapterNoteNum = markNoteNum;
                }
                owner.reader.chapterEndView.setNoteCount( chapter.mChapterNoteNum );
            }
        }
    }
    
    @Override
    public final void onError()
    {
        if( owner.reader.chapterEndView != null )
        {
            owner.reader.chapterEndView.setNoteCount( 0 );
        }
    }
}
