/*
 * Switches the chapter-list view to its notes tab: on a click it reloads the notes from the
 * BookReader singleton into a lazily created BookNoteAdapter, marks the notes tab current and
 * hides the other layouts. All state lives on the shared ChapterListViewBook, and nothing changes
 * when a BookReader context has notes disabled.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;

import com.obletec.reader.BookReader;
import com.obletec.reader.ui.booknote.BookNoteAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookNoteTabClickListener implements View.OnClickListener
{
    /**
     * ListView的引用
     */
    final private ChapterListViewBook book;
    
    BookNoteTabClickListener(ChapterListViewBook book)
    {
        this.book = book;
    }
    
    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Same gate as the long-press listener: a null or non-BookReader context passes, and a
        // BookReader passes only with notes enabled.
        if (null == book.context || !(book.context instanceof BookReader) || ((BookReader) book.context).isBookNoteEnabled())
        {
            if (null != book.context && book.context instanceof BookReader)
            {
                book.showDataMessage("book_list_clickNote", "");
            }
            // Notes are fetched again on every click, so the list reflects notes added since the
            // tab was last shown.
            book.booknotes = BookReader.getInstance().getBookNotes();
            // The adapter is built once and bound to the list; later clicks only swap its data
            // with setNotes.
            if (book.booknoteAdapter == null)
            {
                book.booknoteAdapter = new BookNoteAdapter(book.context, book.booknotes);
                book.booknoteAdapter.notifyDataSetChanged();
                book.booknoteList.setAdapter(book.booknoteAdapter);
                book.booknoteAdapter.notifyDataSetChanged();
                
            }
            else
            {
                book.booknoteAdapter.setNotes(book.booknotes);
                book.booknoteAdapter.notifyDataSetChanged();
            }
            // The notes tab becomes current. The chapter and bookmark layouts are hidden, so only
            // the notes layout shows.
            book.tabIndex = book.TAB_BOOKNOTE;
            book.applyThemeColors(book.themeIndex);
            book.handleMessage("0", 91, null);
            book.chapterListLayout.setVisibility(View.GONE);
            book.mainPage.setVisibility(View.GONE);
            book.hideBookmarkFlag();
            book.bookmarkLayout.setVisibility(View.GONE);
            book.booknoteLayout.setVisibility(View.VISIBLE);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
